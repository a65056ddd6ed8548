/*
 * Checks that a series' next number, set in the series master, numbers the next delivery. The form
 * first refuses a series without a prefix; then the DR series' next number is set to 25.
 * Numbering, a minimal BaseTransaction, draws two numbers from that series the way a saved
 * delivery does.
 */
package form.master;

import static org.junit.Assert.assertEquals;

import entity.Series;
import entity.Transactiontype;

import form.transaction.BaseTransaction;

import javax.persistence.Persistence;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class SeriesMasterTest {

    @BeforeClass
    public static void setUp() throws Exception {
        Db.reset();
    }

    @Test
    public void changedNextNumberNumbersTheNextDelivery() throws Exception {
        SeriesMaster form = Ui.call(SeriesMaster::new);
        Ui.run(() -> form.setBaseTitle("Series"));
        Ui.run(() -> form.addButton.doClick());
        Ui.run(() -> Ui.all(form.fieldPanel, JTextField.class).get(0).setText("XS"));
        // Queues the OK for the missing-prefix message.
        Ui.answer(Ui.ok());
        Ui.run(() -> form.saveButton.doClick());
        assertEquals("Value required for Prefix.", Ui.lastMessage());
        Ui.run(() -> form.cancelButton.doClick());

        Ui.run(() -> form.selectRow(form.table, form.list.indexOf(form.entityManager.find(Series.class, "DR"))));
        Ui.run(() -> form.editButton.doClick());
        // Sets the DR series' next-number field to 25.
        Ui.run(() -> Ui.find(form.fieldPanel, JFormattedTextField.class, null).setValue(25));
        Ui.run(() -> form.saveButton.doClick());
        Ui.run(form::dispose);

        Numbering numbering = Ui.call(Numbering::new);
        // Each call returns the current number and raises the stored one: 25, then 26, leaving 27.
        assertEquals("DRMAIN-000025", Ui.call(numbering::next));
        assertEquals("DRMAIN-000026", Ui.call(numbering::next));
        assertEquals(27, Db.value("SELECT NextNumber FROM series WHERE SeriesCode = 'DR'"));
    }

    // Numbers a delivery as SalesEntry.customSave does, in a saving transaction of its own.
    static class Numbering extends BaseTransaction {

        Numbering() {
            // Uses its own entity manager from the PU persistence unit, so it reads the series
            // that the form saved.
            setBaseEntityManager(Persistence.createEntityManagerFactory("PU").createEntityManager());
        }

        String next() {
            // The series update is committed here, so the next call and the check below see the
            // raised number.
            baseEntityManager.getTransaction().begin();
            String number = generateTransactionSeries(baseEntityManager.find(Transactiontype.class, "DR").getSeriesCode(), "MAIN", null);
            baseEntityManager.getTransaction().commit();
            return number;
        }
    }
}
