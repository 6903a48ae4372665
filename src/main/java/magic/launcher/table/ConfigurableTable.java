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

    String getName();

    void setName2(String p_name);

    String getTitle();

    void setTitle(String p_title);

    int getWidth2();

    void setWidth(int p_width);

    void refresh();
}
