/*
 * Table cell renderer that shows Date values as day-month-year followed by the time with seconds,
 * read through Calendar.getInstance. Any other value keeps the default rendering.
 */
package magic.launcher.table;

import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import magic.launcher.LauncherUtils;

public final class DateTimeCellRenderer extends DefaultTableCellRenderer {
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        // super sets the text, colours and selection look, so only the text is replaced below.
        JLabel component = (JLabel)super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
        // Non-Date values keep the text set by the default renderer.
        if (value instanceof Date) {
            Calendar cal = Calendar.getInstance();
            cal.setTime((Date)value);
            // rendered as dd-MM-yyyy HH:mm:ss, the date part as DateCellRenderer shows it
            StringBuilder dString = new StringBuilder();
            // Calendar.MONTH counts from 0, so March, stored as 2, is written "03" after the +1.
            dString.append(LauncherUtils.padNumber(cal.get(Calendar.DAY_OF_MONTH), 2)).append("-").append(LauncherUtils.padNumber(cal.get(Calendar.MONTH) + 1, 2)).append("-").append(LauncherUtils.padNumber(cal.get(Calendar.YEAR), 4));
            dString.append(" ").append(LauncherUtils.padNumber(cal.get(Calendar.HOUR_OF_DAY), 2)).append(":").append(LauncherUtils.padNumber(cal.get(Calendar.MINUTE), 2)).append(":").append(LauncherUtils.padNumber(cal.get(Calendar.SECOND), 2));
            component.setText(dString.toString());
        }

        return component;
    }
}
