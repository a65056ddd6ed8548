package editor;

/**
 * Edits a Double table cell in a field formatted by a decimal pattern.
 */
public class DoubleEditor extends NumberEditor {

    public DoubleEditor(String pattern) {
        super(pattern, Double.class);
    }
}
