/*
 * One entry of the ColumnTypes table, pairing a type label with its value class and cell renderer;
 * the editor field is always null.
 */
package magic.launcher.table;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

final class ColumnTypeEntry {

    String label;

    Class javaClass;

    TableCellRenderer renderer;

    TableCellEditor editor;

    ColumnTypeEntry(final String label, final Class javaClass,
            final TableCellRenderer renderer, final TableCellEditor editor) {
        this.label = label;
        this.javaClass = javaClass;
        this.renderer = renderer;

        // The editor argument is not used
        this.editor = null;
    }
}
