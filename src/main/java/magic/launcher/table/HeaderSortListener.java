/*
 * Mouse listener for a table header that sorts rows by the clicked column and keeps the user's
 * selection on the same model rows. Selected view rows are converted to model rows through
 * rowSorter before the sort, and back to view rows after it. The sort itself goes through sorter.
 * Clicking the column sorted last flips the direction, a different column starts ascending, and
 * holding Shift forces descending.
 */
package magic.launcher.table;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

final class HeaderSortListener extends MouseAdapter {
    private final JTable table;
    private final RowIndexMap sorter;
    private RowIndexMap rowSorter;
    private boolean ascending = true;
    /**
     * Model index of the last clicked column; -1 means no column has been clicked yet.
     */
    private int sortedColumn = -1;

    HeaderSortListener(RowIndexMap rowSorter, JTable table, RowIndexMap sorter) {
        super();
        this.rowSorter = rowSorter;
        this.table = table;
        this.sorter = sorter;
    }

    @Override
    public final void mouseClicked(MouseEvent mouseEvent) {
        // The selection is saved as model rows because the sort moves rows to new view positions.
        int[] selectedRows = this.table.getSelectedRows();
        int[] modelRows = new int[selectedRows.length];
        boolean shiftUp;
        for (int i = 0; i < selectedRows.length; ++i) {
            modelRows[i] = this.rowSorter.convertRowIndexToModel(selectedRows[i]);
        }

        TableColumnModel colModel = this.table.getColumnModel();
        // A click past the last column gives view index -1, which stays -1 after conversion and
        // skips the sort below.
        int viewColumn = colModel.getColumnIndexAtX(mouseEvent.getX());
        int column = this.table.convertColumnIndexToModel(viewColumn);
        // Example: clicking column 2 twice sorts it ascending and then descending; clicking column
        // 3 next sorts ascending again.
        if (this.sortedColumn == column) {
            this.ascending = !this.ascending;
        } else {
            this.ascending = true;
            this.sortedColumn = column;
        }

        if (mouseEvent.getClickCount() > 0 && column != -1) {
            // holding shift forces a descending sort
            shiftUp = (mouseEvent.getModifiers() & InputEvent.SHIFT_MASK) == 0;
            if (!shiftUp) {
                this.ascending = false;
            }

            this.sorter.sortByColumn(column, this.ascending);
        }

        // Rows are re-selected one at a time because rows that were next to each other may no
        // longer be after the sort.
        this.table.clearSelection();

        for (int i = 0; i < modelRows.length; ++i) {
            int row = this.rowSorter.convertRowIndexToView(modelRows[i]);
            this.table.addRowSelectionInterval(row, row);
        }
    }
}
