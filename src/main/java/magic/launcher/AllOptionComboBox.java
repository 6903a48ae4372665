/*
 * Combo box that pairs each shown item with a separate value kept in a Hashtable and, while
 * all-item mode is on (the default), keeps a "-" entry that maps to no value. Items enter through
 * putValue, which stores the value and then adds the item. Lookups go through lookupValue, which
 * returns null for "-". The add, remove and clear overrides keep the table and the list in step,
 * and stop callers from adding or removing "-".
 */
package magic.launcher;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;

public final class AllOptionComboBox extends JComboBox {
    public AllOptionComboBox() {
        super();
        // Starts the list with only the "-" entry, because withAllItem starts true.
        this.resetItems();
    }

    private boolean isAccepted(String item) {
        if (this.withAllItem && LauncherUtils.safeEquals(item, this.getAllItemLabel())) {
            return true;
        }
        return true;
    }

    private void resetItems() {
        this.rebuildItems();
    }

    @Override
    public final void addItem(Object item) {
        // Callers may not add "-" while the mode is on, so it stays a single entry with no value.
        // Only rebuildItems and setWithAllItem place it, by calling the superclass directly.
        if (this.withAllItem && this.getAllItemLabel().equals(item)) {
            throw new IllegalArgumentException("Can not add ' - ' to RValuecomboBox with hasItemAll = true");
        }
        super.addItem(item);
    }

    @Override
    public final void removeItem(Object item) {
        // The "-" entry cannot be removed while the mode is on, and the call is silently ignored.
        if (this.withAllItem && this.getAllItemLabel().equals(item)) {
            return;
        }
        this.itemValues.remove(item);
        super.removeItem(item);
    }

    @Override
    public final void removeItemAt(int index) {
        Object item;
        // An index with no item, where getItemAt gives null, is ignored instead of being passed to
        // the superclass.
        if ((item = super.getItemAt(index)) == null) {
            return;
        }
        if (this.withAllItem && this.getAllItemLabel().equals(item)) {
            return;
        }
        this.itemValues.remove(item);
        super.removeItemAt(index);
    }

    /**
     * Maps displayed items to their values. Keys are compared with equals, so equal items share
     * one stored value.
     */
    private Hashtable itemValues = new Hashtable();
    private boolean withAllItem = true;

    private void putValue(Object item, Object value) {
        if (item == null) {
            throw new IllegalArgumentException("Null item given");
        }

        if (this.withAllItem && this.getAllItemLabel().equals(item)) {
            throw new IllegalArgumentException("Can not add ' - ' to RValuecomboBox with hasItemAll = true");
        }

        // Putting the same item twice replaces its stored value but adds a second list entry. A
        // null value makes Hashtable.put throw NullPointerException before the item is added.
        this.itemValues.put(item, value);
        super.addItem(item);
    }

    private boolean isWithAllItem() {
        return this.withAllItem;
    }

    private Object getSelectedValue() {
        return this.lookupValue(this.getSelectedItem());
    }

    private Object getValueAt(int index) {
        Object item = this.getItemAt(index);
        return this.lookupValue(item);
    }

    private Object lookupValue(Object item) {
        if (item == null) {
            return null;
        }

        // The "-" entry stands for "no value", so it yields null, the same as an empty selection.
        if (this.withAllItem && this.getAllItemLabel().equals(item)) {
            return null;
        }

        return this.itemValues.get(item);
    }

    private void clearItems() {
        this.rebuildItems();
    }

    @Override
    public final void removeAllItems() {
        this.rebuildItems();
    }

    private void rebuildItems() {
        // Clears the list, then the table, then re-adds "-" at index 0 when the mode is on. The
        // constructor, removeAllItems, clearItems and refreshItems all end here.
        super.removeAllItems();
        this.itemValues.clear();

        if (this.withAllItem) {
            super.addItem(this.getAllItemLabel());
        }
    }

    private void setWithAllItem(boolean value) {
        boolean before = this.withAllItem;
        this.withAllItem = value;

        // Only a real change moves the entry. Turning the mode on inserts "-" at index 0, and
        // turning it off removes whatever sits at index 0.
        if (before != value) {
            if (value) {
                super.insertItemAt(this.getAllItemLabel(), 0);
            }
            else {
                if (this.getItemCount() > 0) {
                    super.removeItemAt(0);
                }
            }
        }
    }

    private void selectByValue(Object value) {
        // A null value selects the "-" entry, the counterpart of lookupValue returning null for
        // it.
        if (value == null) {
            this.setSelectedItem(this.getAllItemLabel());
            return;
        }

        // Linear search in Hashtable order. If two items share an equal value, that order decides
        // which one is selected, and no match leaves the selection unchanged.
        Enumeration keys = this.itemValues.keys();

        while (keys.hasMoreElements()) {
            Object nextKey = keys.nextElement();
            Object nextValue = this.itemValues.get(nextKey);

            if (value.equals(nextValue)) {
                this.setSelectedItem(nextKey);
                return;
            }
        }
    }

    private String getAllItemLabel() {
        return "-";
    }

    private void refreshItems() {
        this.rebuildItems();
    }

    private Object[] getValues(Class type) {
        // Builds an array of the given element type with one slot per list entry. For "-" followed
        // by "A" mapped to x, the result is [null, x]. A value not of that type makes the store
        // throw ArrayStoreException.
        Object[] values = (Object[]) Array.newInstance(type, this.getItemCount());

        for (int i = 0; i < values.length; i++) {
            values[i] = this.lookupValue(this.getItemAt(i));
        }

        return values;
    }

    private void setValueAt(int index, Object value) {
        Object item;
        if ((item = this.getItemAt(index)) == null) {
            return;
        }

        // Replaces the value of an existing entry without touching the list. An index with no item
        // is ignored.
        this.itemValues.put(item, value);
    }
}
