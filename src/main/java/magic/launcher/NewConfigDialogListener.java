/*
 * Dispatches the new-configuration dialog's action events by source identity. Cancel closes the
 * dialog, while OK and Enter in the name field both run validation and confirmation.
 */
package magic.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewConfigDialogListener implements ActionListener {

    private NewConfigDialog dialog;

    NewConfigDialogListener(NewConfigDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {
        if (e.getSource() == this.dialog.getCancelButton()) {
            this.dialog.cancelAndClose();
        }
        if (e.getSource() == this.dialog.getOkButton()) {
            this.dialog.onOkClicked();
        }
        if (e.getSource() == this.dialog.getNameField()) {
            this.dialog.confirmFromEnter();
        }
    }
}
