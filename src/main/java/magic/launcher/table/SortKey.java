/*
 * Serializable pair of a column index and a sort direction; it has no setters, so both values stay
 * as they were constructed.
 */
package magic.launcher.table;

import java.io.Serializable;

final class SortKey implements Serializable {
    private int column = 0;
    private boolean ascending = false;

    public SortKey(int column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    public final boolean isAscending() {
        return this.ascending;
    }

    public final int getColumn() {
        return this.column;
    }
}
