/*
 * Renders quantities right-aligned; the optional # decimals drop trailing zeros, so 3.0 shows as 3
 * and 1234.567 shows as 1,234.57; null shows blank.
 */
package renderer;

import java.text.DecimalFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a quantity right-aligned with up to two decimals.
 */
public class QuantityRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat format = new DecimalFormat("#,##0.##");

    public QuantityRenderer() {
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
    }
}
