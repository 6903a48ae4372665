/*
 * Holds a table's rows in an ObjectGrid and describes its columns through a ColumnDefinition that
 * the subclass creates during construction. Each mutation writes to the grid and then fires the
 * matching AbstractTableModel event. The model listens to its schema, so a schema change is
 * re-announced as a structure change. Because createTableSchema runs from this constructor, it
 * runs before the subclass's field initializers.
 */
package magic.launcher.table;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public abstract class BaseTableModel extends AbstractTableModel implements ChangeListener, ColumnIndexSource {

	private ColumnDefinition tableSchema;
	private ObjectGrid rowStore = new ObjectGrid();

	@Override
	public Class getColumnClass(int columnIndex) {
		// Columns unknown to the schema have a null class and an empty name, and are never
		// editable.
		ColumnProperties cp = tableSchema.getColumnProperties(columnIndex);
		if (cp == null) return null;
		return cp.getColumnClass();
	}

	@Override
	public int getColumnCount() {
		return tableSchema.getColumnCount();
	}

	@Override
	public final int[] getColumnIndices() {
		return tableSchema.getVisibleColumnIndices();
	}

	@Override
	public String getColumnName(int columnIndex) {
		ColumnProperties cp = tableSchema.getColumnProperties(columnIndex);
		if (cp == null) return "";
		return cp.getName();
	}

	public final ColumnDefinition getTableSchema() {
		return tableSchema;
	}

	/**
	 * Copies the stored row array but not its elements; a missing row stays null.
	 */
	private Object[] getRowCopy(int rowIndex) {
		Object[] values = rowStore.getRow(rowIndex);
		if (values == null) return values;
		Object[] result = new Object[values.length];
		System.arraycopy(values, 0, result, 0, result.length);
		return result;
	}

	public int getRowCount() {
		return rowStore.getRowCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return rowStore.getValueAt(rowIndex, columnIndex);
	}

	public final Object[] getRow(int rowIndex) {
		return rowStore.getRow(rowIndex);
	}

	public final void addRow(Object[] aRow, int rowIndex) {
		rowStore.insertRow(aRow, rowIndex);
		fireTableRowsInserted(rowIndex, rowIndex);
	}

	/**
	 * An empty batch changes nothing and fires nothing. Otherwise one insert event spans the
	 * block, e.g. 3 rows at index 5 report rows 5 to 7.
	 */
	public final void addRows(Object[][] rows, int startRowIndex) {
		if (rows.length <= 0) return;
		for (int i = 0; i < rows.length; i++) {
			rowStore.insertRow(rows[i], startRowIndex + i);
		}
		fireTableRowsInserted(startRowIndex, startRowIndex + rows.length - 1);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		ColumnProperties cp = tableSchema.getColumnProperties(columnIndex);
		if (cp == null) return false;
		return cp.isEditable();
	}

	public final void clearRows() {
		rowStore.clear();
		fireTableDataChanged();
	}

	/**
	 * The delete event is fired only when the grid's row count actually dropped.
	 */
	public final void removeRow(int rowIndex) {
		int rowCount = rowStore.getRowCount();
		rowStore.removeRow(rowIndex);
		if (rowStore.getRowCount() != rowCount)
			fireTableRowsDeleted(rowIndex, rowIndex);
	}

	/**
	 * Moves the change listener from the old schema to the new one, so only the current schema can
	 * trigger stateChanged. It then resizes the grid's columns and reports a structure change.
	 */
	public final void setTableSchema(ColumnDefinition tableColumnDefinition) {
		if (tableSchema != null)
			tableSchema.removeChangeListener(this);
		tableColumnDefinition.addChangeListener(this);
		tableSchema = tableColumnDefinition;
		rowStore.setColumnCount(tableSchema.getColumnCount());
		fireTableStructureChanged();
	}

	private void setCellValue(Object aValue, int rowIndex, int columnIndex) {
		rowStore.setValueAt(aValue, rowIndex, columnIndex);
	}

	/**
	 * Writing past the end can grow the grid. Growth is reported as rows inserted from the old
	 * count to the new last row, e.g. growing from 3 rows to 6 reports rows 3 to 5; otherwise it
	 * is a single cell update.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		int rowCount = rowStore.getRowCount();
		setCellValue(aValue, rowIndex, columnIndex);
		if (rowStore.getRowCount() > rowCount)
			fireTableRowsInserted(rowCount, rowStore.getRowCount() - 1);
		else
			fireTableCellUpdated(rowIndex, columnIndex);
	}

	/**
	 * If the write grew the grid, rows from the old count up to rowIndex are reported as inserted;
	 * otherwise the one row is reported as updated.
	 */
	public final void updateRow(Object[] aRow, int rowIndex) {
		int rowCount = rowStore.getRowCount();
		rowStore.setRow(aRow, rowIndex);
		if (rowStore.getRowCount() > rowCount)
			fireTableRowsInserted(rowCount, rowIndex);
		else
			fireTableRowsUpdated(rowIndex, rowIndex);
	}

	/**
	 * If the grid grew, the whole written block is reported as inserted; otherwise the block is
	 * reported as updated.
	 */
	public final void updateRows(Object[][] rows, int startRowIndex) {
		int rowCount = rowStore.getRowCount();
		for (int i = 0; i < rows.length; i++) {
			rowStore.setRow(rows[i], startRowIndex + i);
		}
		if (rowStore.getRowCount() > rowCount)
			fireTableRowsInserted(startRowIndex, startRowIndex + rows.length - 1);
		else
			fireTableRowsUpdated(startRowIndex, startRowIndex + rows.length - 1);
	}

	private void fillColumn(Object aValue, int columnIndex) {
		rowStore.fillColumn(aValue, columnIndex);
		fireTableChanged(new TableModelEvent(this, 0, rowStore.getRowCount(), columnIndex));
	}

	private void updateRowValue(Object aValue, int rowIndex) {
		rowStore.fillRow(aValue, rowIndex);
		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	public BaseTableModel() {
		setTableSchema(createTableSchema());
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		setTableSchema(tableSchema); // inform that the table has changed
		// structure
	}

	protected abstract ColumnDefinition createTableSchema();
}
