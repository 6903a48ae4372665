package magic.launcher;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import magic.launcher.library.Mod;

/**
 * Renderer of the Name, Version and Status columns of the mod tables. The text of a mod whose
 * status is a problem (anything but "OK" or "???") shows red, as the jar version field does.
 */
final class ModCellRenderer extends DefaultTableCellRenderer {

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // The Mod sits in the Name column (1); null keeps the table's own colour.
        Object item = table.getModel().getValueAt(row, 1);
        String status = item instanceof Mod ? ((Mod) item).getStatus() : null;
        boolean problem = status != null && !status.equals("OK") && !status.equals("???");
        setForeground(problem ? Color.RED : null);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                column);
    }
}
