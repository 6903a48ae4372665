package magic.launcher.table;

import java.lang.reflect.Array;

import magic.launcher.library.Mod;

/**
 * Table of mods: Active, Name, Version, Status. Each row keeps its Mod as the Name cell value (a
 * Mod shows as its name). Rows are always written whole, so the only single-cell updates of
 * column 0 are the user's ticks of the Active box.
 */
public class ModTable extends ListTable {

    /** Column whose cell holds the row's Mod. */
    private static final int MOD_COLUMN = 1;

    public final void setColumns(final ColumnDefinition columns) {
        setTableSchema(columns);
    }

    public final void setListDefinition(final ListColumnDefinition columns) {
        setTableSchema(columns);
    }

    public final void setSortingEnabled(final boolean enabled) {
        setSortEnabled(enabled);
    }

    /**
     * Lets the user select several rows at once.
     */
    public final void initialize() {
        setMultipleSelection();
    }

    /**
     * True lets the columns stretch to the table's width when it is wide enough, and scroll
     * sideways when it is not.
     */
    public final void setScrollable(final boolean scrollable) {
        setAutoResizeEnabled(scrollable);
    }

    /**
     * Single cells can be selected only when true; whole rows can always be selected.
     */
    public final void setSelectable(final boolean selectable) {
        getTable().setColumnSelectionAllowed(selectable);
    }

    /** Model index of the selected row, or -1. */
    public final int getSelectedRow() {
        return getSelectedModelRow();
    }

    /** Model indices of the selected rows. */
    public final int[] getSelectedRows() {
        return getSelectedModelRows();
    }

    public final void setSelectedRow(final int row) {
        setSelectedModelRow(row);
    }

    /**
     * Selects the row and scrolls the cell into view.
     */
    public final void setSelectionAt(final int row, final int column) {
        setSelectedModelRow(row);
        scrollToCell(row, column);
    }

    public final Object getRow(final int row) {
        return getRowItem(row);
    }

    /** The Mod of a model row. */
    public final Object getRowItem(final int row) {
        return getValueAt(row, MOD_COLUMN);
    }

    /**
     * The Mods of all rows in model order, in an array of the given component class.
     */
    public final Object[] getRows(final Class c) {
        final Object[] items = (Object[]) Array.newInstance(c, getRowCount());
        for (int i = 0; i < items.length; i++) {
            items[i] = getRowItem(i);
        }
        return items;
    }

    /**
     * Replaces all rows, so changes made to the Mods show.
     */
    public final void setRows(final Mod[] mods) {
        clearRows();
        final Object[][] rows = new Object[mods.length][];
        for (int i = 0; i < mods.length; i++) {
            rows[i] = toRow(mods[i]);
        }
        getTableModel().addRows(rows, 0);
    }

    public final void insertRow(final Mod mod, final int row) {
        getTableModel().addRow(toRow(mod), row);
    }

    private static Object[] toRow(final Mod mod) {
        return new Object[]{Boolean.valueOf(mod.isActive()), mod, mod.getVersion(),
            mod.getStatus()};
    }
}
