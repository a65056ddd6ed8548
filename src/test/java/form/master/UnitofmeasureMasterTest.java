/*
 * Adds, edits and deletes unit BOX through UnitofmeasureMaster and checks the unitofmeasure row
 * with SQL after each step. It then selects PC, which item I1 uses, and expects delete to be
 * refused with the row unchanged.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class UnitofmeasureMasterTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Db.reset();
        // Item I1 created here is the record that keeps PC in use.
        Db.items("I1", "ONE", "GEN", null);
    }

    @Test
    public void addsEditsAndDeletesUnits() throws Exception {
        UnitofmeasureMaster form = Ui.call(UnitofmeasureMaster::new);
        Ui.run(() -> form.setBaseTitle("Unit of Measure"));
        Ui.run(() -> form.addButton.doClick());
        Ui.run(() -> text(form, 0).setText("BOX"));
        Ui.run(() -> form.saveButton.doClick());
        // Only the code was typed, so the save is refused for the missing description and nothing
        // is inserted.
        assertEquals("Value required for Unit of Measure Description.", Ui.lastMessage());
        Ui.run(() -> text(form, 1).setText("BOX OF 12"));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("BOX OF 12", Db.value("SELECT UnitOfMeasureDesc FROM unitofmeasure WHERE UnitOfMeasureCode = 'BOX'"));

        Ui.run(() -> form.editButton.doClick());
        Ui.run(() -> text(form, 1).setText("CASE"));
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("CASE", Db.value("SELECT UnitOfMeasureDesc FROM unitofmeasure WHERE UnitOfMeasureCode = 'BOX'"));

        Ui.answer(Ui.ok());
        Ui.run(() -> form.deleteButton.doClick());
        assertNull(Db.value("SELECT UnitOfMeasureDesc FROM unitofmeasure WHERE UnitOfMeasureCode = 'BOX'"));

        // PC is the unit of item I1.
        Ui.run(() -> form.selectRow(form.table, form.list.indexOf(form.entityManager.find(entity.Unitofmeasure.class, "PC"))));
        // Two answers, because this delete raises two dialogs: the confirmation and then the
        // refusal read on the next lines.
        Ui.answer(Ui.ok(), Ui.ok());
        Ui.run(() -> form.deleteButton.doClick());
        assertEquals("Cannot delete this record: it is still in use.", Ui.lastMessage());
        // PIECE still stored under PC shows the refused delete changed nothing.
        assertEquals("PIECE", Db.value("SELECT UnitOfMeasureDesc FROM unitofmeasure WHERE UnitOfMeasureCode = 'PC'"));
        Ui.run(form::dispose);
    }

    private static JTextField text(MasterForm form, int index) {
        return Ui.all(form.fieldPanel, JTextField.class).get(index);
    }
}
