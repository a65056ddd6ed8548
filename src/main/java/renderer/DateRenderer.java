package renderer;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a date as MM/dd/yyyy; any other value is shown as it is.
 */
public class DateRenderer extends DefaultTableCellRenderer {

    private final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Date ? format.format(value) : value == null ? "" : value.toString());
    }
}
