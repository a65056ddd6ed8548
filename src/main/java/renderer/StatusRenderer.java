package renderer;

import converter.TransactionStatusConverter;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a transaction status code as its word ('N' New, 'A' Approved, 'C' Cancelled).
 */
public class StatusRenderer extends DefaultTableCellRenderer {

    private final TransactionStatusConverter converter = new TransactionStatusConverter();

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : converter.convertForward(value).toString());
    }
}
