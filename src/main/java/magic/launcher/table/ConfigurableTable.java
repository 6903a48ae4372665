package magic.launcher.table;

import javax.swing.JTable;

/**
 * Access to a table and its configurable properties.
 */
public interface ConfigurableTable {

    /**
     * Returns the Swing table that the other methods configure.
     */
    JTable getTable();

    String getTableName();

    void setTableName(String p_name);

    String getTitle();

    void setTitle(String p_title);

    int getSelectedModelRow();

    void setSelectedModelRow(int p_row);

    void refresh();
}
