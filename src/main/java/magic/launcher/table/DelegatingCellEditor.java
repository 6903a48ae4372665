/*
 * Wraps another TableCellEditor and forwards each call to it unchanged, returning the delegate's
 * result. The constructor is private and nothing in this class replaces the delegate, so every
 * call goes to the editor given at construction. A null delegate would make the first call fail
 * with NullPointerException.
 */
package magic.launcher.table;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Declares all methods of {@link TableCellEditor} to delegate to a given
 * instance.
 */
public final class DelegatingCellEditor implements TableCellEditor {

    /**
     * Receives every forwarded call; set once in the constructor.
     */
    private TableCellEditor delegate;

    private DelegatingCellEditor(final TableCellEditor delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void addCellEditorListener(final CellEditorListener listener) {
        this.delegate.addCellEditorListener(listener);
    }

    @Override
    public final void cancelCellEditing() {
        this.delegate.cancelCellEditing();
    }

    @Override
    public final Object getCellEditorValue() {
        return this.delegate.getCellEditorValue();
    }

    @Override
    public final Component getTableCellEditorComponent(final JTable table,
            final Object value, final boolean isSelected, final int row,
            final int column) {
        return this.delegate.getTableCellEditorComponent(table, value,
                isSelected, row, column);
    }

    @Override
    public final boolean isCellEditable(final EventObject event) {
        return this.delegate.isCellEditable(event);
    }

    @Override
    public final void removeCellEditorListener(final CellEditorListener listener) {
        this.delegate.removeCellEditorListener(listener);
    }

    @Override
    public final boolean shouldSelectCell(final EventObject event) {
        return this.delegate.shouldSelectCell(event);
    }

    @Override
    public final boolean stopCellEditing() {
        return this.delegate.stopCellEditing();
    }
}
