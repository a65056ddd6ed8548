package control;

import java.awt.Toolkit;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * An editable combo box that completes typed text to the first item starting with it.
 */
public class Java2sAutoComboBox extends JComboBox<String> {

    private boolean strict = true;
    private boolean adjusting;

    public Java2sAutoComboBox(List<String> items) {
        super(new DefaultComboBoxModel<>(items.toArray(new String[0])));
        setEditable(true);
    }

    // When strict only the items can be chosen; otherwise free text is kept.
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    // The look and feel may replace the editor, so the completion is attached to each new one.
    @Override
    public void setEditor(ComboBoxEditor editor) {
        super.setEditor(editor);
        if (editor != null && editor.getEditorComponent() instanceof JTextComponent text
                && text.getDocument() instanceof AbstractDocument document) {
            document.setDocumentFilter(new CompletionFilter(text));
        }
    }

    // Text put in the editor by the combo itself (a selection or a cell value) is not completed.
    @Override
    public void configureEditor(ComboBoxEditor editor, Object item) {
        adjusting = true;
        try {
            super.configureEditor(editor, item);
        } finally {
            adjusting = false;
        }
    }

    // A strict combo turns a text into the item it matches and keeps its selection when none does.
    @Override
    public void setSelectedItem(Object item) {
        if (strict && item != null) {
            String match = findItem(item.toString(), true);
            item = match != null ? match : findItem(item.toString(), false);
            if (item == null) {
                Toolkit.getDefaultToolkit().beep();
                item = getSelectedItem();
            }
        }
        super.setSelectedItem(item);
    }

    // The item equal to the text when exact, else the first item starting with it, ignoring case.
    private String findItem(String text, boolean exact) {
        for (int i = 0; i < getItemCount(); i++) {
            String item = getItemAt(i);
            if (exact ? item.equalsIgnoreCase(text) : item.regionMatches(true, 0, text, 0, text.length())) {
                return item;
            }
        }
        return null;
    }

    private class CompletionFilter extends DocumentFilter {

        private final JTextComponent text;

        CompletionFilter(JTextComponent text) {
            this.text = text;
        }

        @Override
        public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr)
                throws BadLocationException {
            replace(fb, offset, 0, string, attr);
        }

        // Completes the typed text and selects the completed part, so typing on replaces it.
        @Override
        public void replace(FilterBypass fb, int offset, int length, String string, AttributeSet attrs)
                throws BadLocationException {
            if (adjusting || string == null || string.isEmpty()) {
                super.replace(fb, offset, length, string, attrs);
                return;
            }
            String current = fb.getDocument().getText(0, fb.getDocument().getLength());
            String typed = current.substring(0, offset) + string + current.substring(offset + length);
            String match = findItem(typed, false);
            if (match != null) {
                super.replace(fb, 0, current.length(), match, attrs);
                text.setCaretPosition(match.length());
                text.moveCaretPosition(typed.length());
            } else if (strict) {
                Toolkit.getDefaultToolkit().beep();
            } else {
                super.replace(fb, offset, length, string, attrs);
            }
        }
    }
}
