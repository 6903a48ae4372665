/*
 * Closes the error dialog when its OK or X button fires. It matches the event source against the
 * dialog's cached buttons and prints any failure of dispose.
 */
package magic.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ErrorDialogListener implements ActionListener {
    private ErrorDialog dialog;

    ErrorDialogListener(ErrorDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The checks are two separate ifs, and a given source can match only one of them.
     */
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.dialog.getOkButton())
            try {
                this.dialog.dispose();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        if (event.getSource() == this.dialog.getCloseButton())
            try {
                this.dialog.dispose();
            } catch (Throwable t) {
                t.printStackTrace();
            }
    }
}
