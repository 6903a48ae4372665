/*
 * Static registry linking each column value type's label, Java class, cell renderer and editor,
 * and the way to read it from a JDBC ResultSet. TYPES is searched linearly by class or by label.
 * The index found selects the entry's fields through the *At helpers, which turn an out-of-range
 * index into IllegalArgumentException. readValue reads one ResultSet column according to the type
 * index of the given class. An unknown class or label throws IllegalArgumentException.
 */
package magic.launcher.table;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import magic.launcher.LauncherUtils;

public final class ColumnTypes {

    /**
     * These numbers are both indices into TYPES and the switch cases of readValueOfType.
     */
    private static final int TYPE_STRING = 0;

    private static final int TYPE_BOOLEAN = 1;

    private static final int TYPE_INTEGER = 2;

    private static final int TYPE_DOUBLE = 3;

    private static final int TYPE_DATE = 4;

    private static final int TYPE_TIME = 5;

    private static final int TYPE_DATETIME = 6;

    /**
     * Array index is the type number used by readValueOfType, so entries must stay in step with
     * the TYPE_ numbers of its switch cases.
     */
    private static ColumnTypeEntry[] TYPES = {
        new ColumnTypeEntry("String", String.class, null, null),
        new ColumnTypeEntry("Boolean", Boolean.class, null, null),
        new ColumnTypeEntry("Integer", Integer.class, null,  null),
        new ColumnTypeEntry("Double", Double.class, null, null),
        new ColumnTypeEntry("Date", Date.class, new DateCellRenderer(), null),
        new ColumnTypeEntry("Time", Time.class, new TimeCellRenderer(), null),
        new ColumnTypeEntry("DateTime", Timestamp.class, new DateTimeCellRenderer(), null)};

    /**
     * With the seven registered entries this returns {0, 1, 2, 3, 4, 5, 6}.
     */
    private static int[] allTypeIndices() {
        final int[] result = new int[TYPES.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = i;
        }
        return result;
    }

    private static Class classForLabel(final String label) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].label.equals(label)) {
                return classAt(i);
            }
        }
        throw new IllegalArgumentException("Unknown column type label: "
                + label);
    }

    /**
     * No entry stores an editor, so this returns null for every registered class and throws for
     * any other.
     */
    public static TableCellEditor editorFor(final Class javaClass) {
        return editorAt(indexOfClass(javaClass));
    }

    private static String labelFor(final Class javaClass) {
        return labelAt(indexOfClass(javaClass));
    }

    /**
     * Classes match by equals only, so java.util.Date is unknown here although its subclass
     * java.sql.Date is registered.
     */
    private static Object readValue(final Class javaClass,
            final ResultSet resultSet, final int columnIndex) throws SQLException {
        return readValueOfType(indexOfClass(javaClass), resultSet,
                columnIndex);
    }

    private static Object readValueOfType(final int type,
            final ResultSet resultSet, final int columnIndex) throws SQLException {
        switch (type) {
            case TYPE_STRING:
                return LauncherUtils.nullToEmpty(resultSet.getString(columnIndex));

            // getBoolean, getInt and getDouble return false or 0 for SQL NULL, so for these types
            // a null column reads the same as a false or zero value.
            case TYPE_BOOLEAN:
                return new Boolean(resultSet.getBoolean(columnIndex));

            case TYPE_INTEGER:
                return new Integer(resultSet.getInt(columnIndex));

            case TYPE_DOUBLE:
                return new Double(resultSet.getDouble(columnIndex));

            case TYPE_DATE:
                return LauncherUtils.defaultDate(resultSet.getDate(columnIndex));

            case TYPE_TIME:
                return LauncherUtils.defaultTime(resultSet.getTime(columnIndex));

            case TYPE_DATETIME:
                return LauncherUtils.defaultTimestamp(resultSet.getTimestamp(columnIndex));

              default:
                throw new IllegalArgumentException("Unknown column type: "
                        + type);
        }
    }

    /**
     * Returns null for String, Boolean, Integer and Double, which have no renderer in TYPES.
     */
    public static TableCellRenderer rendererFor(final Class javaClass) {
        return rendererAt(indexOfClass(javaClass));
    }

    private static int indexOfClass(final Class javaClass) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].javaClass.equals(javaClass)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown column type class: "
                + javaClass);
    }

    private static int indexOfLabel(final String label) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].label.equals(label)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Unknown column type label: "
                + label);
    }

    /**
     * A negative or too-large index is reported as IllegalArgumentException instead of an index
     * exception.
     */
    private static Class classAt(final int type) {
        try {
            return TYPES[type].javaClass;
        } catch (IndexOutOfBoundsException exc) {
            throw new IllegalArgumentException("Unknown column type: " + type);
        }
    }

    private static TableCellEditor editorAt(final int type) {
        try {
            return TYPES[type].editor;
        } catch (IndexOutOfBoundsException exc) {
            throw new IllegalArgumentException("Unknown column type: " + type);
        }
    }

    private static String labelAt(final int type) {
        try {
            return TYPES[type].label;
        } catch (IndexOutOfBoundsException exc) {
            throw new IllegalArgumentException("Unknown column type: " + type);
        }
    }

    private static TableCellRenderer rendererAt(final int type) {
        try {
            return TYPES[type].renderer;
        } catch (IndexOutOfBoundsException exc) {
            throw new IllegalArgumentException("Unknown column type: " + type);
        }
    }
}
