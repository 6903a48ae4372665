/*
 * Holds one table column's settings (name, visibility, width, weight, sort priority, editability,
 * value class, and a transient renderer and editor) and notifies registered ChangeListeners
 * whenever a setter or parseProperties alters them. toPropertyString and parseProperties
 * round-trip four of these values as the line "visible,width,weight,editable", for example
 * "true,120,5,false". Name, class and sort priority are not part of that line. Listeners, renderer
 * and editor are transient, so after Java deserialization readObject creates a fresh listener list
 * and the renderer and editor are null.
 */
package magic.launcher.table;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Contains properties of one table column. Values can be modified and read via
 * getters and setters, dumped and parsed to simple string attributes.
 * ColumnProperties can write itself to the line formed of comma-separated value
 * of its main properties, and can parse back corresponding string.
 */
public final class ColumnProperties implements Serializable {
    private static final long serialVersionUID = -5445428529602176925L;

    /** Name of the column */
    private String name;

    private boolean visible;

    private int width;

    private int weight;

    /**
     * Rank of the column in the default sort; 0 leaves it out, and the sign gives the direction
     * (positive is ascending).
     */
    private int sortPriority;

    private boolean editable;

    /**
     * After construction this is never null or Object.class, because the constructor replaces both
     * with String.class.
     */
    private Class columnClass;

    /** Renderer and editor objects, not serialized */
    private transient TableCellRenderer renderer;
    private transient TableCellEditor editor;

    private static int VARIANT_FIRST = 0;

    private static int VARIANT_SECOND = 1;

    private static int VARIANT_THIRD = 2;

    /**
     * Defaults: empty name, visible, weight 5, width 0, not editable, String values.
     */
    public ColumnProperties() {
        this("", true, 5, 0);
    }

    /**
     * Arguments come as weight then width, while toPropertyString writes width before weight.
     */
    public ColumnProperties(final String name, final boolean visible,
            final int weight, final int width) {
        this(name, visible, weight, width, false, String.class, null, null);
    }

    public ColumnProperties(final String name, final boolean visible,
            final int weight, final int width, final boolean editable,
            final Class javaClass) {
        this(name, visible, weight, width, editable, javaClass, null, null);
    }

    private ColumnProperties(final String name, final boolean visible,
            final int weight, final int width, final boolean editable,
            final Class javaClass, final TableCellRenderer cellRenderer,
            final TableCellEditor cellEditor) {
        this.name = name;
        this.visible = visible;
        this.weight = weight;
        this.width = width;

        this.editable = editable;
        // Both null and Object.class become String.class, so every constructed column has a
        // concrete value class.
        if ((javaClass == null) || (javaClass.equals(Object.class))) {
            this.columnClass = String.class;
        } else {
            this.columnClass = javaClass;
        }

        this.renderer = cellRenderer;
        this.editor = cellEditor;
    }

    /** Copy constructor */
    private ColumnProperties(final ColumnProperties src) {
        this(src.name, src.visible, src.weight, src.width, src.editable,
                src.columnClass, src.renderer, src.editor);
    }

    /**
     * This initializer runs on construction but not on deserialization, which is why readObject
     * and addChangeListener recreate the list.
     */
    private transient EventListenerList listeners = new EventListenerList();

    /**
     * Creates the listener list first if it is null, so registration works even when
     * deserialization left none.
     */
    public final void addChangeListener(final ChangeListener listener) {
        if (this.listeners == null) {
            this.listeners = new EventListenerList();
        }
        this.listeners.add(ChangeListener.class, listener);
    }

    /** Notify all listeners that self has changed. */
    private void fireStateChanged() {
        ChangeEvent changeEvent = null;
        final Object[] listenerList = this.listeners.getListenerList();
        // The list stores type and listener in pairs, and walking it backwards notifies the
        // last-added listener first. One ChangeEvent is created on first need and shared by all
        // listeners.
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] == ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener) listenerList[i + 1]).stateChanged(changeEvent);
            }
        }
    }

    public final Class getColumnClass() {
        return this.columnClass;
    }

    public final boolean isEditable() {
        return this.editable;
    }

    public final TableCellEditor getEditor() {
        return this.editor;
    }

    /** Name of the current column. */
    public final String getName() {
        return this.name;
    }

    /** Column title; currently the same as the name */
    public final String getTitle() {
        return this.name;
    }

    /**
     * Example: visible, width 120, weight 5, not editable gives "true,120,5,false".
     */
    public final String toPropertyString() {
        return this.visible + "," + this.width + "," + this.weight + ","
                + this.editable;
    }

    public final TableCellRenderer getRenderer() {
        return this.renderer;
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final int getWeight() {
        return this.weight;
    }

    public final int getSortPriority() {
        return this.sortPriority;
    }

    /**
     * An IOException or ClassNotFoundException is printed and swallowed, leaving the object partly
     * read; the listener list is recreated only when defaultReadObject succeeds.
     */
    private void readObject(final ObjectInputStream inputStream) {
        try {
            inputStream.defaultReadObject();
            // Default Serializable deserialization does not call initializers
            this.listeners = new EventListenerList();
        } catch (IOException e) {
            System.out.println("ColumnProperties deserialization exception. May be you are using different version of the class");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            System.out.println("ColumnProperties deserialization exception. May be you are using different version of the class");
            e.printStackTrace();
        }

    }

    public final void removeChangeListener(final ChangeListener listener) {
        this.listeners.remove(ChangeListener.class, listener);
    }

    /* Setters to the internal properties */
    private void setColumnClass(final Class p_columnClass) {
        this.columnClass = p_columnClass;
        fireStateChanged();
    }

    /** Set the flag showing if column can be edited. */
    private void setEditable(final boolean p_editable) {
        this.editable = p_editable;
        fireStateChanged();
    }

    private void setEditor(final TableCellEditor p_editor) {
        this.editor = p_editor;
        fireStateChanged();
    }

    private void setNameInternal(final String p_name) {
        this.name = p_name;
        fireStateChanged();
    }

    public final void setName(final String p_name) {
        this.name = p_name;
        fireStateChanged();
    }

    /**
     * Sets visible, width, weight and editable in that order, firing a change after each.
     * Boolean.valueOf yields false for any token other than "true" (ignoring case), so only width
     * and weight can fail. On a missing token or a malformed number the error is printed and the
     * fields already set keep their new values: "false,abc" sets visible to false and leaves the
     * rest unchanged. StringTokenizer skips empty tokens, so "true,,5" reads 5 as the width and
     * then runs out of tokens before weight.
     */
    public final void parseProperties(final String string) {
        final StringTokenizer st = new StringTokenizer(string, ",");

        try {
            this.visible = Boolean.valueOf(st.nextToken()).booleanValue();
            fireStateChanged();
            this.width = Integer.parseInt(st.nextToken());
            fireStateChanged();
            this.weight = Integer.parseInt(st.nextToken());
            fireStateChanged();
            setEditable(Boolean.valueOf(st.nextToken()).booleanValue());
        } catch (NumberFormatException exc) {
            System.out.println("Error parsing ColumnProperties main property string: " + string + ", NumberFormatException: " + exc.getMessage());
        } catch (NoSuchElementException exc) {
            System.out.println("Error parsing ColumnProperties main property string: " + string + ", NoSuchElementException: " + exc.getMessage());
        }

    }

    public final void setRenderer(final TableCellRenderer p_renderer) {
        this.renderer = p_renderer;
        fireStateChanged();
    }

    private void setWidth(final int p_width) {
        this.width = p_width;
        fireStateChanged();
    }

    private void setVisible(final boolean p_visible) {
        this.visible = p_visible;
        fireStateChanged();
    }

    private void setWeight(final int p_weight) {
        this.weight = p_weight;
        fireStateChanged();
    }

    private static void writeObject(final ObjectOutputStream outputStream) {
        try {
            outputStream.defaultWriteObject();
        } catch (IOException exc) {
            System.out.println("ColumnProperties serialization exception");
            exc.printStackTrace();
        }
    }
}
