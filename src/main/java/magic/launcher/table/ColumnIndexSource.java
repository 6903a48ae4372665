package magic.launcher.table;

/**
 * Provides the mapping column indices for a table.
 */
public interface ColumnIndexSource {

    /**
     * Entry i is the underlying model column shown at view position i.
     */
    public int[] getColumnIndices();
}
