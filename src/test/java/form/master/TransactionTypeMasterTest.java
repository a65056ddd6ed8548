/*
 * Adds transaction type XF with series DR through TransactionTypeMaster, renames it, then deletes
 * it, checking the transactiontype row with SQL after each step.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class TransactionTypeMasterTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Db.reset();
    }

    @Test
    public void addsEditsAndDeletesTransactionTypes() throws Exception {
        TransactionTypeMaster form = Ui.call(TransactionTypeMaster::new);
        Ui.run(() -> form.setBaseTitle("Transaction Type"));
        Ui.run(() -> form.addButton.doClick());
        Ui.run(() -> Ui.all(form.fieldPanel, JTextField.class).get(0).setText("XF"));
        Ui.run(() -> Ui.all(form.fieldPanel, JTextField.class).get(1).setText("TRANSFER"));
        // Picks DR in the first BaseLookup found on the panel; the saved SeriesCode must then
        // equal it.
        Ui.lookup(Ui.find(form.fieldPanel, BaseLookup.class, null), "DR");
        Ui.run(() -> form.saveButton.doClick());
        // CONCAT_WS gives 'TRANSFER DR' only if both the description and the series were saved.
        assertEquals("TRANSFER DR", Db.value("SELECT CONCAT_WS(' ', TypeDesc, SeriesCode) FROM transactiontype WHERE TypeCode = 'XF'"));

        Ui.run(() -> form.editButton.doClick());
        Ui.run(() -> Ui.all(form.fieldPanel, JTextField.class).get(1).setText("TRANSFER OUT"));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("TRANSFER OUT", Db.value("SELECT TypeDesc FROM transactiontype WHERE TypeCode = 'XF'"));

        // Must come before the delete click; after it the row is expected to be gone.
        Ui.answer(Ui.ok());
        Ui.run(() -> form.deleteButton.doClick());
        assertNull(Db.value("SELECT TypeDesc FROM transactiontype WHERE TypeCode = 'XF'"));
        Ui.run(form::dispose);
    }
}
