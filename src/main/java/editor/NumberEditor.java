/*
 * Shared number cell editor that shows the cell value in a right-aligned formatted field. Enter
 * and a lasting loss of focus both go through stopCellEditing, which parses the text and lets the
 * edit end only when the text is a number of the given class.
 */
package editor;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Base of the table cell editors that edit a number of one class in a field formatted by a decimal pattern.
 */
public abstract class NumberEditor extends DefaultCellEditor {

    private final JFormattedTextField field;

    protected NumberEditor(String pattern, Class<? extends Number> valueClass) {
        super(new JFormattedTextField());
        field = (JFormattedTextField) getComponent();
        NumberFormatter formatter = new NumberFormatter(new DecimalFormat(pattern));
        // The formatter hands back values of this class, so with pattern "#,##0.00" and Double the
        // text "1,234.5" commits as 1234.5.
        formatter.setValueClass(valueClass);
        field.setFormatterFactory(new DefaultFormatterFactory(formatter));
        field.setHorizontalAlignment(JTextField.RIGHT);
        // Leaving the field keeps the text as typed rather than committing or reverting it, so the
        // check in stopCellEditing decides.
        field.setFocusLostBehavior(JFormattedTextField.PERSIST);
        // Enter is rebound so it runs the same check instead of the field's own action.
        field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "commit");
        field.getActionMap().put("commit", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        });
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // A temporary loss, such as to a popup, leaves the edit open.
                if (!e.isTemporary()) {
                    stopCellEditing();
                }
            }
        });
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        field.setValue(value);
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        // The last committed value; stopCellEditing commits the text before the table reads it.
        return field.getValue();
    }

    // Text that is no number (empty text included) keeps the editor open with the text selected.
    @Override
    public boolean stopCellEditing() {
        try {
            field.commitEdit();
        } catch (ParseException e) {
            Toolkit.getDefaultToolkit().beep();
            field.selectAll();
            return false;
        }
        return super.stopCellEditing();
    }
}
