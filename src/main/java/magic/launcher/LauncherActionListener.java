package magic.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LauncherActionListener implements ActionListener
{

	private ConfirmDialog launcher;

	LauncherActionListener(ConfirmDialog obj)
	{
		launcher = obj;
	}

	/**
	 * Matches the event source by reference against each dialog button. A source that is none of
	 * them is ignored.
	 */
	@Override
	public final void actionPerformed(ActionEvent actionevent)
	{
		if(actionevent.getSource() == launcher.getOkButton())
			ConfirmDialog.access$100(launcher, actionevent);
		if(actionevent.getSource() == launcher.getCancelButton())
			ConfirmDialog.access$300(launcher, actionevent);
		if(actionevent.getSource() == launcher.getYesButton())
			ConfirmDialog.access$500(launcher, actionevent);
		if(actionevent.getSource() == launcher.getNoButton())
			ConfirmDialog.access$700(launcher, actionevent);
		if(actionevent.getSource() == launcher.getCloseButton())
			ConfirmDialog.access$900(launcher, actionevent);
	}
}
