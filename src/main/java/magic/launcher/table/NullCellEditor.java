/*
 * Cell editor that refuses every edit. isCellEditable, shouldSelectCell and stopCellEditing return
 * false, and it supplies no component and no value. Listener registration is ignored, so no
 * editing events are ever sent.
 */
package magic.launcher.table;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor that provides no component and never edits.
 */
public final class NullCellEditor implements TableCellEditor {

    @Override
    public final void addCellEditorListener(final CellEditorListener listener) {
    }

    @Override
    public final void cancelCellEditing() {
    }

    @Override
    public final Object getCellEditorValue() {
        return null;
    }

    @Override
    public final Component getTableCellEditorComponent(final JTable table,
            final Object value, final boolean isSelected, final int row,
            final int column) {
        return null;
    }

    @Override
    public final boolean isCellEditable(final EventObject event) {
        return false;
    }

    @Override
    public final void removeCellEditorListener(final CellEditorListener listener) {
    }

    @Override
    public final boolean shouldSelectCell(final EventObject event) {
        return false;
    }

    /**
     * Returning false reports that editing could not be stopped.
     */
    @Override
    public final boolean stopCellEditing() {
        return false;
    }
}
