package magic.launcher.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The column set of a table and the columns it shows, in display order. A change to any of its
 * ColumnProperties is passed on to this definition's own listeners.
 */
public abstract class ColumnDefinition implements Serializable, ChangeListener {

    private String name;

    private String title;

    private ColumnProperties[] columns;

    /** Model indices of the visible columns, in display order. */
    private int[] visibleColumns;

    private transient EventListenerList listeners = new EventListenerList();

    /**
     * No columns and nothing visible.
     */
    public ColumnDefinition() {
        this(null, new ColumnProperties[0], new String[0]);
    }

    /**
     * Each entry of visibleNames is split with splitValues when the definition is multi-valued,
     * so "Active, Name" and {"Active", "Name"} show the same columns. Unknown names are skipped.
     */
    public ColumnDefinition(final String name, final ColumnProperties[] columns,
            final String[] visibleNames) {
        this.name = name;
        this.title = name;
        this.columns = columns;
        for (int i = 0; i < columns.length; i++) {
            columns[i].addChangeListener(this);
        }
        final List visible = new ArrayList();
        for (int i = 0; i < visibleNames.length; i++) {
            String[] names = isMultiValued() ? splitValues(visibleNames[i])
                    : new String[]{visibleNames[i]};
            for (int j = 0; j < names.length; j++) {
                final int index = indexOfName(names[j]);
                if (index >= 0) {
                    visible.add(Integer.valueOf(index));
                }
            }
        }
        this.visibleColumns = new int[visible.size()];
        for (int i = 0; i < this.visibleColumns.length; i++) {
            this.visibleColumns[i] = ((Integer) visible.get(i)).intValue();
        }
    }

    public abstract String[] splitValues(String valueString);

    public abstract boolean isMultiValued();

    public final int getColumnCount() {
        return this.columns.length;
    }

    /**
     * Returns null for an index outside the columns.
     */
    public final ColumnProperties getColumnProperties(final int index) {
        if (index < 0 || index >= this.columns.length) {
            return null;
        }
        return this.columns[index];
    }

    public final ColumnProperties getColumnAt(final int index) {
        return getColumnProperties(index);
    }

    /**
     * Position of a model column in the column array; the array is kept in model order.
     */
    public final int getColumnPosition(final int modelIndex) {
        return modelIndex;
    }

    public final int[] getVisibleColumnIndices() {
        return this.visibleColumns;
    }

    /**
     * Returns -1 when no column has that name.
     */
    public final int indexOfName(final String columnName) {
        for (int i = 0; i < this.columns.length; i++) {
            if (this.columns[i].getName().equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    public final String[] getColumnNames() {
        final String[] names = new String[this.columns.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = this.columns[i].getName();
        }
        return names;
    }

    public final ColumnProperties getColumn(final String columnName) {
        return getColumnProperties(indexOfName(columnName));
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final void addChangeListener(final ChangeListener listener) {
        if (this.listeners == null) {
            this.listeners = new EventListenerList();
        }
        this.listeners.add(ChangeListener.class, listener);
    }

    public final void removeChangeListener(final ChangeListener listener) {
        if (this.listeners == null) {
            return;
        }
        this.listeners.remove(ChangeListener.class, listener);
    }

    /**
     * A column changed: tell this definition's listeners, with the definition as the source.
     */
    @Override
    public final void stateChanged(final ChangeEvent e) {
        if (this.listeners == null) {
            return;
        }
        ChangeEvent changeEvent = null;
        final Object[] listenerList = this.listeners.getListenerList();
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listenerList[i + 1]).stateChanged(changeEvent);
            }
        }
    }
}
