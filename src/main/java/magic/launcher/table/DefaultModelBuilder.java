package magic.launcher.table;

public class DefaultModelBuilder extends BaseTable {

    @Override
    protected final BaseTableModel createTableModel() {
        // Tables built here get list-valued column definitions through ListDefinitionFactory.
        return new ListDefinitionFactory();
    }
}
