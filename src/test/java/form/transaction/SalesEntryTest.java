/*
 * Exercises the Sales form end to end. Before each test the database is reset with customer C1 on
 * COD terms, LAMP (I1) at 100 with 10 received, BULB (I2) at 30 with 5 received, and DELIVERY FEE
 * in a non-inventory charges group. The Sales form is shown once per test and closed afterwards.
 * Helpers add a delivery with one I1 line, type into line cells, and fill the date and invoice
 * before saving. Checks cover validation, allocation of quantities to receivings, charges,
 * payments, manager approval of discounts, deletion, lookups and filtering.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import entity.User;
import entity.Withdrawalsummary;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JTable;

import lookup.WithdrawalAddDialog;
import lookup.WithdrawalDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import support.Db;
import support.Ui;

public class SalesEntryTest {

    /**
     * Set from the reset in each test's setup.
     */
    private EntityManager em;
    /**
     * A new Sales form for each test, closed in tearDown.
     */
    private SalesEntry form;

    @Before
    public void setUp() throws Exception {
        em = Db.reset();
        Db.exec("INSERT INTO salesman VALUES ('S1', 'SALLY', 'A', 'admin', NOW(), NULL, NULL)",
                "INSERT INTO customer VALUES ('C1', 'ACME', ' ', 'COD', 'S1', NULL, 'A', 'admin', NOW(), NULL, NULL)",
                "INSERT INTO itemgroup (ItemGroupCode, ItemGroupInternalCode, ItemGroupDesc, Inventory, Status, CreatedID, CreatedDate)"
                        + " VALUES ('CHG', 'CHG', 'CHARGES', 0, 'A', 'admin', NOW())");
        // The number after each group is the selling price: 100, 30 and 50.
        Db.items("I1", "LAMP", "GEN", 100, "I2", "BULB", "GEN", 30, "FEE", "DELIVERY FEE", "CHG", 50);
        Db.receive("RR1", "I1", 10, "I2", 5);
        form = Ui.show(SalesEntry::new, "Sales");
    }

    @After
    public void tearDown() {
        Ui.close(form);
    }

    private void click(String button) {
        Ui.click(form, button);
    }

    /**
     * In withdrawalTable, column 2 is the quantity and column 5 the discount percent.
     */
    private void cell(Object value, int row, int column) {
        Ui.run(() -> ((JTable) Ui.field(form, "withdrawalTable")).setValueAt(value, row, column));
    }

    // Adds a delivery for C1 with one line of I1 (quantity 0) and no dates or invoice yet.
    private void addDelivery() {
        click("addButton");
        Ui.lookup(Ui.field(form, "customerCodeField"), "C1");
        Ui.answer(Ui.pick("I1"));
        click("addItemButton");
    }

    /**
     * Sets the delivery date to today and the invoice number, then saves.
     */
    private void complete(String invoice) {
        Ui.run(() -> ((JDateChooser) Ui.field(form, "deliveryDateField")).setDate(new Date()));
        Ui.setText(form, "documentNoField", invoice);
        click("saveButton");
    }

    @Test
    public void savesADeliveryAllocatedToReceivedStockAndRefusesWhatIsWrong() throws Exception {
        addDelivery();
        cell(2.0, 0, 2);
        click("saveButton");
        assertEquals("Value required for Document Date.", Ui.lastMessage());
        // That refused Save allocated nothing, so a raised quantity is checked against stock again.
        cell(20.0, 0, 2);
        complete("INV-1");
        // 20 is more than the 10 received for I1.
        assertEquals("Not enough available quantity.", Ui.lastMessage());
        cell(0.0, 0, 2);
        click("saveButton");
        assertEquals("Quantity should not be zero.", Ui.lastMessage());
        cell(2.0, 0, 2);
        click("saveButton");
        // The first saved delivery gets DRMAIN-000001, and its term COD is taken from customer C1.
        assertEquals("DRMAIN-000001", Db.value("SELECT WithdrawalNo FROM withdrawalsummary WHERE DocumentNo = 'INV-1'"));
        assertEquals("COD", Db.value("SELECT TermCode FROM withdrawalsummary"));
        assertEquals("RR1", Db.value("SELECT ReceivingNo FROM withdrawal JOIN receiving ON receiving.ReceivingID = withdrawal.ReceivingID"));
        // The 2 sold are recorded against RR1 as issued.
        assertEquals(2.0, Db.value("SELECT IssuedQuantity FROM receiving WHERE ItemCode = 'I1'"));

        addDelivery();
        cell(1.0, 0, 2);
        // Counts messages so the check below proves the duplicate invoice is reported exactly
        // once.
        int shown = Ui.messages.size();
        complete("INV-1");
        assertEquals("There is already a previous record of same Invoice # saved. ", Ui.lastMessage());
        assertEquals(shown + 1, Ui.messages.size());
    }

    @Test
    public void splitsAQuantityAcrossReceivingsWithStock() throws Exception {
        click("addButton");
        click("splitButton");
        // Split needs a customer before it does anything.
        assertEquals("No Customer selected.", Ui.lastMessage());
        click("cancelButton");
        // RR2 adds 5 more of I1, for 15 in all.
        Db.receive("RR2", "I1", 5);
        addDelivery();
        // 12 exceeds RR1's 10, so the save takes all of RR1 and 2 from RR2.
        cell(12.0, 0, 2);
        Ui.run(() -> ((JTable) Ui.field(form, "withdrawalTable")).clearSelection());
        click("splitButton");
        // Split also needs a selected line.
        assertEquals("No detail selected.", Ui.lastMessage());
        complete("INV-6");
        assertEquals("RR1 10 10, RR2 2 2", Db.value("SELECT GROUP_CONCAT(ReceivingNo, ' ', withdrawal.ReleasedQuantity, ' ', IssuedQuantity ORDER BY ReceivingNo SEPARATOR ', ')"
                + " FROM withdrawal JOIN receiving ON receiving.ReceivingID = withdrawal.ReceivingID WHERE withdrawal.ItemCode = 'I1'"));
        // The next sale passes over the used-up receiving.
        addDelivery();
        cell(2.0, 0, 2);
        complete("INV-7");
        // RR2 had 2 issued; this sale of 2 takes it to 4.
        assertEquals(4.0, Db.value("SELECT IssuedQuantity FROM receiving WHERE ReceivingNo = 'RR2'"));
    }

    @Test
    public void summaryChecksAndBalanceTakeMissingValues() {
        Withdrawalsummary summary = new Withdrawalsummary();
        summary.setDocumentDate(new Date(0));
        // With only the document date set, the save error is still the Document Date requirement.
        assertEquals("no type yet", summary.msgValueRequired("Document Date"), summary.getSaveError());
        Withdrawalsummary noLines = new Withdrawalsummary("DR-9");
        noLines.setDiscount(5f);
        // With no lines the balance is just minus the discount: 0 - 5 = -5.
        assertEquals(-5.0, noLines.getBalance(), 0);
    }

    @Test
    public void itemListsTakeQuotedCodesAndNoSite() {
        // A site code with a quote yields no rows; the constructor without a site lists all three
        // items.
        assertEquals(0, Ui.rows(new WithdrawalAddDialog(null, "O'HARE", null, em)));
        assertEquals(3, Ui.rows(new WithdrawalAddDialog(null, null, em)));
        assertEquals(0, Ui.rows(new WithdrawalDialog(null, "O'NEIL", false, "O'HARE", null, em)));
    }

    @Test
    public void editsLinesChargesAndPayments() throws Exception {
        addDelivery();
        cell(3.0, 0, 2);
        Ui.answer(Ui.pick("FEE"));
        click("addChargesButton");
        // The FEE charge is row 1, given quantity 1.
        cell(1.0, 1, 2);
        Ui.run(() -> ((JTable) Ui.field(form, "withdrawalTable")).setRowSelectionInterval(0, 0));
        Ui.answer(Ui.pick("I2"));
        // Row 0's item is changed from I1 to I2; then split and delete detail run on the
        // selection.
        click("changeItemButton");
        click("splitButton");
        click("deleteDetailButton");
        complete("INV-2");
        assertEquals(2L, Db.value("SELECT COUNT(*) FROM withdrawal"));
        // The remaining lines total I2 at 3 × 30 = 90 plus the fee at 50.
        assertEquals(90.0 + 50.0, Db.value("SELECT SUM(Amount) FROM withdrawal"));
        // The charge line has no receiving.
        assertEquals(null, Db.value("SELECT ReceivingID FROM withdrawal WHERE ItemCode = 'FEE'"));

        click("editButton");
        click("addPaymentButton");
        // Column 6 of paymentdetailsTable is the payment amount.
        Ui.run(() -> ((JTable) Ui.field(form, "paymentdetailsTable")).setValueAt(40.0, 0, 6));
        click("saveButton");
        assertEquals(40.0, Db.value("SELECT Amount FROM paymentdetails"));
        // Balance is the 140 total less the 40 paid.
        assertEquals(100.0, Ui.call(() -> ((javax.swing.JFormattedTextField) Ui.field(form, "balanceField")).getValue()));

        click("editButton");
        Ui.run(() -> ((JTable) Ui.field(form, "paymentdetailsTable")).setRowSelectionInterval(0, 0));
        click("deletePaymentButton");
        click("saveButton");
        assertEquals(0L, Db.value("SELECT COUNT(*) FROM paymentdetails"));
    }

    @Test
    public void approvesAskingAManagerForDiscountsAndDeletes() throws Exception {
        // A clerk group with every access right, and its user, who is logged in below.
        Db.exec("INSERT INTO usergroup VALUES ('CLERK', 'CLERK', 'admin', NOW(), NULL, NULL)",
                "INSERT INTO usergroupaccess SELECT 'CLERK', AccessName FROM access",
                "INSERT INTO user VALUES ('clerk', 'CLERK', 'clerk1', 'CLERK', 'MAIN', 'admin', NOW(), NULL, NULL)");
        LoginInfo.setUser(em.find(User.class, "clerk"), em);
        addDelivery();
        cell(2.0, 0, 2);
        cell(0.1, 0, 5);
        complete("INV-3");
        // The manager prompt is answered with the clerk's own login, which is refused and leaves
        // the delivery at status N.
        Ui.answer(Ui.type("clerk", "clerk1"), Ui.ok());
        click("approveButton");
        assertEquals("Invalid Manager Account.", Ui.lastMessage());
        assertEquals("N", Db.value("SELECT Status FROM withdrawalsummary"));
        // The admin login is accepted as manager, and approval proceeds.
        Ui.answer(Ui.type("admin", "admin123"), Ui.ok());
        click("approveButton");
        assertEquals("A", Db.value("SELECT Status FROM withdrawalsummary"));
        assertEquals(180.0, Db.value("SELECT SUM(Amount - DiscountAmount) FROM withdrawal"));

        // One OK for the delete confirmation and one for the message after it.
        Ui.answer(Ui.ok(), Ui.ok());
        click("deleteButton");
        assertEquals("C", Db.value("SELECT Status FROM withdrawalsummary"));
        assertEquals(0L, Db.value("SELECT COUNT(*) FROM withdrawal"));
        // Deleting cancels the delivery, removes its lines and gives the 2 issued back to I1's
        // receiving.
        assertEquals(0.0, Db.value("SELECT IssuedQuantity FROM receiving WHERE ItemCode = 'I1'"));
    }

    @Test
    public void approvingWithoutDiscountRecordsTheRemainingBalanceAsPaid() throws Exception {
        addDelivery();
        cell(1.0, 0, 2);
        complete("INV-4");
        Ui.answer(Ui.ok());
        click("approveButton");
        assertEquals("DRMAIN-000001 has been approved.", Ui.lastMessage());
        // The one line at 100 had no payment, so approval records the whole 100 as a For
        // Completion payment.
        assertEquals(100.0, Db.value("SELECT Amount FROM paymentdetails WHERE PaymentDesc = 'For Completion'"));
    }

    @Test
    public void filtersByCustomerItemTextDatesAndStatus() throws Exception {
        addDelivery();
        cell(1.0, 0, 2);
        complete("INV-5");
        Ui.setEntity(form, "customerCodeFilter", em.find(entity.Customer.class, "C1"));
        Ui.setEntity(form, "itemCodeFilter", em.find(entity.Item.class, "I2"));
        click("filterButton");
        // Filtering by I2 finds nothing, since the delivery only has I1.
        assertEquals(0, (int) Ui.call(() -> ((JTable) Ui.field(form, "summaryTable")).getRowCount()));
        Ui.setEntity(form, "itemCodeFilter", em.find(entity.Item.class, "I1"));
        // Part of the invoice text matches, with status New.
        Ui.setText(form, "documentNoFilter", "NV-5");
        Ui.run(() -> ((JComboBox) Ui.field(form, "statusFilter")).setSelectedItem("New"));
        click("filterButton");
        assertEquals(1, (int) Ui.call(() -> ((JTable) Ui.field(form, "summaryTable")).getRowCount()));
        Ui.run(() -> ((JComboBox) Ui.field(form, "statusFilter")).setSelectedItem("Approved"));
        click("filterButton");
        assertEquals(0, (int) Ui.call(() -> ((JTable) Ui.field(form, "summaryTable")).getRowCount()));
        Ui.run(() -> ((JComboBox) Ui.field(form, "statusFilter")).setSelectedItem("All"));
        // A from-date of tomorrow excludes today's delivery.
        Ui.run(() -> ((JDateChooser) Ui.field(form, "fromDateFilter")).setDate(new Date(System.currentTimeMillis() + 86400000L)));
        click("filterButton");
        assertFalse(Ui.call(() -> ((JTable) Ui.field(form, "summaryTable")).getRowCount()) > 0);
    }
}
