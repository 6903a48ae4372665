/*
 * Wraps a Swing JTable in a panel with a scroll pane and a row-count label, and lets callers work
 * in model row and column indices while the table shows a sorted, column-filtered view. Data flows
 * from the BaseTableModel that the subclass supplies, through a ColumnMappingTableModel that maps
 * view columns to model columns, then through a RowIndexMap that orders rows, and the JTable
 * displays that last model. The panel also acts as a TableModel itself by delegating to the base
 * model. It re-fires model and selection events to its own listeners with itself as the source.
 * Structure changes reapply the column schema: widths, renderers, editors and the initial sort
 * order.
 */
package magic.launcher.table;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import magic.launcher.LauncherUtils;

public abstract class BaseTable extends JPanel implements ActionListener, ListSelectionListener, TableModelListener, TableModel, ConfigurableTable {

	/**
	 * Package-visible so that RowClickListener can read the row height and row count directly;
	 * getTable creates it on first use.
	 */
	JTable table = null;
	private JScrollPane scrollPane = null;
	private JLabel rowCountLabel = null;
	/**
	 * Row-ordering layer between the column map and the JTable; header clicks drive its sorting
	 * through HeaderSortListener.
	 */
	private RowIndexMap rowIndexMap = null;
	private ColumnMappingTableModel columnIndexMap = null;
	private BaseTableModel tableModel = null;
	/**
	 * Holds this panel's own action, selection and table-model listeners, kept apart from the
	 * Swing listener lists of the panel and the table.
	 */
	private EventListenerList listenerList = new EventListenerList();
	private static String rightClickProperty = "MouseRightClick";
	/**
	 * These static values are shared by every instance, so changing a word affects the labels of
	 * all tables; the default visibility applies only to labels created afterwards.
	 */
	private static String rowsWord = "rows";
	private static String rowWord = "row";
	private static boolean rowCountVisibleByDefault = false;
	private boolean autoResizeEnabled = true;

	private void addActionListenerInternal(ActionListener al) {
		listenerList.add(ActionListener.class, al);
	}

	private void addSelectionListener(ListSelectionListener listener) {
		listenerList.add(ListSelectionListener.class, listener);
	}

	@Override
	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
	}

	/**
	 * Adds to the existing selection rather than replacing it; a model row with no view position
	 * (a negative result) is ignored.
	 */
	private void selectRow(int modelRow) {
		int tableRow = getRowIndexMap().toViewRow(modelRow);
		if (tableRow >= 0)
			getTable().addRowSelectionInterval(tableRow, tableRow);
	}

	@Override
	public void addTableModelListener(TableModelListener l) {
		listenerList.add(TableModelListener.class, l);
	}

	/**
	 * Discards the JTable's current edit without storing the edited value.
	 */
	private void cancelEditing() {
		getTable().editingCanceled(new ChangeEvent(getTable()));
	}

	private JLabel getRowCountLabel() {
		if (rowCountLabel == null) {
			rowCountLabel = new JLabel("22 rows");
			rowCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			rowCountLabel.setVisible(rowCountVisibleByDefault);
		}
		return rowCountLabel;
	}

	/**
	 * RowClickListener raises this on a left double-click; every registered ActionListener gets
	 * one shared event with this panel as source and an empty command.
	 */
	protected final void fireActionPerformed() {
		ActionEvent e = null;
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				// Lazily create the event:
				if (e == null) {
					e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
				}
				((ActionListener) listeners[i + 1]).actionPerformed(e);
			}
		}
	}

	/**
	 * Re-issues a model event with this panel as source, copying its row range, column and type,
	 * so BaseTable's listeners see the same change the base model reported.
	 */
	private void fireTableModelEvent(TableModelEvent tme) {
		TableModelEvent tpe = null;
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TableModelListener.class) {
				// Lazily create the event:
				if (tpe == null)
					tpe = new TableModelEvent(this, tme.getFirstRow(),
							tme.getLastRow(), tme.getColumn(), tme.getType());
				((TableModelListener) listeners[i + 1]).tableChanged(tpe);
			}
		}
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		return getTableModel().getColumnClass(columnIndex);
	}

	@Override
	public int getColumnCount() {
		return getTableModel().getColumnCount();
	}

	/**
	 * Like the other lazy getters, reports a construction failure through handleError and returns
	 * null, leaving the field unset so the next call tries again.
	 */
	private ColumnMappingTableModel getColumnIndexMap() {
		if (columnIndexMap == null) {
			try {
				columnIndexMap = new ColumnMappingTableModel();
			} catch (Exception e) {
				handleError(e);
			}
		}
		return columnIndexMap;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return getTableModel().getColumnName(columnIndex);
	}

	public final ColumnDefinition getTableSchema() {
		return getTableModel().getTableSchema();
	}

	@Override
	public int getRowCount() {
		return getTableModel().getRowCount();
	}

	public final JScrollPane getScrollPane() {
		if (scrollPane == null) {
			try {
				scrollPane = new JScrollPane();
				scrollPane.setName("ScrollPane");
				scrollPane
						.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				scrollPane
						.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
				scrollPane.setViewportView(getTable());
			} catch (Exception e) {
				handleError(e);
			}
		}
		return scrollPane;
	}

	/**
	 * Maps the JTable's selected view column back to its model column through the column map.
	 */
	private int getSelectedModelColumn() {
		int selectedViewColumn = getTable().getSelectedColumn();
		return getColumnIndexMap().viewToModel(selectedViewColumn);
	}

	private int getSelectedColumnCount() {
		return getTable().getSelectedColumnCount();
	}

	private int[] getSelectedModelColumns() {
		// returns the model columns of the selected view columns
		int[] selectedViewColumns = getTable().getSelectedColumns();
		int[] selectedModelColumns = new int[selectedViewColumns.length];

		ColumnMappingTableModel colIndex = getColumnIndexMap();
		for (int i = 0; i < selectedModelColumns.length; i++) {
			int modelIdx = colIndex.viewToModel(selectedViewColumns[i]);
			selectedModelColumns[i] = modelIdx;
		}
		return selectedModelColumns;
	}

	/**
	 * Maps the selected view row to its model row; with nothing selected the JTable reports -1,
	 * which is passed to toModelRow unchanged.
	 */
	@Override
	public final int getSelectedModelRow() {
		int selectedRow = getTable().getSelectedRow();
		return getRowIndexMap().toModelRow(selectedRow);
	}

	/**
	 * Caps the selection count at the row count, e.g. 5 selected rows against 3 model rows yields
	 * 3.
	 */
	private int getVisibleSelectedRowCount() {
		int count = getTable().getSelectedRowCount();
		int rows = getRowCount();
		return count > rows ? rows : count;
	}

	/**
	 * The result keeps the ascending view order that getSelectedRows returns, not model order.
	 */
	public final int[] getSelectedModelRows() {
		// return array of model row indices selected
		int[] selectedViewRows = getTable().getSelectedRows();
		int[] selectedModelRows = new int[selectedViewRows.length];

		RowIndexMap rowIdx = getRowIndexMap();
		for (int i = 0; i < selectedModelRows.length; i++) {
			int modelIdx = rowIdx.toModelRow(selectedViewRows[i]);
			selectedModelRows[i] = modelIdx;
		}
		return selectedModelRows;
	}

	private boolean isSorted() {
		return getRowIndexMap().isSortEnabled();
	}

	@Override
	public final JTable getTable() {
		if (table == null) {
			try {
				// Built with single-row selection, no column selection and auto-resize off;
				// setBounds later switches auto-resize on when there is spare width.
				table = new JTable();
				table.setName("Table");
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				RowIndexMap rowIdx = getRowIndexMap();
				table.setColumnSelectionAllowed(false);
				// Header clicks go to a HeaderSortListener bound to the row map, so clicking a
				// column header sorts through the row map.
				HeaderSortListener hs = new HeaderSortListener(rowIdx, table, rowIdx);
				JTableHeader th = table.getTableHeader();
				th.addMouseListener(hs);
				// Makes the JTable stop editing when it loses focus instead of leaving the editor
				// open.
				table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
			} catch (Exception e) {
				handleError(e);
			}
		}
		return table;
	}

	/**
	 * The constructor normally sets this from createTableModel; a ListTableModel is created here
	 * only when that returned null.
	 */
	public final BaseTableModel getTableModel() {
		if (tableModel == null) {
			try {
				tableModel = new ListTableModel();
			} catch (Exception e) {
				handleError(e);
			}
		}
		return tableModel;
	}

	private RowIndexMap getRowIndexMap() {
		if (rowIndexMap == null) {
			try {
				rowIndexMap = new RowIndexMap();
			} catch (Exception e) {
				handleError(e);
			}
		}
		return rowIndexMap;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return getTableModel().getValueAt(rowIndex, columnIndex);
	}

	/**
	 * Always returns exactly getColumnCount values. A stored row of 2 values in a 4-column table
	 * becomes [v0, v1, null, null], and one of 5 values keeps its first 4. A row that already fits
	 * is returned as stored.
	 */
	private Object[] getRowValues(int rowIndex) {
		Object[] values = getTableModel().getRow(rowIndex);
		if (values.length != getColumnCount()) {
			// pad or cut the row to the column count
			Object[] rowValues = new Object[getColumnCount()];
			for (int i = 0; i < Math.min(values.length, getColumnCount()); i++)
				rowValues[i] = values[i];
			return rowValues;
		} else
			return values;
	}

	/**
	 * Finds the column by name in the schema; the row is a model row index.
	 */
	private Object getValueByColumnName(int row, String columnName) {
		int c = getTableModel().getTableSchema().indexOfName(columnName);
		return getTableModel().getValueAt(row, c);
	}

	private void handleError(Throwable e) {
		LauncherUtils.handleException(this, e);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return getTableModel().isCellEditable(rowIndex, columnIndex);
	}

	private void removeActionListenerInternal(ActionListener al) {
		listenerList.remove(ActionListener.class, al);
	}

	public final void clearRows() {
		getTableModel().clearRows();
	}

	private void removeSelectionListener(ListSelectionListener listener) {
		listenerList.remove(ListSelectionListener.class, listener);
	}

	public final void removeRow(int rowIndex) {
		getTableModel().removeRow(rowIndex);
	}

	private void addRow(Object[] aRow, int rowIndex) {
		getTableModel().addRow(aRow, rowIndex);
	}

	private void addRows(Object[][] rows, int startRowIndex) {
		getTableModel().addRows(rows, startRowIndex);
	}

	@Override
	public void removeTableModelListener(TableModelListener l) {
		listenerList.remove(TableModelListener.class, l);
	}

	/**
	 * Takes model indices and converts both before checking them, so a row or column with no view
	 * position is ignored rather than scrolled to.
	 */
	public final void scrollToCell(int row, int column) {
		row = getRowIndexMap().toViewRow(row);
		column = getColumnIndexMap().modelToView(column);
		if (row < 0) return; // out of range
		if (column < 0) return; // out of range
		Rectangle cellRect = getTable().getCellRect(row, column, true);
		getTable().scrollRectToVisible(cellRect);

	}

	public final void setTableSchema(ColumnDefinition tableColumnDefinition) {
		getTableModel().setTableSchema(tableColumnDefinition);
	}

	/**
	 * Disabling also hides the whole panel, and enabling shows it again.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		setVisible(enabled);
		super.setEnabled(enabled);
	}

	public final void setMultipleSelection() {
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/**
	 * Replaces the selection with a single row. A model row that has no view row clears the
	 * selection, which setSelectedRows relies on when it passes -1.
	 */
	@Override
	public final void setSelectedModelRow(int modelRowIndex) {
		int viewRow = getRowIndexMap().toViewRow(modelRowIndex);
		if (viewRow < 0) {
			getTable().clearSelection();
			return;
		}
		getTable().setRowSelectionInterval(viewRow, viewRow);
	}

	private void setSelectionMode(int selectionMode) {
		getTable().setSelectionMode(selectionMode);
	}

	private void resetSelectionMode() {
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public final void setSortEnabled(boolean sortable) {
		getRowIndexMap().setSortEnabled(sortable);
	}

	/**
	 * Runs when the base model reports a structure change. Pairs the i-th column of the JTable
	 * column model with the i-th visible model column, stopping at whichever list is shorter, and
	 * sets width, renderer and editor on it.
	 */
	private void applyTableSchema(ColumnDefinition tableColumnDefinition) {
		int[] modelIndices = tableColumnDefinition.getVisibleColumnIndices();

		// Set column widths for each visible column
		TableColumnModel tcm = getTable().getColumnModel();

		int nTC = tcm.getColumnCount();
		Map map = new HashMap();
		List cols = new ArrayList();
		for (int i = 0; i < modelIndices.length && i < nTC; i++) {
			// get the model column
			int n = tableColumnDefinition.getColumnPosition(modelIndices[i]);
			ColumnProperties cp = tableColumnDefinition.getColumnAt(n);
			TableColumn tc = tcm.getColumn(i);
			// Weight is scaled by 10 into pixels, so a weight of 12 gives a preferred width of
			// 120.
			tc.setPreferredWidth(cp.getWeight() * 10);
			// The renderer for the column's class is installed first and replaced only when the
			// column properties carry their own; editors follow the same rule.
			TableCellRenderer tr = ColumnTypes.rendererFor(cp.getColumnClass());
			tc.setCellRenderer(tr);
			if ((tr = cp.getRenderer()) != null) tc.setCellRenderer(tr);

			TableCellEditor ce = ColumnTypes.editorFor(cp.getColumnClass());
			tc.setCellEditor(ce);
			if ((ce = cp.getEditor()) != null) tc.setCellEditor(ce);
			// The sign of the sort priority gives the direction and its absolute value gives the
			// rank. Collected columns are keyed by their properties so that their view position
			// can be recovered after sorting.
			if (cp.getSortPriority() == 0) continue; // column takes no part in sorting
			cols.add(cp);
			map.put(cp, new Integer(i));
		}

		ColumnProperties[] sortedArray = (ColumnProperties[]) cols.toArray(new ColumnProperties[cols.size()]);
		// Sorts by absolute priority. For example, view columns 0 and 2 with priorities -2 and 1
		// give order [2, 0] and ascending [true, false], so column 2 sorts first ascending, then
		// column 0 descending.
		Arrays.sort(sortedArray, getColumnComparator());
		int[] order = new int[sortedArray.length];
		boolean[] ascending = new boolean[sortedArray.length];
		for (int i = 0; i < sortedArray.length; i++) {
			ColumnProperties cp = sortedArray[i];
			order[i] = ((Integer) map.get(cp)).intValue();
			ascending[i] = cp.getSortPriority() > 0;
		}
		// When no column takes part in sorting, the row map's current sort order is left as it is.
		if (order.length > 0) {
			rowIndexMap.setSortOrder(order, ascending);
		}
	}

	private Comparator getColumnComparator() {
		return new PriorityComparator(this);
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		getTableModel().setValueAt(aValue, rowIndex, columnIndex);
	}

	private void setValueByColumnName(Object aValue, int row, String columnName) {
		int c = getTableModel().getTableSchema().indexOfName(columnName);
		getTableModel().setValueAt(aValue, row, c);
	}

	/**
	 * Takes a model column but passes the row map the view column, the index space that the row
	 * map's column-mapped source presents.
	 */
	private void sortByColumn(int modelColumn) {
		int viewColumn = getColumnIndexMap().modelToView(modelColumn);
		getRowIndexMap().sortByColumn(viewColumn, true);
	}

	private void setColumnSorted(int modelColumn, boolean ascending) {
		int viewColumn = getColumnIndexMap().modelToView(modelColumn);
		getRowIndexMap().sortByColumn(viewColumn, ascending);
	}

	private static String getRowsWord() {
		return rowsWord;
	}

	private static void setRowsWord(String word) {
		rowsWord = word;
	}

	private boolean isRowCountVisible() {
		return getRowCountLabel().isVisible();
	}

	private void setRowCountVisible(boolean visible) {
		getRowCountLabel().setVisible(visible);
	}

	private static String getRowWord() {
		return rowWord;
	}

	private static void setRowWord(String word) {
		rowWord = word;
	}

	private static boolean isRowCountVisibleByDefault() {
		return rowCountVisibleByDefault;
	}

	private static void setRowCountVisibleByDefault(boolean newDef) {
		rowCountVisibleByDefault = newDef;
	}

	private void updateRow(Object[] aRow, int rowIndex) {
		tableModel.updateRow(aRow, rowIndex);
	}

	private void updateRows(Object[][] rows, int startRowIndex) {
		tableModel.updateRows(rows, startRowIndex);
	}

	/**
	 * createTableModel runs before the subclass's own field initializers and constructor body, so
	 * an implementation cannot rely on subclass fields being set.
	 */
	public BaseTable() {
		super();
		tableModel = createTableModel();
		initComponents();
	}

	/**
	 * Builds the panel and wires the table, its models and listeners.<br>
	 */
	private void initComponents() {
		setName("RBaseTable");
		setLayout(new BorderLayout());
		setSize(200, 200);
		add(getScrollPane(), java.awt.BorderLayout.CENTER);
		add(getRowCountLabel(), java.awt.BorderLayout.SOUTH);
		// Order matters: the chain from base model to column map to row map is wired before the
		// row map becomes the JTable's model. The panel listens to the base model so it can
		// reapply the schema and refresh the row count.
		getTableModel().addTableModelListener(this);
		getTable().getSelectionModel().addListSelectionListener(this);
		getColumnIndexMap().setSourceModel(getTableModel());
		// The base model also serves as the index source, so the column map takes its column list
		// from the schema's visible column indices.
		getColumnIndexMap().setIndexSource(getTableModel());
		getRowIndexMap().setIndexSource(getColumnIndexMap());
		getTable().setModel(getRowIndexMap());
		getTable().addMouseListener(new RowClickListener(this));
		// Ctrl+C while the table has focus reaches actionPerformed with the command "Copy".
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK,
				false);
		getTable().registerKeyboardAction(this, "Copy", ks,
				JComponent.WHEN_FOCUSED);
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// A null event, or one whose first row is HEADER_ROW, marks a structure change, as
		// fireTableStructureChanged sends when the schema is set or edited. Only then are widths,
		// editors and sort order reapplied.
		if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW)
			applyTableSchema(tableModel.getTableSchema());
		fireTableModelEvent(e);
		// The singular word is used only for exactly one row, e.g. "1 row", "0 rows", "7 rows".
		int rows = tableModel.getRowCount();
		if (rows == 1)
			getRowCountLabel().setText("1 " + getRowWord());
		else
			getRowCountLabel().setText(tableModel.getRowCount() + " " + getRowsWord());
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		ListSelectionEvent lse = null;
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ListSelectionListener.class) {
				// Lazily create the event:
				if (lse == null) {
					// translate the model row range to the view row range
					IntRange modelRange = new IntRange(e.getFirstIndex(),
							e.getLastIndex());
					IntRange viewRange = getRowIndexMap().toViewRange(modelRange);
					lse = new ListSelectionEvent(this, viewRange.getMin(), viewRange
							.getMax(), e.getValueIsAdjusting());
				}
				((ListSelectionListener) listeners[i + 1]).valueChanged(lse);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Copies the selected cell's text to the system clipboard. The indices are view indices
		// and the value comes from the JTable, so the copy matches what is displayed; a null cell
		// copies an empty string.
		if (e.getActionCommand().equalsIgnoreCase("Copy")) {
			int row = getTable().getSelectedRow();
			int col = getTable().getSelectedColumn();
			if (row < 0 || col < 0) return; // nothing to be done
			Object obj = getTable().getValueAt(row, col);
			if (obj == null) obj = "";
			StringSelection stsel = new StringSelection(obj.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel,
					stsel);
		}

	}

	/**
	 * Callback method to create the table model - called from the constructor<br>
	 * 
	 */
	protected abstract BaseTableModel createTableModel();

	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Picks the resize mode on each resize. When the new width exceeds the total preferred
		// column width plus the vertical scrollbar, columns stretch to fill; otherwise auto-resize
		// is off and the horizontal scrollbar takes over. For example, with columns 300 wide, a
		// 15-pixel scrollbar and width 400, 400 > 315, so columns stretch. With no columns the
		// mode is left unchanged.
		if (isAutoResizeEnabled()) {
			int preferredWidth = getTotalColumnWidth();
			if (preferredWidth > 0) {
				if (width > preferredWidth + getScrollPane().getVerticalScrollBar().getWidth()) {
					// The mode is set only when it differs, because JTable resizes and repaints on
					// every setAutoResizeMode call.
					if (getTable().getAutoResizeMode() != javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS)
						getTable().setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				} else {
					if (getTable().getAutoResizeMode() != javax.swing.JTable.AUTO_RESIZE_OFF)
						getTable().setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
				}
			}
		}
		super.setBounds(x, y, width, height);
	}

	private int getTotalColumnWidth() {
		int preferredWidth = 0;

		Enumeration columns = getTable().getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			TableColumn tc = (TableColumn) columns.nextElement();
			preferredWidth += tc.getPreferredWidth();
		}
		return preferredWidth;
	}

	private boolean isAutoResizeEnabled() {
		return autoResizeEnabled;
	}

	/**
	 * When this is off, setBounds leaves the table in whatever resize mode it last had.
	 */
	public final void setAutoResizeEnabled(boolean autoResize) {
		autoResizeEnabled = autoResize;
	}

	/**
	 * Row height follows the font as ascent plus descent, e.g. 12 + 3 gives rows 15 pixels high.
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		getTable().setFont(font);
		FontMetrics fm = getTable().getFontMetrics(font);
		getTable().setRowHeight(fm.getAscent() + fm.getDescent());
	}

	@Override
	public Font getFont() {
		return super.getFont();
	}

	/**
	 * Name and title are stored in the schema; with no schema the getters return null and the
	 * setters do nothing.
	 */
	@Override
	public final String getTableName() {
		ColumnDefinition colDefn = getTableModel().getTableSchema();
		if (colDefn == null) return null;
		return colDefn.getName();
	}

	@Override
	public final String getTitle() {
		ColumnDefinition colDefn = getTableModel().getTableSchema();
		if (colDefn == null) return null;
		return colDefn.getTitle();
	}

	@Override
	public final void setTableName(String name) {
		ColumnDefinition colDefn = getTableModel().getTableSchema();
		if (colDefn == null) return;
		colDefn.setName(name);
	}

	@Override
	public final void setTitle(String title) {
		ColumnDefinition colDefn = getTableModel().getTableSchema();
		if (colDefn == null) return;
		colDefn.setTitle(title);
	}

	@Override
	public final void refresh() {
		// does nothing
	}

	/**
	 * Model rows with no view row are skipped. In the default single-selection mode
	 * addSelectionInterval replaces the selection, so only the last mapped row stays selected
	 * unless setMultipleSelection was called.
	 */
	public final void setSelectedRows(int[] modelRows) {
		setSelectedModelRow(-1); // clear the selection before adding to it
		if (modelRows == null) return;

		ListSelectionModel lsm = getTable().getSelectionModel();
		for (int i = 0; i < modelRows.length; i++) {
			int viewRow = getRowIndexMap().toViewRow(modelRows[i]);
			if (viewRow >= 0) lsm.addSelectionInterval(viewRow, viewRow);
		}
	}
}
