/*
 * Presents a reordered or filtered subset of a parent table model's columns. modelColumns maps
 * each view column to a parent column and viewColumns holds the inverse, and refreshMapping
 * rebuilds both from the ColumnIndexSource, or as the identity mapping when none is set. Every
 * cell, name, class and edit call translates its view column through modelColumns before
 * delegating to the superclass. Parent change events are translated back through modelToView and
 * re-fired. A new index source or a header-row event from the parent rebuilds both arrays and
 * fires a structure change.
 */
package magic.launcher.table;

import java.util.Arrays;

import javax.swing.event.TableModelEvent;

public final class ColumnMappingTableModel extends DelegatingTableModel {

    /**
     * modelColumns[view] holds the parent column shown there, and its length is this model's
     * column count; it starts empty, so no columns show until a mapping is built.
     */
    private int[] modelColumns = new int[0];
    /**
     * viewColumns[parent] holds the view position of that parent column, or -1 when it is not
     * shown; it is sized to the parent's column count.
     */
    private int[] viewColumns = new int[0];

    private ColumnIndexSource indexSource = null;

    @Override
    public final Class getColumnClass(final int index) {
        return super.getColumnClass(this.modelColumns[index]);
    }

    @Override
    public final int getColumnCount() {
        return this.modelColumns.length;
    }

    private int[] getModelColumns() {
        return this.modelColumns;
    }

    @Override
    public final String getColumnName(final int column) {
        return super.getColumnName(this.modelColumns[column]);
    }

    private ColumnIndexSource getIndexSource() {
        return this.indexSource;
    }

    /**
     * Negative indices pass through unchanged, so markers such as TableModelEvent.ALL_COLUMNS (-1)
     * survive remapping; indices past the mapped range, and columns the mapping leaves out, give
     * -1.
     */
    public final int modelToView(final int modelColumn) {
        if (modelColumn >= this.viewColumns.length) {
            return -1;
        }
        if (modelColumn < 0) {
            return modelColumn;
        }
        return this.viewColumns[modelColumn];
    }

    public final int viewToModel(final int viewColumn) {
        if (viewColumn >= this.modelColumns.length) {
            return -1;
        }
        if (viewColumn < 0) {
            return viewColumn;
        }
        return this.modelColumns[viewColumn];
    }

    @Override
    public final Object getValueAt(final int row, final int column) {
        return super.getValueAt(row, this.modelColumns[column]);
    }

    @Override
    public final boolean isCellEditable(final int row, final int column) {
        return super.isCellEditable(row, this.modelColumns[column]);
    }

    private void setModelColumns(final int[] modelColumns) {
        this.modelColumns = modelColumns;
        fireTableStructureChanged();
    }

    /**
     * A null source falls back to the identity mapping over all parent columns.
     */
    public final void setIndexSource(final ColumnIndexSource src) {
        this.indexSource = src;
        refreshMapping();
        fireTableStructureChanged();
    }

    @Override
    public final void setValueAt(final Object value, final int row,
            final int column) {
        super.setValueAt(value, row, this.modelColumns[column]);
    }

    @Override
    public final void tableChanged(final TableModelEvent event) {
        // A null event, or one whose first row is HEADER_ROW, means the parent's columns may have
        // changed, so the mapping is rebuilt before listeners see the new structure.
        if ((event == null) || (event.getFirstRow() == TableModelEvent.HEADER_ROW)) {
            refreshMapping();
            fireTableStructureChanged();
            return;
        }

        // Only the column is remapped; row range and type are kept. Under mapping {2, 0}, parent
        // column 2 becomes view column 0, ALL_COLUMNS stays -1, and a parent column the mapping
        // leaves out also becomes -1, which listeners read as ALL_COLUMNS.
        final int column = event.getColumn();
        final int viewColumn = modelToView(column);
        final TableModelEvent remapEvent = new TableModelEvent(this,
                event.getFirstRow(), event.getLastRow(), viewColumn,
                event.getType());
        fireTableChanged(remapEvent);
    }

    private void refreshMapping() {
        if (this.indexSource != null) {
            this.modelColumns = this.indexSource.getColumnIndices();
        } else {
            // Identity mapping: three parent columns give {0, 1, 2}.
            this.modelColumns = new int[super.getColumnCount()];
            for (int i = 0; i < this.modelColumns.length; i++) {
                this.modelColumns[i] = i;
            }
        }
        rebuildInverseMapping();
    }

    /**
     * Example: modelColumns {2, 0} sets viewColumns[2] = 0 and viewColumns[0] = 1, and the
     * unmapped viewColumns[1] = -1. Every modelColumns entry must be below the parent's column
     * count.
     */
    private void rebuildInverseMapping() {
        final int count = super.getColumnCount();
        if (this.viewColumns.length != count) {
            this.viewColumns = new int[count];
        }
        Arrays.fill(this.viewColumns, -1);
        for (int i = 0; i < this.modelColumns.length; i++) {
            this.viewColumns[this.modelColumns[i]] = i;
        }
    }
}
