/*
 * Renders numbers right-aligned with separators and exactly two decimals, so 1234.5 shows as
 * 1,234.50; null shows blank and other values use toString.
 */
package renderer;

import java.text.DecimalFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a money amount right-aligned with two decimals.
 */
public class AmountRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat format = new DecimalFormat("#,##0.00");

    public AmountRenderer() {
        setHorizontalAlignment(RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
    }
}
