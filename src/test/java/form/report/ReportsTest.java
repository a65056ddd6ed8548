/*
 * Loads the Receiving, Sales, Returns and Inventory reports over a fixed set of receipts,
 * deliveries, returns, a transfer and an adjustment, and checks row counts, quantity and amount
 * totals, filters and the stock card. Inventory's on-hand column is also compared row by row with
 * WithdrawalAddDialog's column 4 for the same site and group. The ItemgroupSales and
 * ItemgroupInventory reports are printed twice, first with the Item - View Cost right and then
 * without it, when a report named with _NoCost and no cost text is expected. assertLoad,
 * assertPrints and print hold the repeated steps, and em is shared for entity finds and the admin
 * login.
 */
package form.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import entity.Customer;
import entity.Itemgroup;
import entity.Supplier;
import entity.User;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;

import lookup.StockCardDialog;
import lookup.WithdrawalAddDialog;

import net.sf.jasperreports.engine.JasperPrint;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class ReportsTest {

    private static EntityManager em;

    // At MAIN: I1 in 10 (Jan 10) + 4 (Feb 10), out 3 (Jan 15), returned 1 (Feb 20), sent 2 to NORTH
    // (Mar 1): on hand 10. I2 in 3, out 1: on hand 2. Cancelled and new documents hold no stock.
    @BeforeClass
    public static void setUp() throws Exception {
        em = Db.reset();
        // Creator and timestamp values appended to every insert below.
        String by = "'admin', NOW()";
        // Status A rows count, N rows are new and C rows cancelled; I3 SAW is the only item in
        // TOOLS, so the GEN reports cover I1 and I2 only.
        Db.exec("INSERT INTO site VALUES ('NORTH', 'NORTH STORE', " + by + ", NULL, NULL)",
            "INSERT INTO itemgroup (ItemGroupCode, ItemGroupInternalCode, ItemGroupDesc, Inventory, Status, CreatedID, CreatedDate) VALUES ('TOOLS', 'TOOLS', 'TOOLS', 1, 'A', " + by + ")",
            "INSERT INTO supplier (SupplierCode, SupplierName, Status, CreatedID, CreatedDate) VALUES ('S1', 'ACME', 'A', " + by + "), ('S2', 'BOLT', 'A', " + by + ")",
            "INSERT INTO customer (CustomerCode, CustomerName, Status, CreatedID, CreatedDate) VALUES ('C1', 'ANNA', 'A', " + by + "), ('C2', 'BEN', 'A', " + by + ")",
            "INSERT INTO item (ItemCode, ItemDesc, ItemSpecs, Type, ItemGroupCode, BuyUnit, UseUnit, Conversion, Cost, Status, CreatedID, CreatedDate) VALUES "
                + "('I1', 'HAMMER', 'SMALL', 'G', 'GEN', 'PC', 'PC', 1, 4, 'A', " + by + "), ('I2', 'NAIL', 'STEEL', 'G', 'GEN', 'PC', 'PC', 1, 1.5, 'A', " + by + "), "
                + "('I3', 'SAW', 'WOOD', 'G', 'TOOLS', 'PC', 'PC', 1, 9, 'A', " + by + ")",
            "INSERT INTO receivingsummary (ReceivingNo, SupplierCode, SiteCode, TypeCode, ReceiptNo, ActualReceivedDate, Status, PreparedBy, CreatedID, CreatedDate) VALUES "
                + "('RR1', 'S1', 'MAIN', 'RR', 'INV-1', '2024-01-10', 'A', 'admin', " + by + "), ('RR2', 'S2', 'MAIN', 'RR', 'INV-2', '2024-02-10', 'A', 'admin', " + by + "), "
                + "('RR3', 'S1', 'MAIN', 'RR', 'INV-3', '2024-02-11', 'N', 'admin', " + by + ")",
            "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, Price, CreatedID, CreatedDate) VALUES "
                + "('RR1', 'I1', 10, 5, " + by + "), ('RR2', 'I1', 4, 6, " + by + "), ('RR2', 'I2', 3, 2, " + by + "), ('RR3', 'I2', 7, 2, " + by + ")",
            "INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, TypeCode, DocumentNo, DocumentDate, DeliveryDate, ApprovedDate, EWT, Status, TermCode, CustomerCode, PreparedBy, CreatedID, CreatedDate) VALUES "
                + "('DR1', 'MAIN', 'DR', 'SI-1', '2024-01-15', '2024-01-15', '2024-01-15', 0, 'A', 'COD', 'C1', 'admin', " + by + "), "
                + "('DR2', 'MAIN', 'DR', 'SI-2', '2024-02-15', '2024-02-15', '2024-02-15', 0, 'A', 'COD', 'C2', 'admin', " + by + "), "
                + "('DR3', 'MAIN', 'DR', 'SI-3', '2024-02-16', '2024-02-16', NULL, 0, 'C', 'COD', 'C1', 'admin', " + by + "), "
                + "('AS1', 'MAIN', 'AS', NULL, NOW(), NULL, NOW(), 0, 'A', NULL, NULL, 'admin', " + by + ")",
            "INSERT INTO withdrawal (WithdrawalID, WithdrawalNo, Seq, ItemCode, ReleasedQuantity, ReceivedQuantity, Price, DiscountAmount, DiscountAmount2, PaidAmount, Amount, CreatedID, CreatedDate) VALUES "
                + "(1, 'DR1', 1, 'I1', 3, 3, 20, 5, 0, 0, 60, " + by + "), (2, 'DR2', 1, 'I2', 1, 1, 10, 0, 0, 0, 10, " + by + "), (3, 'DR3', 1, 'I1', 2, 2, 20, 0, 0, 0, 40, " + by + "), "
                + "(4, 'AS1', 1, 'I3', 1, 1, 9, 0, 0, 0, 9, " + by + ")",
            "INSERT INTO withdrawalreturn (ReturnNo, CustomerCode, SiteCode, DocumentNo, ReturnDate, Status, PreparedBy, ApprovedDate, CreatedID, CreatedDate) VALUES "
                + "('RT1', 'C1', 'MAIN', 'RF-1', '2024-02-20', 'A', 'admin', '2024-02-20', " + by + "), ('RT2', 'C2', 'MAIN', 'RF-2', '2024-02-21', 'N', 'admin', NULL, " + by + "), "
                + "('RT3', 'C2', 'MAIN', 'RF-3', '2024-02-22', 'C', 'admin', NULL, " + by + ")",
            "INSERT INTO withdrawalreturndetail (ReturnNo, WithdrawalID, Quantity, CreatedID, CreatedDate) VALUES ('RT1', 1, 1, " + by + "), ('RT2', 2, 1, " + by + "), ('RT3', 2, 1, " + by + ")",
            "INSERT INTO transfersummary (TransferNo, TransferDate, SiteCode1, SiteCode2, Status, PreparedBy, CreatedID, CreatedDate) VALUES ('ST-1', '2024-03-01', 'MAIN', 'NORTH', 'A', 'admin', " + by + ")",
            "INSERT INTO transfer (TransferNo, Seq, ItemCode, Requested, Quantity, Price, Amount, CreatedID, CreatedDate) VALUES ('ST-1', 1, 'I1', 2, 2, 5, 10, " + by + ")");
    }

    @Test
    public void receivingListsLinesWithTotalsAndFilters() {
        Receiving form = Ui.show(Receiving::new, "Receiving");
        // Unfiltered, all four receiving lines count, new RR3 included: quantity 10+4+3+7 = 24 and
        // amount 10*5 + 4*6 + 3*2 + 7*2 = 94.
        assertLoad(form, 4, 24, 94);
        Ui.setEntity(form, "supplierCodeField", em.find(Supplier.class, "S1"));
        // Supplier S1 keeps RR1 and RR3: quantity 10+7 = 17, amount 50+14 = 64.
        assertLoad(form, 2, 17, 64);
        Ui.run(() -> ((javax.swing.JComboBox) Ui.field(form, "statusField")).setSelectedItem("Approved"));
        // Approved drops new RR3 and leaves RR1 alone: 10 units for 50.
        assertLoad(form, 1, 10, 50);
        Ui.close(form);
    }

    @Test
    public void salesListsDeliveredLinesWithTotals() {
        Sales form = Ui.show(Sales::new, "Sales");
        // Cancelled DR3 and adjustment AS1 are left out, so DR1 and DR2 give quantity 3+1 = 4 and
        // amount 55+10 = 65, where DR1 counts at 60 less its discount of 5.
        assertLoad(form, 2, 4, 65);
        Ui.setEntity(form, "customerCodeField", em.find(Customer.class, "C1"));
        // Customer C1 leaves DR1 only: 3 units for 55.
        assertLoad(form, 1, 3, 55);
        Ui.close(form);
    }

    @Test
    public void returnsListsNewAndApprovedLines() {
        Returns form = Ui.show(Returns::new, "Returns");
        // RT1 (approved) and RT2 (new) are listed and cancelled RT3 is not: 1+1 units, amount
        // 20+10 = 30 taken from their delivery lines' prices, with RT1 first.
        assertLoad(form, 2, 2, 30);
        assertEquals("RT1", table(form).getValueAt(0, 0));
        Ui.setEntity(form, "customerCodeField", em.find(Customer.class, "C2"));
        // Customer C2 leaves RT2: 1 unit at 10.
        assertLoad(form, 1, 1, 10);
        Ui.close(form);
    }

    @Test
    public void inventoryMatchesAvailableAndShowsTheStockCard() {
        Inventory form = Ui.show(Inventory::new, "Inventory");
        // Group GEN holds I1 and I2, so SAW in TOOLS is not loaded.
        Ui.setEntity(form, "itemgroupCodeField", em.find(Itemgroup.class, "GEN"));
        Ui.click(form, "loadButton");
        JTable table = table(form);
        assertEquals(2, table.getRowCount());
        // Uses the same site and the same group condition as the report, so that its available
        // rows line up with the report's rows.
        WithdrawalAddDialog dialog = Ui.call(() -> new WithdrawalAddDialog(null, "MAIN", "AND item.ItemGroupCode = 'GEN' ", em));
        Ui.run(dialog::loadData);
        JTable available = Ui.field(dialog, "table");
        assertEquals(2, available.getRowCount());
        for (int row = 0; row < available.getRowCount(); row++) {
            assertEquals(available.getValueAt(row, 0), table.getValueAt(row, 0));
            // Dialog column 4 and report column 5 must both hold the on-hand quantity for each
            // item.
            assertEquals(available.getValueAt(row, 4), table.getValueAt(row, 5));
        }
        // HAMMER: 10 + 4 in, 3 out, 1 returned, 2 transferred = 10; NAIL: 3 in, 1 out = 2. New RR3
        // and RT2 and cancelled DR3 and RT3 add nothing.
        assertEquals(10.0, table.getValueAt(0, 5));
        assertEquals(2.0, table.getValueAt(1, 5));

        // Within Feb: receipt RR2 (+4) and return RT1 (+1), on top of January's 10 - 3.
        Ui.run(() -> table.setRowSelectionInterval(0, 0));
        Ui.run(() -> ((JDateChooser) Ui.field(form, "fromDateField")).setDate(Date.valueOf("2024-02-01")));
        Ui.run(() -> ((JDateChooser) Ui.field(form, "toDateField")).setDate(Date.valueOf("2024-02-29")));
        List<Object> card = new ArrayList<>();
        // Reused for both stock cards: records the document number and column 9 of each row, then
        // hides the dialog.
        Consumer<JDialog> readCard = window -> {
            JTable rows = Ui.find(window, JTable.class, null);
            for (int row = 0; row < rows.getRowCount(); row++) {
                card.add(rows.getValueAt(row, 0) + " " + rows.getValueAt(row, 9));
            }
            window.setVisible(false);
        };
        Ui.answer(readCard);
        Ui.click(form, "stockCardButton");
        // Column 9 is the balance after each entry: 7 + 4 = 11 after RR2, then 11 + 1 = 12 after
        // RT1; the transfer falls after the To date.
        assertEquals(List.of("RR2 11.0", "RT1 12.0"), card);

        // SAW's adjustment, approved at this time of day, is on the card when To is today.
        Ui.setEntity(form, "itemgroupCodeField", em.find(Itemgroup.class, "TOOLS"));
        Ui.click(form, "loadButton");
        Ui.run(() -> table.setRowSelectionInterval(0, 0));
        Ui.run(() -> ((JDateChooser) Ui.field(form, "toDateField")).setDate(new java.util.Date()));
        card.clear();
        Ui.answer(readCard);
        Ui.click(form, "stockCardButton");
        // AS1 takes one SAW out, so the only entry leaves a balance of -1.
        assertEquals(List.of("AS1 -1.0"), card);
        // Codes with a quote in them are plain values.
        assertEquals(0, Ui.rows(Ui.call(() -> new StockCardDialog(null, "O'HARE", "I'9", null, null, em))));
        Ui.run(dialog::dispose);
        Ui.close(form);
    }

    @Test
    public void itemGroupSalesPrintsWithAndWithoutCost() throws Exception {
        ItemgroupSales form = Ui.show(ItemgroupSales::new, "Sales");
        Ui.setEntity(form, "itemgroupCodeField", em.find(Itemgroup.class, "GEN"));
        Ui.run(() -> ((JDateChooser) Ui.field(form, "fromDateField")).setDate(Date.valueOf("2024-01-01")));
        Ui.run(() -> ((JDateChooser) Ui.field(form, "toDateField")).setDate(Date.valueOf("2024-01-31")));
        // January GEN sales: HAMMER 3 units for 55.00 with cost 4.00; NAIL's only sale is in
        // February, outside the dates, so NAIL must not appear.
        assertPrints(form, "ItemGroupSales", List.of("HAMMER", "3", "55.00"), "4.00", List.of("NAIL"));
        Ui.close(form);
    }

    @Test
    public void itemGroupInventoryPrintsWithAndWithoutCost() throws Exception {
        ItemgroupInventory form = Ui.show(ItemgroupInventory::new, "Inventory");
        Ui.setEntity(form, "itemgroupCodeField", em.find(Itemgroup.class, "GEN"));
        // GEN on hand: HAMMER 10 and NAIL 2, with NAIL's cost 1.50 as the cost text; SAW from
        // TOOLS and site NORTH must not appear.
        assertPrints(form, "ItemGroupInventory", List.of("HAMMER", "10", "NAIL", "2"), "1.50", List.of("SAW", "NORTH"));
        Ui.close(form);
    }

    private static JTable table(FilterReport form) {
        return Ui.field(form, "resultTable");
    }

    private static void assertLoad(FilterReport form, int rows, double quantity, double amount) {
        Ui.click(form, "loadButton");
        // The quantity and amount totals are compared as doubles within 0.001.
        assertEquals(rows, table(form).getRowCount());
        assertEquals(quantity, ((Number) ((JFormattedTextField) Ui.field(form, "quantityField")).getValue()).doubleValue(), 0.001);
        assertEquals(amount, ((Number) ((JFormattedTextField) Ui.field(form, "amountField")).getValue()).doubleValue(), 0.001);
    }

    // Prints with the cost right (report name, with the Cost column and the cost), then without it
    // (name_NoCost, neither); both hold the expected texts and none of the absent ones.
    private static void assertPrints(FilterReport form, String name, List<String> expected, String cost, List<String> absent) throws Exception {
        List<String> texts = print(form, name);
        // texts.toString() is the failure message, so a failing check shows every text the report
        // held.
        assertTrue(texts.toString(), texts.containsAll(expected) && texts.contains("Cost") && texts.contains(cost));
        // Removes Item - View Cost from every group, then sets admin again so that LoginInfo works
        // from the reduced rights.
        Db.exec("DELETE FROM usergroupaccess WHERE AccessName = 'Item - View Cost'");
        try {
            LoginInfo.setUser(em.find(User.class, "admin"), em);
            texts = print(form, name + "_NoCost");
            assertTrue(texts.toString(), texts.containsAll(expected) && !texts.contains("Cost") && !texts.contains(cost));
            for (String text : absent) {
                assertFalse(text, texts.contains(text));
            }
        } finally {
            // Runs even when an assertion fails: it puts the right back for MANAGER only and sets
            // admin again, so later tests print with cost.
            Db.exec("INSERT INTO usergroupaccess VALUES ('MANAGER', 'Item - View Cost')");
            LoginInfo.setUser(em.find(User.class, "admin"), em);
        }
    }

    // Clicks Print and reads the texts of the report the viewer shows, then closes the viewer.
    private static List<String> print(FilterReport form, String name) {
        Ui.click(form, "printButton");
        JasperPrint print = Ui.shownReport();
        // The report name shows which template ran, with or without the _NoCost suffix.
        assertEquals(name, print.getName());
        return Ui.texts(print);
    }
}
