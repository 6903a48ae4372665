/*
 * Table cell renderer that shows java.util.Date values as day-month-year text; any other value
 * keeps the text the default renderer gave it.
 */
package magic.launcher.table;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import magic.launcher.LauncherUtils;

public final class DateCellRenderer extends DefaultTableCellRenderer {
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        // The superclass first applies colours, border, focus and the value's toString text; for
        // dates that text is replaced below.
        JLabel component = (JLabel)super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        if (value instanceof Date) {
            Date date = (Date)value;
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Fields are read in the default time zone.
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar months are zero-based, so MONTH is 2 for March and is shifted to 3 before
            // printing.
            int month = cal.get(Calendar.MONTH) + 1;
            int year = cal.get(Calendar.YEAR);
            // rendered as dd-MM-yyyy
            StringBuilder dString = new StringBuilder();
            dString.append(LauncherUtils.padNumber(day, 2)).append("-").append(LauncherUtils.padNumber(month, 2)).append("-").append(LauncherUtils.padNumber(year, 4));
            component.setText(dString.toString());
        }

        return component;
    }
}
