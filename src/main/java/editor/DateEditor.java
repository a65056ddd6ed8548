/*
 * Table cell editor that shows a date chooser in MM/dd/yyyy form, loaded from the cell's Date and
 * giving back the chosen Date when editing stops.
 */
package editor;

import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a java.util.Date table cell with a date chooser.
 */
public class DateEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * One chooser serves every cell this editor edits, and each edit reloads its date.
     */
    private final JDateChooser dateChooser = new JDateChooser();

    public DateEditor() {
        dateChooser.setDateFormatString("MM/dd/yyyy");
        // The date field consumes Enter, so Enter ends the edit here.
        if (dateChooser.getDateEditor().getUiComponent() instanceof JTextField field) {
            field.addActionListener(e -> stopCellEditing());
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A cell value that is not a Date, null included, clears the chooser, and the edit then
        // gives null unless a date is picked.
        dateChooser.setDate(value instanceof Date date ? date : null);
        return dateChooser;
    }

    @Override
    public Object getCellEditorValue() {
        return dateChooser.getDate();
    }
}
