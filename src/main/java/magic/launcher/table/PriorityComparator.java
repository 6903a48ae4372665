package magic.launcher.table;

import java.util.Comparator;

/**
 * Compare two ColumnProperties based on the sort priority. They are equal if the
 * priority numbers (absolute values) are equal, if one priority number is less
 * than the other, then the column with the lesser number is less than the other.
 */
final class PriorityComparator implements Comparator {

	private BaseTable table;

	PriorityComparator(BaseTable table) {
	}

	@Override
	public final int compare(Object o, Object o1) {
		ColumnProperties p = (ColumnProperties) o;
		ColumnProperties p1 = (ColumnProperties) o1;
		int priority = Math.abs(p.getSortPriority());
		int priority1 = Math.abs(p1.getSortPriority());
		if (priority > priority1) return 1;
		if (priority < priority1) return -1;
		return 0;
	}
}
