/*
 * Keeps each external Mod's active flag in step with column 0 of the dialog's external mods table.
 * When that cell changes in exactly one row, the row's Mod takes the new Boolean, and the dialog
 * refreshes its external mods and repaints the table.
 */
package magic.launcher;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import magic.launcher.library.Mod;

final class ExternalModActiveListener implements TableModelListener {

    private ModSetupDialog frame;

    ExternalModActiveListener(ModSetupDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void tableChanged(TableModelEvent e) {
        if (e.getType() != TableModelEvent.UPDATE) {
            return;
        }

        if (e.getFirstRow() < 0) {
            return;
        }

        // A change spanning several rows, such as a bulk reload, is skipped, so only a single
        // checkbox toggle updates a mod.
        if (e.getFirstRow() != e.getLastRow()) {
            return;
        }

        if (e.getColumn() != 0) {
            return;
        }

        int row = e.getFirstRow();
        Mod mod = (Mod) this.frame.getExternalModsTable().getRowItem(row);
        Boolean newValue = (Boolean) this.frame.getExternalModsTable().getValueAt(row, 0);

        if (newValue != null) {
            mod.setActive(newValue);

            this.frame.refreshExternalMods();
            this.frame.getExternalModsTable().repaint();
        }
    }

}
