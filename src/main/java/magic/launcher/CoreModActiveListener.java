/*
 * Reacts to edits in column 0 of the dialog's core mod table. When a single row is updated there,
 * it copies the new Boolean onto that row's Mod, then asks the dialog to refresh its core mods and
 * repaint the table.
 */
package magic.launcher;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import magic.launcher.library.Mod;

final class CoreModActiveListener implements TableModelListener {

    private ModSetupDialog frame;

    CoreModActiveListener(ModSetupDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void tableChanged(TableModelEvent e) {
        // Inserts, deletes, multi-row updates, header or whole-table changes (first row below 0)
        // and other columns are all ignored.
        if (e.getType() != TableModelEvent.UPDATE) {
            return;
        }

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
        Mod mod = (Mod) this.frame.getCoreModTable().getRowItem(row);
        Boolean newValue = (Boolean) this.frame.getCoreModTable().getValueAt(row, 0);

        if (newValue != null) {
            mod.setActive(newValue);

            this.frame.refreshCoreMods();
            this.frame.getCoreModTable().repaint();
        }
    }

}
