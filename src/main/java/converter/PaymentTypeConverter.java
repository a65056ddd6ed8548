package converter;

import org.jdesktop.beansbinding.Converter;

/**
 * Shows a payment type code ('M', 'C', 'O', '0') as its word and turns a word back into its code.
 * Any other code is shown as it is.
 */
public class PaymentTypeConverter extends Converter<Object, Object> {

    @Override
    public Object convertForward(Object value) {
        return switch (String.valueOf(value)) {
            case "M" -> "Cash";
            case "C" -> "Check";
            case "O" -> "Online";
            case "0" -> "Others";
            default -> String.valueOf(value);
        };
    }

    @Override
    public Object convertReverse(Object value) {
        String word = String.valueOf(value);
        return switch (word) {
            case "Cash" -> 'M';
            case "Check" -> 'C';
            case "Online" -> 'O';
            case "Others" -> '0';
            default -> {
                if (word.length() != 1) {
                    throw new IllegalArgumentException("Unknown payment type: " + value);
                }
                yield word.charAt(0);
            }
        };
    }
}
