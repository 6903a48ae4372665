package magic.launcher.table;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RowClickListener extends MouseAdapter {

	private BaseTable baseTable;

	RowClickListener(BaseTable table) {
		baseTable = table;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// Modifiers are compared exactly, so a click with any key held down counts as neither left
		// nor right.
		boolean leftClick = e.getModifiers() == InputEvent.BUTTON1_MASK;
		boolean rightClick = e.getModifiers() == InputEvent.BUTTON3_MASK;

		if (leftClick && e.getClickCount() >= 2) {
			baseTable.fireActionPerformed();
			return;
		}
		if (rightClick && e.getClickCount() > 0) {
			final int rowHeight = baseTable.table.getRowHeight();
			// event is from the jtable
			Point pt = e.getPoint();
			double yPos = pt.getY();
			// View row from the click position, computed as floor(y / rowHeight). With
			// rowHeight 16, y=20 gives row 1, as does y=16, the row's top pixel line.
			int aRow = (int) (yPos / rowHeight);

			int nRows = baseTable.table.getRowCount();
			if (aRow < nRows) baseTable.firePropertyChange("MouseRightClick",
					-1, aRow);
		}
	}
}
