/*
 * Abstract Swing table cell editor that keeps CellEditorListener objects in an EventListenerList
 * and tells them when editing stops or is cancelled. Subclasses supply the edited value and the
 * editor component. One ChangeEvent, with this editor as its source, is created on the first
 * notification and reused for every later one. A mouse event starts editing only after a set
 * number of clicks; any other event starts it at once.
 */
package magic.launcher.table;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

public abstract class BaseCellEditor implements TableCellEditor {
    private EventListenerList listeners = new EventListenerList();
    /**
     * Shared event object; it stays null until a listener is first notified.
     */
    private ChangeEvent changeEvent = null;
    /**
     * Clicks needed before a mouse event makes the cell editable; the default of 2 means a double
     * click.
     */
    private int clickCountToStart = 2;

    @Override
    public void addCellEditorListener(CellEditorListener listener) {
        this.listeners.add(CellEditorListener.class, listener);
    }

    @Override
    public void cancelCellEditing() {
        Object[] ls = this.listeners.getListenerList();

        // EventListenerList stores class and listener side by side in one flat array, so the loop
        // steps by two from the last pair, notifying the newest listener first; ls[i] is the class
        // and ls[i + 1] the listener.
        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == CellEditorListener.class) {
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }

                ((CellEditorListener) ls[i + 1]).editingCanceled(this.changeEvent);
            }
        }
    }

    private void fireEditingCanceled() {
        Object[] ls = this.listeners.getListenerList();

        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == CellEditorListener.class) {
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }

                ((CellEditorListener) ls[i + 1]).editingCanceled(this.changeEvent);
            }
        }

    }

    private void fireEditingStopped() {
        Object[] ls = this.listeners.getListenerList();

        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == CellEditorListener.class) {
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }

                ((CellEditorListener) ls[i + 1]).editingStopped(this.changeEvent);
            }
        }

    }

    @Override
    public abstract Object getCellEditorValue();

    private int getClickCountToStart() {
        return this.clickCountToStart;
    }

    @Override
    public abstract Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column);

    @Override
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) anEvent;
            // Example: with the default of 2, a single click (count 1) returns false and a double
            // click returns true.
            if (me.getClickCount() >= this.clickCountToStart) {
                return true;
            } else {
                return false;
            }
        } else {
            // Keyboard or programmatic starts, including a null event (instanceof is false for
            // null), always allow editing.
            return true;
        }
    }

    @Override
    public void removeCellEditorListener(CellEditorListener listener) {
        this.listeners.remove(CellEditorListener.class, listener);
    }

    private void setClickCountToStart(int count) {
        this.clickCountToStart = count;
    }

    /**
     * Starting an edit with a click also selects that cell.
     */
    @Override
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /**
     * Notifies every listener of editingStopped in the same newest-first order as the cancel path,
     * and returns true, so a stop request is never refused.
     */
    @Override
    public boolean stopCellEditing() {
        Object[] ls = this.listeners.getListenerList();

        for (int i = ls.length - 2; i >= 0; i -= 2) {
            if (ls[i] == CellEditorListener.class) {
                if (this.changeEvent == null) {
                    this.changeEvent = new ChangeEvent(this);
                }

                ((CellEditorListener) ls[i + 1]).editingStopped(this.changeEvent);
            }
        }

        return true;
    }
}
