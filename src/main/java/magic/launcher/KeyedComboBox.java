/*
 * Combo box whose displayed entries are keys into a map of associated values: callers add rows
 * with addItemWithValue and read back the mapped object for the selection or for every row. An
 * optional placeholder entry, which has no mapped value, can sit at index 0 and is re-added after
 * removeAllItems clears both the rows and the map.
 */
package magic.launcher;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;

public final class KeyedComboBox extends JComboBox {
  /**
   * Keyed by the displayed item; the placeholder has no entry, so looking it up yields null.
   */
  private Map itemData;
  private boolean hasPlaceholder;
  private static String placeholderText = " - ";

  public KeyedComboBox() {
    super();
    this.itemData = new HashMap();
    this.hasPlaceholder = false;
    // hasPlaceholder is still false here, so a new box starts empty.
    addPlaceholderIfEnabled();
  }

  private void addPlaceholderIfEnabled() {
    if (isPlaceholderEnabled()) {
      addItem(placeholderText);
    }
  }

  private boolean isPlaceholderEnabled() {
    return this.hasPlaceholder;
  }

  public void enablePlaceholder(boolean enable) {
    boolean previouslyHadPlaceholder = isPlaceholderEnabled();
    this.hasPlaceholder = enable;
    // Only an actual change of state edits the list, so enabling twice inserts a single
    // placeholder.
    if (enable && !(previouslyHadPlaceholder))
      insertItemAt(placeholderText, 0);
    else if (!enable && previouslyHadPlaceholder)
      removeItem(placeholderText);
  }

  public void addItemWithValue(String key, Object value)
  {
    this.itemData.put(key, value);
    // The map is filled first: adding to an empty model selects that item and notifies listeners,
    // which can then find its value.
    super.addItem(key);
  }

  public Object getSelectedValue() {
    return getValue(getSelectedItem());
  }

  public Object[] getMappedValues(Class clazz) {
    int n = getItemCount();
    // clazz must accept every mapped value, including null for the placeholder, or the store
    // throws ArrayStoreException.
    Object[] values = (Object[])Array.newInstance(clazz, n);
    for (int i = 0; i < values.length; ++i) {
      values[i] = getValue(getItemAt(i));
    }
    return values;
  }

  private Object getValueAt(int index) {
    return getValue(getItemAt(index));
  }

  public Object getValue(Object key) {
    return this.itemData.get(key);
  }

  /**
   * Changes the mapping only; no row is added for a new key.
   */
  public void setValue(Object key, Object value) {
    this.itemData.put(key, value);
  }

  private void setValueAt(int index, Object value) {
    Object key = getItemAt(index);
    if (key == null) {
      return;
    }
    this.itemData.put(key, value);
  }

  public Object[] getItems(Class<?> clazz) {
    int n = getItemCount();
    Object[] values = (Object[])Array.newInstance(clazz, n);
    for (int i = 0; i < values.length; ++i) {
      values[i] = getItemAt(i);
    }
    return values;
  }

  public final void removeAllItems()
  {
    this.itemData.clear();
    super.removeAllItems();
    addPlaceholderIfEnabled();
  }
}
