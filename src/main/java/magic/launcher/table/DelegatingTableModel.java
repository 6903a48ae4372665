package magic.launcher.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A model that passes every query and edit on to a source model and re-sends the source's events
 * with itself as the source. Subclasses remap rows or columns on the way through.
 */
public abstract class DelegatingTableModel extends AbstractTableModel implements TableModelListener {

    private TableModel sourceModel = null;

    /**
     * Stops listening to the old source, listens to the new one and signals a structure change.
     */
    public final void setSourceModel(final TableModel model) {
        if (this.sourceModel != null) {
            this.sourceModel.removeTableModelListener(this);
        }
        this.sourceModel = model;
        model.addTableModelListener(this);
        fireTableStructureChanged();
    }

    @Override
    public int getRowCount() {
        return this.sourceModel.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return this.sourceModel.getColumnCount();
    }

    @Override
    public String getColumnName(final int column) {
        return this.sourceModel.getColumnName(column);
    }

    @Override
    public Class getColumnClass(final int column) {
        return this.sourceModel.getColumnClass(column);
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        return this.sourceModel.getValueAt(row, column);
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        this.sourceModel.setValueAt(value, row, column);
    }

    @Override
    public boolean isCellEditable(final int row, final int column) {
        return this.sourceModel.isCellEditable(row, column);
    }

    @Override
    public void tableChanged(final TableModelEvent event) {
        fireTableChanged(new TableModelEvent(this, event.getFirstRow(),
                event.getLastRow(), event.getColumn(), event.getType()));
    }
}
