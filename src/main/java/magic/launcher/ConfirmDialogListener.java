/*
 * Routes each click on a ConfirmDialog button to the matching static handler in ConfirmDialog, by
 * comparing the event's source with each of the dialog's five buttons.
 */
package magic.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmDialogListener implements ActionListener
{

	private ConfirmDialog dialog;

	ConfirmDialogListener(ConfirmDialog owner)
	{
		dialog = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// The source is compared by identity, and the checks are not exclusive: a button returned
		// by two getters would run both handlers.
		if(event.getSource() == dialog.getOkButton())
			ConfirmDialog.okPressed(dialog, event);
		if(event.getSource() == dialog.getCancelButton())
			ConfirmDialog.cancelPressed(dialog, event);
		if(event.getSource() == dialog.getYesButton())
			ConfirmDialog.yesPressed(dialog, event);
		if(event.getSource() == dialog.getNoButton())
			ConfirmDialog.noPressed(dialog, event);
		if(event.getSource() == dialog.getCloseButton())
			ConfirmDialog.closePressed(dialog, event);
	}
}
