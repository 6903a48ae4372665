/*
 * Handles button clicks for a ModAddDialog by comparing each event's source with the dialog's OK
 * and Cancel buttons. OK disposes the dialog and prints any error from doing so, while Cancel does
 * nothing.
 */
package magic.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModAddDialogListener implements ActionListener
{

    private ModAddDialog dialog;

    ModAddDialogListener(ModAddDialog owner)
    {
        dialog = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        if(actionevent.getSource() == dialog.getCancelButton())
        {
            // the cancel button has no action
        }
        if(actionevent.getSource() == dialog.getOkButton())
            try
            {
                dialog.dispose();
            }
            catch(Throwable throwable)
            {
                throwable.printStackTrace();
            }
    }
}
