package magic.launcher.table;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Row order between the column map and the JTable. Rows keep the source order until sorting is
 * enabled and a sort order is set; then view row i shows source row modelRows[i], and viewRows
 * holds the inverse. Row indices outside the table map to -1.
 */
public final class RowIndexMap extends DelegatingTableModel {

    private int[] modelRows = new int[0];
    private int[] viewRows = new int[0];

    private boolean sortEnabled = false;

    private SortKey[] sortKeys = new SortKey[0];

    public final void setIndexSource(final TableModel source) {
        setSourceModel(source);
        rebuildIndex();
    }

    public final int toViewRow(final int modelRow) {
        if (modelRow < 0 || modelRow >= this.viewRows.length) {
            return -1;
        }
        return this.viewRows[modelRow];
    }

    public final int toModelRow(final int viewRow) {
        if (viewRow < 0 || viewRow >= this.modelRows.length) {
            return -1;
        }
        return this.modelRows[viewRow];
    }

    public final int convertRowIndexToView(final int modelRow) {
        return toViewRow(modelRow);
    }

    public final int convertRowIndexToModel(final int viewRow) {
        return toModelRow(viewRow);
    }

    /**
     * The smallest range of view rows that holds every row of the model range; -1 to -1 when none
     * of them is in the table.
     */
    public final IntRange toViewRange(final IntRange modelRange) {
        int min = -1;
        int max = -1;
        final int last = Math.min(modelRange.getMax(), this.viewRows.length - 1);
        for (int row = Math.max(modelRange.getMin(), 0); row <= last; row++) {
            final int viewRow = this.viewRows[row];
            if (min < 0 || viewRow < min) {
                min = viewRow;
            }
            if (viewRow > max) {
                max = viewRow;
            }
        }
        return new IntRange(min, max);
    }

    public final boolean isSortEnabled() {
        return this.sortEnabled;
    }

    public final void setSortEnabled(final boolean enabled) {
        this.sortEnabled = enabled;
        rebuildIndex();
        fireTableDataChanged();
    }

    /**
     * Sorts by one column of this model; does nothing while sorting is disabled.
     */
    public final void sortByColumn(final int column, final boolean ascending) {
        if (!this.sortEnabled) {
            return;
        }
        setSortOrder(new int[]{column}, new boolean[]{ascending});
    }

    /**
     * Rows are ordered by columns[0], ties by columns[1], and so on. The order takes effect when
     * sorting is enabled.
     */
    public final void setSortOrder(final int[] columns, final boolean[] ascending) {
        this.sortKeys = new SortKey[columns.length];
        for (int i = 0; i < columns.length; i++) {
            this.sortKeys[i] = new SortKey(columns[i], ascending[i]);
        }
        rebuildIndex();
        fireTableDataChanged();
    }

    private boolean isSorted() {
        return this.sortEnabled && this.sortKeys.length > 0;
    }

    private void rebuildIndex() {
        final int count = super.getRowCount();
        final Integer[] order = new Integer[count];
        for (int i = 0; i < count; i++) {
            order[i] = Integer.valueOf(i);
        }
        if (isSorted()) {
            // Arrays.sort on objects is stable, so equal rows keep the source order.
            Arrays.sort(order, new Comparator() {
                @Override
                public int compare(final Object o1, final Object o2) {
                    return compareRows(((Integer) o1).intValue(), ((Integer) o2).intValue());
                }
            });
        }
        this.modelRows = new int[count];
        this.viewRows = new int[count];
        for (int i = 0; i < count; i++) {
            this.modelRows[i] = order[i].intValue();
            this.viewRows[order[i].intValue()] = i;
        }
    }

    private int compareRows(final int row1, final int row2) {
        for (int i = 0; i < this.sortKeys.length; i++) {
            final int column = this.sortKeys[i].getColumn();
            if (column < 0 || column >= getColumnCount()) {
                continue;
            }
            int result = compareValues(super.getValueAt(row1, column),
                    super.getValueAt(row2, column));
            if (result != 0) {
                return this.sortKeys[i].isAscending() ? result : -result;
            }
        }
        return 0;
    }

    /**
     * Empty cells come first; values of one Comparable class compare naturally, others by their
     * text.
     */
    private static int compareValues(final Object value1, final Object value2) {
        if (value1 == null || value2 == null) {
            return (value1 == null ? 0 : 1) - (value2 == null ? 0 : 1);
        }
        if (value1 instanceof Comparable && value1.getClass() == value2.getClass()) {
            return ((Comparable) value1).compareTo(value2);
        }
        return value1.toString().compareToIgnoreCase(value2.toString());
    }

    @Override
    public final Object getValueAt(final int row, final int column) {
        return super.getValueAt(toModelRow(row), column);
    }

    @Override
    public final void setValueAt(final Object value, final int row, final int column) {
        super.setValueAt(value, toModelRow(row), column);
    }

    @Override
    public final boolean isCellEditable(final int row, final int column) {
        return super.isCellEditable(toModelRow(row), column);
    }

    /**
     * The index is rebuilt first. Unsorted, rows map to themselves and the event passes as it is.
     * Sorted, a one-row update that leaves the order alone stays a one-row update of its view
     * row; anything else may move rows, so the whole table is reported changed.
     */
    @Override
    public final void tableChanged(final TableModelEvent event) {
        final int[] oldRows = this.modelRows;
        rebuildIndex();
        if (!isSorted() || event.getFirstRow() == TableModelEvent.HEADER_ROW) {
            super.tableChanged(event);
            return;
        }
        if (event.getType() == TableModelEvent.UPDATE
                && event.getFirstRow() == event.getLastRow()
                && Arrays.equals(oldRows, this.modelRows)) {
            final int row = toViewRow(event.getFirstRow());
            fireTableChanged(new TableModelEvent(this, row, row, event.getColumn(),
                    TableModelEvent.UPDATE));
            return;
        }
        fireTableDataChanged();
    }
}
