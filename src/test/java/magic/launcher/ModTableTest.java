/*
 * Exercises a ModTable built with four columns (Active as a Boolean checkbox; Name, Version and
 * Status sharing one ModCellRenderer) and filled with three Mods in setUp. The tests then drive it
 * through the JTable it wraps: checkbox edits, selection, moving rows, header-click sorting,
 * Ctrl+C copy and writes past the last row. A listener added before setRows records every
 * TableModelEvent in events, so a test can clear the list and check exactly what one action fired.
 * viewOrder reads rows in view order, which differs from model order once sorted, while ModTable's
 * getValueAt reads model rows.
 */
package magic.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;

import magic.launcher.library.Mod;
import magic.launcher.table.ColumnDefinition;
import magic.launcher.table.ColumnMappingTableModel;
import magic.launcher.table.ColumnProperties;
import magic.launcher.table.ListColumnDefinition;
import magic.launcher.table.ModTable;

import org.junit.Before;
import org.junit.Test;

/**
 * The mod tables as the Setup dialog builds and uses them, through the whole table chain.
 */
public class ModTableTest {

    private ModTable table;
    private ModCellRenderer renderer;
    /**
     * Every TableModelEvent the ModTable passes on, in order; the listener is added before
     * setRows, so the three-row insert is the last entry when a test starts.
     */
    private final List<TableModelEvent> events = new ArrayList<TableModelEvent>();
    private Mod a;
    private Mod b;
    private Mod c;

    private static Mod mod(String name, boolean active, String version, String status) {
        Mod mod = new Mod(new File(name), active);
        mod.setVersion(version);
        mod.setStatus(status);
        return mod;
    }

    /** Built like ModSetupDialog's profile table: renderers are set after setColumns. */
    @Before
    public void setUp() {
        table = new ModTable();
        table.setSelectable(false);
        table.initialize();
        table.setScrollable(true);
        // The fifth ColumnProperties argument is true only for Active, which the tests find
        // editable; its Boolean type gives it the JTable's checkbox editor, which tick clicks.
        ColumnDefinition cd = new ListColumnDefinition("Active, Name, Version, Status",
                new ColumnProperties[]{
                    new ColumnProperties("Active", true, 4, 0, true, Boolean.class),
                    new ColumnProperties("Name", true, 40, 0, false, String.class),
                    new ColumnProperties("Version", true, 8, 0, false, String.class),
                    new ColumnProperties("Status", true, 15, 0, false, String.class)},
                new String[]{"Active", "Name", "Version", "Status"});
        table.setColumns(cd);
        renderer = new ModCellRenderer();
        String[] names = cd.getColumnNames();
        // Starts at 1 so Active keeps the JTable's default Boolean renderer, and Name, Version and
        // Status share the one ModCellRenderer.
        for (int i = 1; i < names.length; i++) {
            cd.getColumn(names[i]).setRenderer(renderer);
        }
        a = mod("bravo.zip", true, "1.2", "OK");
        b = mod("alpha.jar", true, "0.9", "not compatible");
        c = mod("charlie.jar", false, "2.0", "???");
        // Registered before setRows so the insert of all three rows is recorded.
        table.addTableModelListener(events::add);
        table.setRows(new Mod[]{a, b, c});
    }

    /**
     * Column 1 holds the Mod itself, whose toString is its file name, so this list is the order
     * the user sees after any sort.
     */
    private List<Mod> viewOrder() {
        List<Mod> mods = new ArrayList<Mod>();
        for (int i = 0; i < table.getTable().getRowCount(); i++) {
            mods.add((Mod) table.getTable().getValueAt(i, 1));
        }
        return mods;
    }

    @Test
    public void rowsShowActiveNameVersionAndStatus() {
        JTable t = table.getTable();
        assertEquals(3, t.getRowCount());
        assertEquals(Boolean.class, t.getColumnClass(0));
        assertEquals(Boolean.TRUE, t.getValueAt(0, 0));
        assertEquals(Boolean.FALSE, t.getValueAt(2, 0));
        assertEquals("bravo.zip", t.getValueAt(0, 1).toString());
        assertEquals("1.2", t.getValueAt(0, 2));
        assertEquals("not compatible", t.getValueAt(1, 3));
        assertTrue(t.isCellEditable(0, 0));
        assertTrue(!t.isCellEditable(0, 1));
        // the renderers set after setColumns reached the JTable's columns
        assertSame(renderer, t.getColumnModel().getColumn(3).getCellRenderer());
        // b's row (status "not compatible") comes out red even in its Version cell; a's row
        // (status OK) does not.
        Component cell = t.prepareRenderer(t.getCellRenderer(1, 2), 1, 2);
        assertEquals(Color.RED, cell.getForeground());
        cell = t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1);
        assertNotEquals(Color.RED, cell.getForeground());
        // the rows hold their Mods
        Mod[] mods = (Mod[]) table.getRows(Mod.class);
        assertArrayEquals(new Mod[]{a, b, c}, mods);
        // the bulk insert reports exactly the rows it added
        TableModelEvent insert = events.get(events.size() - 1);
        assertEquals(TableModelEvent.INSERT, insert.getType());
        assertEquals(0, insert.getFirstRow());
        assertEquals(2, insert.getLastRow());
    }

    /**
     * Opens the editor on a view row's Active cell and clicks the checkbox as a user would;
     * editCellAt is false when the cell is not editable.
     */
    private void tick(int viewRow) {
        JTable t = table.getTable();
        assertTrue(t.editCellAt(viewRow, 0));
        ((JCheckBox) t.getEditorComponent()).doClick();
    }

    @Test
    public void tickingActiveFiresOneSingleCellUpdateOfThatMod() {
        // Cleared so only the events of this one click are counted.
        events.clear();
        // b starts active, so the click turns it off: one UPDATE for row 1, column 0.
        tick(1);
        // what ExternalModActiveListener and its twins react to, and what they read
        assertEquals(1, events.size());
        TableModelEvent e = events.get(0);
        assertEquals(TableModelEvent.UPDATE, e.getType());
        assertEquals(1, e.getFirstRow());
        assertEquals(1, e.getLastRow());
        assertEquals(0, e.getColumn());
        assertSame(b, table.getRowItem(1));
        assertEquals(Boolean.FALSE, table.getValueAt(1, 0));
    }

    @Test
    public void insertRemoveMoveAndSelectSeveralRows() {
        table.setSelectedRows(new int[]{1, 2});
        assertArrayEquals(new int[]{1, 2}, table.getSelectedRows());
        // ModSetupDialog.moveSelectedUp
        int[] rows = table.getSelectedRows();
        // Moves each selected row up one slot by removing it and reinserting it one higher. With
        // rows {1, 2} over [a, b, c]: b goes to 0, giving [b, a, c], then c goes to 1, giving [b,
        // c, a].
        for (int i = 0; i < rows.length; i++) {
            Mod mod = (Mod) table.getRow(rows[i]);
            table.removeRow(rows[i]);
            table.insertRow(mod, rows[i] - 1);
            rows[i]--;
        }
        table.setSelectionAt(rows[0] + 1, 0);
        table.setSelectedRows(rows);
        assertEquals(List.of(b, c, a), viewOrder());
        assertArrayEquals(new int[]{0, 1}, table.getSelectedRows());
        // Insert at 1 then remove 0: [b, c, a] becomes [b, d, c, a], then [d, c, a].
        Mod d = mod("delta.zip", true, "3", "OK");
        table.insertRow(d, 1);
        table.removeRow(0);
        assertEquals(List.of(d, c, a), viewOrder());
        // a row that is not (or no longer) in the table clears the selection
        table.setSelectedRow(7);
        assertEquals(-1, table.getSelectedRow());
        table.setSelectedRow(1);
        assertEquals(1, table.getSelectedRow());
        // -1 clears the selection as well.
        table.setSelectedRow(-1);
        assertEquals(0, table.getSelectedRows().length);
    }

    /**
     * Builds a left single click at the centre of the column's header, 5 pixels down, and
     * dispatches it straight to the header, so its mouse listeners run without a visible window.
     */
    private void clickHeader(int column) {
        JTableHeader header = table.getTable().getTableHeader();
        int x = (int) header.getHeaderRect(column).getCenterX();
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, 5, 1, false,
                MouseEvent.BUTTON1));
    }

    @Test
    public void headerClickSortsOnlyWhereSortingIsOn() {
        // Sorting is off until setSortingEnabled, so clicking Version leaves model order.
        clickHeader(2);
        assertEquals(List.of(a, b, c), viewOrder());
        table.setSortingEnabled(true);
        table.setSelectedRow(0);
        // First click on Name sorts ascending by file name: alpha (b), bravo (a), charlie (c); the
        // selected a moves from view row 0 to 1.
        clickHeader(1);
        assertEquals(List.of(b, a, c), viewOrder());
        assertSame(a, table.getRowItem(table.getSelectedRow()));
        assertEquals(1, table.getTable().getSelectedRow());
        // A second click reverses the order.
        clickHeader(1);
        assertEquals(List.of(c, a, b), viewOrder());
        // a tick in a sorted table stays a one-cell update: the selection survives
        tick(0);
        assertEquals(Boolean.TRUE, table.getValueAt(2, 0));
        assertEquals(1, table.getTable().getSelectedRow());
        assertSame(a, table.getRowItem(table.getSelectedRow()));
    }

    @Test
    public void ctrlCCopiesTheSelectedCell() throws Exception {
        table.setSortingEnabled(true);
        clickHeader(1);
        JTable t = table.getTable();
        // After sorting by Name, view row 0 is b, so column 2 holds its version 0.9.
        t.changeSelection(0, 2, false, false);
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
        KeyEvent key = new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c');
        // Fetches the Action bound to Ctrl+C while focused and runs it directly, as the key
        // binding would, without the table needing focus.
        Action copy = t.getActionMap().get(t.getInputMap(JComponent.WHEN_FOCUSED).get(ks));
        assertTrue(SwingUtilities.notifyAction(copy, ks, key, t, key.getModifiersEx()));
        Object copied = Toolkit.getDefaultToolkit().getSystemClipboard()
                .getData(DataFlavor.stringFlavor);
        assertEquals("0.9", copied);
    }

    @Test
    public void rowsWrittenPastTheEndReportTheirRowsAndSurviveAColumnChange() {
        Mod d = mod("delta.zip", true, "3", "OK");
        Object[] row = new Object[]{Boolean.TRUE, d, "3", "OK"};
        // Row 1 is inside the table, so writing it is an UPDATE.
        table.getTableModel().updateRow(row, 1);
        TableModelEvent e = events.get(events.size() - 1);
        assertEquals(TableModelEvent.UPDATE, e.getType());
        assertEquals(1, e.getLastRow());
        // row 3 stays an empty slot between the old rows and the new row 4
        table.getTableModel().updateRow(row, 4);
        e = events.get(events.size() - 1);
        // Rows 0 to 2 exist, so writing row 4 grows the model to 5 rows and reports 3 to 4 as
        // inserted, the empty slot included.
        assertEquals(TableModelEvent.INSERT, e.getType());
        assertEquals(3, e.getFirstRow());
        assertEquals(4, e.getLastRow());
        // A renderer set after rows exist changes the column setup; the five rows, with d at 4,
        // must still be there.
        table.getTableSchema().getColumn("Status").setRenderer(renderer);
        assertEquals(5, table.getTable().getRowCount());
        assertSame(d, table.getRowItem(4));
    }

    @Test
    public void columnMapWithoutIndexSourceShowsEveryColumnInPlace() {
        // With a null index source the mapping passes columns through unchanged: column 2 is
        // Version and row 1, column 3 is b's status.
        ColumnMappingTableModel map = new ColumnMappingTableModel();
        map.setSourceModel(table.getTableModel());
        map.setIndexSource(null);
        assertEquals("Version", map.getColumnName(2));
        assertEquals("not compatible", map.getValueAt(1, 3));
    }

    @Test
    public void mouseListenersOfTheTableGetItsClicks() {
        List<MouseEvent> clicks = new ArrayList<MouseEvent>();
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                clicks.add(e);
            }
        });
        // Sent to the ModTable component itself rather than its inner JTable; exactly one click
        // must reach the added listener.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        assertEquals(1, clicks.size());
    }
}
