/*
 * Growable two-dimensional store of objects, held as a Vector of Object[] rows that each hold
 * columnCount cells. A write past the end first pads the row list, and a read outside the stored
 * range returns null. Row arrays passed in are cloned, so later changes to the caller's array do
 * not reach the grid. Changing the column count rebuilds every row at the new width and keeps the
 * leading cells.
 */
package magic.launcher.table;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public final class ObjectGrid implements Serializable {
    private int columnCount;
    /**
     * Entries are Object[] rows, or null gaps left by the padding in insertRow and setRow.
     */
    private Vector rows;

    public ObjectGrid() {
        this.columnCount = 0;
        this.rows = new Vector(10);
    }

    private ObjectGrid(int columnCount) {
        this();
        this.columnCount = columnCount;
    }

    private ObjectGrid(int columnCount, int initialRowCount) {
        this(columnCount);
        this.rows = new Vector(initialRowCount);
    }

    private ObjectGrid(int columnCount, int initialRowCount, int incrementalRowCount) {
        this(columnCount);
        this.rows = new Vector(initialRowCount, incrementalRowCount);
    }

    private int getCapacity() {
        return this.rows.capacity();
    }

    private static void init() {
    }

    private int getColumnCount() {
        return this.columnCount;
    }

    public final Object getValueAt(int row, int column) {
        if (row >= 0 && row < this.rows.size()) {
            Object[] rowGrid = (Object[])this.rows.elementAt(row);
            // A null row is a padding gap and reads as empty.
            if (rowGrid == null) {
                return null;
            }

            return column >= 0 && column < rowGrid.length ? rowGrid[column] : null;
        }
        return null;
    }

    public final Object[] getRow(int row) {
        // A negative row reaches Vector.elementAt, which throws ArrayIndexOutOfBoundsException; a
        // gap returns null, and the stored array itself is returned.
        return row >= this.rows.size() ? null : (Object[])this.rows.elementAt(row);
    }

    public final void insertRow(Object[] rd, int row) {
        if (row < 0) {
            throw new IndexOutOfBoundsException("Invalid row");
        } else {
            if (rd == null) {
                // A null argument becomes an all-null row of the current width.
                rd = new Object[this.columnCount];
            }

            if (rd.length != this.columnCount) {
                throw new IndexOutOfBoundsException("Data array has wrong length");
            } else {
                // Example: with 2 rows, inserting at 5 adds null gaps at 2, 3 and 4 and then
                // appends at 5; inserting at or below the size shifts later rows down.
                while (row > this.rows.size()) {
                    this.rows.addElement(null);
                }

                // clone copies only the array, so the cell objects are still shared with the
                // caller.
                this.rows.insertElementAt(rd.clone(), row);
            }
        }
    }

    public final void setRow(Object[] rd, int row) {
        if (row < 0) {
            throw new IndexOutOfBoundsException("Invalid row");
        } else {
            if (rd == null) {
                rd = new Object[this.columnCount];
            }

            if (rd.length != this.columnCount) {
                throw new IndexOutOfBoundsException("Data array has wrong length");
            } else {
                // Uses >= because setElementAt needs an existing slot at row, while
                // insertElementAt may append at the size.
                while (row >= this.rows.size()) {
                    this.rows.addElement(null);
                }

                this.rows.setElementAt(rd.clone(), row);
            }
        }
    }

    // copies every row into a new array of the current column count
    private void resizeRows() {
        Enumeration e = this.rows.elements();

        Vector newRows = new Vector(this.rows.size());
        while (e.hasMoreElements()) {
            Object[] oldRow = (Object[])e.nextElement();
            if (oldRow == null) {
                oldRow = new Object[0];
            }
            Object[] newRow = new Object[this.columnCount];
            System.arraycopy(oldRow, 0, newRow, 0, Math.min(oldRow.length, newRow.length));
            newRows.addElement(newRow);
        }

        this.rows = newRows;
    }

    public final void clear() {
        // The column count is kept; only the rows are dropped.
        this.rows.removeAllElements();
    }

    public final void removeRow(int row) {
        if (row < 0) {
            throw new IndexOutOfBoundsException("Invalid row number - negative");
        } else if (row >= this.rows.size()) {
            throw new IndexOutOfBoundsException("Invalid row number - after the end");
        } else {
            // Later rows shift up by one index.
            this.rows.removeElementAt(row);
        }
    }

    public final void setColumnCount(int newColumnCount) {
        // The new width is stored first so each rebuilt row is allocated at it.
        this.columnCount = newColumnCount;
        Enumeration e = this.rows.elements();

        Vector newRows = new Vector(this.rows.size());
        while (e.hasMoreElements()) {
            Object[] oldRow = (Object[])e.nextElement();
            if (oldRow == null) {
                oldRow = new Object[0];
            }
            Object[] newRow = new Object[this.columnCount];
            // Example: going from 3 to 2 columns turns [a, b, c] into [a, b]; going from 3 to 5
            // gives [a, b, c, null, null]; a null gap becomes an all-null row.
            System.arraycopy(oldRow, 0, newRow, 0, Math.min(oldRow.length, newRow.length));
            newRows.addElement(newRow);
        }

        this.rows = newRows;
    }

    public final void setValueAt(Object data, int row, int column) {
        if (row < 0) {
            throw new IndexOutOfBoundsException("Invalid row");
        } else if (column < 0) {
            throw new IndexOutOfBoundsException("Invalid column");
        } else {
            // Grows with empty full-width rows rather than null gaps.
            while (row >= this.rows.size()) {
                this.rows.addElement(new Object[this.columnCount]);
            }

            Object[] rowgrid = (Object[])this.rows.elementAt(row);
            // A gap left by insertRow or setRow is filled in place.
            if (rowgrid == null) {
                rowgrid = new Object[this.columnCount];
                this.rows.setElementAt(rowgrid, row);
            }

            // Every stored row has columnCount cells, so any column at or past the width is
            // rejected here.
            if (column >= rowgrid.length) {
                throw new IndexOutOfBoundsException("Column out of range");
            } else {
                rowgrid[column] = data;
            }
        }
    }

    public final void fillColumn(Object data, int column) {
        // Covers only existing rows: an empty grid is left unchanged, and a column past the width
        // throws on the first row.
        for(int i = 0; i < this.rows.size(); ++i) {
            this.setValueAt(data, i, column);
        }
    }

    public final void fillRow(Object data, int row) {
        // A row past the end makes setValueAt grow the grid first; with zero columns nothing is
        // written or grown.
        for(int j = 0; j < this.columnCount; ++j) {
            this.setValueAt(data, row, j);
        }
    }

    public final int getRowCount() {
        return this.rows.size();
    }
}
