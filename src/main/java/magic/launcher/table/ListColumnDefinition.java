/*
 * Column definition whose cell values are comma-separated lists, so it reports itself as
 * multi-valued.
 */
package magic.launcher.table;

import java.util.StringTokenizer;

public final class ListColumnDefinition extends ColumnDefinition {

    private static final long serialVersionUID = -5426820427105126824L;

    public ListColumnDefinition() {
        super();
    }

    public ListColumnDefinition(final String name,
            final ColumnProperties[] columns, final String[] visibleNames) {
        super(name, columns, visibleNames);
    }

    /**
     * StringTokenizer drops empty tokens and each piece is trimmed: "a, b,,c " gives {"a", "b",
     * "c"}, "a, ,b" gives {"a", "", "b"}, and an empty string gives an empty array.
     */
    @Override
    public final String[] splitValues(final String valueString) {
        final StringTokenizer st = new StringTokenizer(valueString, ",");
        final String[] result = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            result[i] = st.nextToken().trim();
            i++;
        }
        return result;
    }

    @Override
    public final boolean isMultiValued() {
        return true;
    }
}
