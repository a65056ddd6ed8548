package editor;

/**
 * Edits an Integer table cell in a field formatted by a decimal pattern.
 */
public class IntegerEditor extends NumberEditor {

    public IntegerEditor(String pattern) {
        super(pattern, Integer.class);
    }
}
