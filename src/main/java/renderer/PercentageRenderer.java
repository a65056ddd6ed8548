/*
 * Renders a fraction as a right-aligned percentage; the % pattern multiplies by 100, so 0.125
 * shows as 12.50%; null shows blank and non-numbers use toString.
 */
package renderer;

import java.text.DecimalFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a fraction as a right-aligned percentage (0.05 as 5.00%).
 */
public class PercentageRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat format = new DecimalFormat("#,##0.00%");

    public PercentageRenderer() {
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
    }
}
