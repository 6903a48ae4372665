/*
 * Table model whose schema is a ListColumnDefinition, so its columns hold comma-separated lists.
 */
package magic.launcher.table;

public final class ListTableModel extends BaseTableModel {

    @Override
    protected final ColumnDefinition createTableSchema() {
        return new ListColumnDefinition();
    }
}
