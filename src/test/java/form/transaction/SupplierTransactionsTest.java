/*
 * Tests supplier-side transactions against one shared database seeded once with supplier S1, items
 * BOLT at cost 12.5 and NUT at cost 3, and customer C1. A purchase order, a receiving and a
 * supplier credit memo are each taken through save, approval and print, with a delete for the
 * first two. The receiving test also checks that approved stock becomes available to lookups and
 * to a sale, and that the print without cost is used when the access right is removed. printed()
 * checks which Jasper report was shown before returning its text.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import entity.Customer;
import entity.Purchasing;
import entity.Receiving;
import entity.Supplier;
import entity.Terms;
import entity.User;
import entity.Withdrawal;
import entity.Withdrawalsummary;

import form.BaseForm;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import lookup.TransferOutItemDialog;
import lookup.WithdrawalAddDialog;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class SupplierTransactionsTest {

    private static EntityManager em;

    @BeforeClass
    public static void setUp() throws Exception {
        em = Db.reset();
        Db.exec("INSERT INTO supplier VALUES ('S1', 'ACME SUPPLY', NULL, NULL, 'A', 'admin', NOW(), NULL, NULL)",
                "INSERT INTO item (ItemCode, ItemDesc, Type, ItemGroupCode, BuyUnit, UseUnit, Conversion, Cost, SellingPrice1, Status, CreatedID, CreatedDate)"
                + " VALUES ('I1', 'BOLT', 'G', 'GEN', 'PC', 'PC', 1, 12.5, 20, 'A', 'admin', NOW()), ('I2', 'NUT', 'G', 'GEN', 'PC', 'PC', 1, 3, 5, 'A', 'admin', NOW())",
                "INSERT INTO customer (CustomerCode, CustomerName, TermCode, Status, CreatedID, CreatedDate) VALUES ('C1', 'JUAN', 'COD', 'A', 'admin', NOW())");
    }

    @Test
    public void purchaseOrderIsRefusedThenSavedApprovedAndPrinted() throws Exception {
        PurchaseEntry form = Ui.show(PurchaseEntry::new, "Purchase");
        Ui.click(form, "addButton");
        // Queues an OK for the dialog this Save shows.
        Ui.answer(Ui.ok());
        Ui.click(form, "saveButton");
        assertEquals("Value required for Supplier.", Ui.lastMessage());
        setSupplier(form);
        Ui.answer(Ui.ok());
        Ui.click(form, "saveButton");
        assertEquals("Value required for Items.", Ui.lastMessage());
        Ui.answer(Ui.pick("I1", "I2"));
        Ui.click(form, "addItemButton");
        List<Purchasing> lines = Ui.field(form, "purchasingList");
        Ui.run(() -> {
            lines.get(0).setQuantity(2.0);
            lines.get(1).setQuantity(4.0);
        });
        Ui.click(form, "saveButton");
        // 2 BOLT at 12.5 plus 4 NUT at 3 gives 25 + 12 = 37.
        assertEquals(37.0, Db.value("SELECT SUM(Amount) FROM purchasing WHERE PurchasingNo = 'POMAIN-000001'"));

        Ui.answer(Ui.ok());
        Ui.click(form, "approveButton");
        assertEquals("POMAIN-000001 has been approved.", Ui.lastMessage());
        // Status A and ApprovedBy admin, joined into one string.
        assertEquals("Aadmin", Db.value("SELECT CONCAT(Status, ApprovedBy) FROM purchasingsummary WHERE PurchasingNo = 'POMAIN-000001'"));
        Ui.click(form, "printButton");
        String text = printed("PurchaseOrderSummary");
        assertTrue(text, text.contains("PO No: POMAIN-000001") && text.contains("ACME SUPPLY") && text.contains("BOLT") && text.contains("NUT"));

        // Yes to the delete question, then OK for the message after it.
        Ui.answer(Ui.option(JOptionPane.YES_OPTION), Ui.ok());
        Ui.click(form, "deleteButton");
        assertEquals("C", Db.value("SELECT Status FROM purchasingsummary WHERE PurchasingNo = 'POMAIN-000001'"));
        Ui.close(form);
    }

    @Test
    public void approvedReceivingIsStockASaleDrawsOn() throws Exception {
        ReceivingEntry form = Ui.show(() -> new ReceivingEntry(ReceivingEntry.FormFunction.Receiving), "Receiving");
        Ui.click(form, "addButton");
        setSupplier(form);
        Ui.answer(Ui.pick("I1", "I2"));
        Ui.click(form, "addItemButton");
        List<Receiving> lines = Ui.field(form, "receivingList");
        Ui.run(() -> {
            lines.get(0).setReceivedQuantity(10.0);
            lines.get(1).setReceivedQuantity(5.0);
        });
        Ui.click(form, "saveButton");
        assertEquals("RR", Db.value("SELECT TypeCode FROM receivingsummary WHERE ReceivingNo = 'RRMAIN-000001'"));
        Ui.setText(form, "searchFilter", "MAIN-000001");
        Ui.click(form, "filterButton");
        Ui.run(() -> ((javax.swing.JTable) Ui.field(form, "summaryTable")).setRowSelectionInterval(0, 0));
        // Before approval the received stock is not yet available.
        assertEquals(0.0, Ui.available(new WithdrawalAddDialog(null, "MAIN", "", em), "I1"), 0);

        Ui.answer(Ui.ok());
        Ui.click(form, "approveButton");
        assertEquals(10.0, Ui.available(new WithdrawalAddDialog(null, "MAIN", "", em), "I1"), 0);
        // The transfer-out item list sees the same approved stock.
        assertEquals(5.0, Ui.available(new TransferOutItemDialog(null, "MAIN", "", em), "I2"), 0);

        SalesEntry sales = Ui.show(SalesEntry::new, "Sales");
        Ui.click(sales, "addButton");
        Ui.run(() -> {
            // Fills the new delivery's fields directly instead of through the form's fields.
            Withdrawalsummary delivery = (Withdrawalsummary) sales.fetchEntityFromList();
            delivery.setCustomerCode(sales.getBaseEntityManager().find(Customer.class, "C1"));
            delivery.setTermCode(sales.getBaseEntityManager().find(Terms.class, "COD"));
            delivery.setDocumentNo("INV-1");
            delivery.setDeliveryDate(new Date());
        });
        Ui.answer(Ui.pick("I1"));
        Ui.click(sales, "addItemButton");
        Ui.run(() -> ((List<Withdrawal>) Ui.field(sales, "withdrawalList")).get(0).setReleasedQuantity(4.0));
        Ui.click(sales, "saveButton");
        assertEquals(4.0, Db.value("SELECT IssuedQuantity FROM receiving WHERE ItemCode = 'I1'"));
        // The sale draws on the receiving line created above.
        assertEquals(Db.value("SELECT ReceivingID FROM receiving WHERE ItemCode = 'I1'"), Db.value("SELECT ReceivingID FROM withdrawal WHERE ItemCode = 'I1'"));
        Ui.close(sales);
        Ui.answer(Ui.ok());
        Ui.click(form, "deleteButton");
        // Delete is refused because 4 pieces of this receiving were already sold.
        assertEquals("Cannot delete this receiving: its items were already issued.", Ui.lastMessage());

        Ui.click(form, "printButton");
        // BOLT's cost prints as 12.50 while the user has the print-with-cost right.
        assertTrue(printed("ReceivingReport").contains("12.50"));
        Db.exec("DELETE FROM usergroupaccess WHERE AccessName = 'Receiving - Print with Cost'");
        // Logs in again so the removed right takes effect.
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        Ui.click(form, "printButton");
        String text = printed("ReceivingReportNoCost");
        assertTrue(text, text.contains("RRMAIN-000001") && text.contains("BOLT") && !text.contains("12.50"));
        Db.exec("INSERT INTO usergroupaccess VALUES ('MANAGER', 'Receiving - Print with Cost')");
        // Restores the right and logs in again, so other tests see it.
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        Ui.close(form);
    }

    @Test
    public void supplierCreditMemoIsSavedApprovedAndPrinted() throws Exception {
        // An approved receiving is inserted directly so the memo has one to reference.
        Db.exec("INSERT INTO receivingsummary (ReceivingNo, SupplierCode, SiteCode, TypeCode, ActualReceivedDate, Status, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('RRMAIN-900001', 'S1', 'MAIN', 'RR', NOW(), 'A', 'admin', 'admin', NOW())");
        MemoEntryReceiving form = Ui.show(MemoEntryReceiving::new, "Supplier Memo");
        Ui.click(form, "addButton");
        setSupplier(form);
        Ui.answer(Ui.pick("RRMAIN-900001"));
        Ui.click(form, "receivingButton");
        Ui.run(() -> {
            ((JFormattedTextField) Ui.field(form, "amountField")).setValue(150.0);
            ((JTextField) Ui.field(form, "remarksField")).setText("SHORT DELIVERY");
        });
        Ui.click(form, "saveButton");
        // The memo stores the referenced receiving, the remarks and the amount.
        assertEquals("RRMAIN-900001 SHORT DELIVERY 150", Db.value("SELECT CONCAT_WS(' ', ReceivingNo, Remarks, Amount) FROM memo WHERE MemoNo = 'CMAIN-000001'"));

        Ui.answer(Ui.ok());
        Ui.click(form, "approveButton");
        assertEquals("A", Db.value("SELECT Status FROM memo WHERE MemoNo = 'CMAIN-000001'"));
        Ui.click(form, "printButton");
        String text = printed("Memo");
        assertTrue(text, text.contains("CREDIT MEMO") && text.contains("CMAIN-000001") && text.contains("ACME SUPPLY") && text.contains("150.00"));
        Ui.close(form);
    }

    private static void setSupplier(BaseForm form) {
        Ui.setEntity(form, "supplierField", form.getBaseEntityManager().find(Supplier.class, "S1"));
    }

    // The texts of the report the last Print showed, which is this report; its viewer is closed.
    private static String printed(String report) {
        JasperPrint print = Ui.shownReport();
        // Fails if the last Print showed a different report.
        assertEquals(report, print.getName());
        return Ui.texts(print).toString();
    }
}
