package converter;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.jdesktop.beansbinding.Converter;

/**
 * Shows a transaction status code ('N', 'A', 'C') as its word and turns a word back into its code.
 */
public class TransactionStatusConverter extends Converter<Object, Object> {

    @Override
    public Object convertForward(Object value) {
        return switch (String.valueOf(value)) {
            case "N" -> "New";
            case "A" -> "Approved";
            case "C" -> "Cancelled";
            default -> String.valueOf(value);
        };
    }

    @Override
    public Object convertReverse(Object value) {
        return switch (String.valueOf(value)) {
            case "New" -> 'N';
            case "Approved" -> 'A';
            case "Cancelled" -> 'C';
            default -> throw new IllegalArgumentException("Unknown status: " + value);
        };
    }

    // A new, mutable model each time, so a caller may add its own items (such as "All").
    public ComboBoxModel<String> getModel() {
        return new DefaultComboBoxModel<>(new String[] { "New", "Approved", "Cancelled" });
    }
}
