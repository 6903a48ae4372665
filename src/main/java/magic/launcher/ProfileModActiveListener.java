/*
 * Applies checkbox edits in column 0 of the dialog's mod table to the matching Mod. When that one
 * cell changes in a single row, it sets the Mod's active flag, then has the dialog refresh its mod
 * status and repaint the table. Every other kind of table event passes through untouched.
 */
package magic.launcher;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import magic.launcher.library.Mod;

final class ProfileModActiveListener implements TableModelListener {

    private ModSetupDialog frame;

    ProfileModActiveListener(ModSetupDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void tableChanged(TableModelEvent e) {
        if (e.getType() != TableModelEvent.UPDATE) {
            return;
        }

        // A first row below 0 marks a header or whole-table change, which has no single mod to
        // update.
        if (e.getFirstRow() < 0) {
            return;
        }

        if (e.getFirstRow() != e.getLastRow()) {
            return;
        }

        if (e.getColumn() != 0) {
            return;
        }

        int row = e.getFirstRow();
        Mod mod = (Mod) this.frame.getModTable().getRowItem(row);
        Boolean newValue = (Boolean) this.frame.getModTable().getValueAt(row, 0);

        // A null cell leaves the mod's active flag unchanged.
        if (newValue != null) {
            mod.setActive(newValue);

            this.frame.refreshModStatus();
            this.frame.getModTable().repaint();
        }
    }

}
