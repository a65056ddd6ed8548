package renderer;

import converter.PaymentTypeConverter;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a payment type code as its word ('M' Cash, 'C' Check, 'O' Online, '0' Others).
 */
public class PaymentTypeRenderer extends DefaultTableCellRenderer {

    private final PaymentTypeConverter converter = new PaymentTypeConverter();

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : converter.convertForward(value).toString());
    }
}
