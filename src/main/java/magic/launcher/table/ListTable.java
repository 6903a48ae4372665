package magic.launcher.table;

public class ListTable extends BaseTable {

    @Override
    protected final BaseTableModel createTableModel() {
        // Tables built here get list-valued column definitions through ListTableModel.
        return new ListTableModel();
    }
}
