/*
 * Walks the category master form through add, a failed validation, edit with cancel, a refused
 * duplicate code, edit with save and delete, checking the category table after each save. The
 * form's field panel holds the code text field first and the name second. Each message dialog is
 * answered with Ui.answer before the click that opens it.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class CategoryMasterTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Db.reset();
    }

    @Test
    public void addsEditsAndDeletesCategories() throws Exception {
        CategoryMaster form = Ui.call(CategoryMaster::new);
        Ui.run(() -> form.setBaseTitle("Category"));
        Ui.run(() -> form.addButton.doClick());
        Ui.run(() -> ((JTextField) Ui.all(form.fieldPanel, JTextField.class).get(0)).setText("C1"));
        // Queues the OK for the required-name message that the save raises.
        Ui.answer(Ui.ok());
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("Value required for Category Name.", Ui.lastMessage());
        Ui.run(() -> ((JTextField) Ui.all(form.fieldPanel, JTextField.class).get(1)).setText("LAMPS"));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("LAMPS", Db.value("SELECT CategoryName FROM category WHERE CategoryCode = 'C1'"));

        Ui.run(() -> form.editButton.doClick());
        Ui.run(() -> ((JTextField) Ui.all(form.fieldPanel, JTextField.class).get(1)).setText("SHADES"));
        // Cancel restores the stored name in both the table and the field.
        Ui.run(() -> form.cancelButton.doClick());
        assertEquals("LAMPS", Ui.call(() -> form.table.getValueAt(0, 1)));
        assertEquals("LAMPS", Ui.call(() -> ((JTextField) Ui.all(form.fieldPanel, JTextField.class).get(1)).getText()));
        // A refused duplicate of a stored code, then Cancel: the stored record stays listed.
        Ui.run(() -> form.addButton.doClick());
        Ui.run(() -> ((JTextField) Ui.all(form.fieldPanel, JTextField.class).get(0)).setText("C1"));
        Ui.run(() -> ((JTextField) Ui.all(form.fieldPanel, JTextField.class).get(1)).setText("DUP"));
        // Queues the OK for the error raised by saving a second C1.
        Ui.answer(Ui.ok());
        Ui.run(() -> form.saveButton.doClick());
        assertTrue(Ui.lastMessage(), Ui.lastMessage().startsWith("Unable to save"));
        // After the failed save, Cancel leaves one row, still holding the stored LAMPS.
        Ui.run(() -> form.cancelButton.doClick());
        assertEquals(1, (int) Ui.call(() -> form.table.getRowCount()));
        assertEquals("LAMPS", Ui.call(() -> form.table.getValueAt(0, 1)));

        // Reselects the row before editing it.
        Ui.run(() -> form.table.setRowSelectionInterval(0, 0));
        Ui.run(() -> form.editButton.doClick());
        Ui.run(() -> ((JTextField) Ui.all(form.fieldPanel, JTextField.class).get(1)).setText("BULBS"));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("BULBS", Db.value("SELECT CategoryName FROM category WHERE CategoryCode = 'C1'"));

        // The OK confirms the delete.
        Ui.answer(Ui.ok());
        Ui.run(() -> form.deleteButton.doClick());
        assertNull(Db.value("SELECT CategoryName FROM category WHERE CategoryCode = 'C1'"));
        Ui.run(form::dispose);
    }
}
