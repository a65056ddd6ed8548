/*
 * Drives the sales and transfer entry forms, ReportLoader and the main window's report menus
 * against a reset database, then checks the text of each report they show or fill. setUp seeds one
 * data set that every test shares: a second site, a customer, a lighting item group with a lamp, a
 * receipt of ten lamps, four deliveries and one transfer of lamps to the branch. Each test clicks
 * through the real Swing components with the Ui helper, which answers dialogs queued beforehand.
 * assertRow then looks for an expected run of consecutive texts in the report.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import entity.Itemgroup;

import form.MainMDI;
import form.transaction.SalesEntry;
import form.transaction.TransferEntry;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import lookup.BaseLookup;
import net.sf.jasperreports.engine.JasperFillManager;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class ReportLoaderTest {

    /**
     * Entity manager returned by Db.reset and shared by all tests here, used to fill a report
     * directly and to find the item group picked in a lookup.
     */
    private static EntityManager em;

    @BeforeClass
    public static void setUp() throws Exception {
        em = Db.reset();
        // The seed receives 10 lamps at MAIN, delivers 3 and then 1 in January, and transfers 2 of
        // 3 requested lamps to BR2; the bulb is in group GEN, not G2, so group-filtered reports
        // leave it out.
        Db.exec("INSERT INTO site VALUES ('BR2', 'BRANCH 2', 'admin', NOW(), NULL, NULL)",
                "INSERT INTO customer (CustomerCode, CustomerName, Status, CreatedID, CreatedDate) VALUES ('C1', 'JUAN CRUZ', 'A', 'admin', NOW())",
                "INSERT INTO itemgroup (ItemGroupCode, ItemGroupInternalCode, ItemGroupDesc, Inventory, Status, CreatedID, CreatedDate) VALUES ('G2', 'LIGHTS', 'LIGHTING', 1, 'A', 'admin', NOW())",
                "INSERT INTO item (ItemCode, ItemDesc, Type, ItemGroupCode, BuyUnit, UseUnit, Conversion, Status, CreatedID, CreatedDate) VALUES "
                        + "('I1', 'LAMP', 'G', 'G2', 'PC', 'PC', 1, 'A', 'admin', NOW()), ('I2', 'BULB', 'G', 'GEN', 'PC', 'PC', 1, 'A', 'admin', NOW())",
                "INSERT INTO receivingsummary (ReceivingNo, SiteCode, TypeCode, ActualReceivedDate, Status, PreparedBy, CreatedID, CreatedDate) VALUES ('RR1', 'MAIN', 'RR', '2024-01-05', 'A', 'admin', 'admin', NOW())",
                "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, CreatedID, CreatedDate) VALUES ('RR1', 'I1', 10, 'admin', NOW())",
                // DR3 is dated after the range and DR4 is not approved: neither counts.
                "INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, TypeCode, DocumentNo, DocumentDate, DeliveryDate, EWT, Status, CustomerCode, PreparedBy, CreatedID, CreatedDate) VALUES "
                        + "('DR1', 'MAIN', 'DR', 'SI-100', '2024-01-10', '2024-01-10', 0, 'A', 'C1', 'admin', 'admin', NOW()),"
                        + "('DR2', 'MAIN', 'DR', 'SI-101', '2024-01-20', '2024-01-20 15:00', 0, 'A', 'C1', 'admin', 'admin', NOW()),"
                        + "('DR3', 'MAIN', 'DR', 'SI-102', '2024-02-10', '2024-02-10', 0, 'A', 'C1', 'admin', 'admin', NOW()),"
                        + "('DR4', 'MAIN', 'DR', 'SI-103', '2024-01-12', '2024-01-12', 0, 'N', 'C1', 'admin', 'admin', NOW())",
                "INSERT INTO withdrawal (WithdrawalNo, Seq, ItemCode, ReleasedQuantity, ReceivedQuantity, Price, DiscountAmount, DiscountAmount2, PaidAmount, Amount, CreatedID, CreatedDate) VALUES "
                        + "('DR1', 1, 'I1', 3, 3, 50, 0, 0, 0, 150, 'admin', NOW()), ('DR1', 2, 'I2', 2, 2, 10, 0, 0, 0, 20, 'admin', NOW()),"
                        + "('DR2', 1, 'I1', 1, 1, 50, 0, 0, 0, 50, 'admin', NOW()), ('DR3', 1, 'I1', 5, 5, 50, 0, 0, 0, 250, 'admin', NOW()),"
                        + "('DR4', 1, 'I1', 7, 7, 50, 0, 0, 0, 350, 'admin', NOW())",
                "INSERT INTO transfersummary (TransferNo, TransferDate, SiteCode1, SiteCode2, Status, PreparedBy, CreatedID, CreatedDate) VALUES ('TR1', '2024-01-15', 'MAIN', 'BR2', 'A', 'admin', 'admin', NOW())",
                "INSERT INTO transfer (TransferNo, Seq, ItemCode, Requested, Quantity, Price, Amount, CreatedID, CreatedDate) VALUES ('TR1', 1, 'I1', 3, 2, 0, 0, 'admin', NOW())");
    }

    @Test
    public void salesPrintWritesThePullOutAndPrintListShowsTheRows() throws Exception {
        SalesEntry form = Ui.call(SalesEntry::new);
        Ui.run(() -> form.setBaseTitle("Sales"));
        Ui.click(form, "filterButton");
        Ui.click(form, "printListButton");
        List<String> texts = Ui.texts(Ui.shownReport());
        // DR1's total is its two lines, 150 + 20 = 170.00.
        assertRow(texts, "SI-100", "JUAN CRUZ", "01/10/2024", "A", "170.00");
        // DR4 is listed with status N, so the print list does not drop unapproved deliveries.
        assertRow(texts, "SI-103", "JUAN CRUZ", "01/12/2024", "N", "350.00");

        JTable table = Ui.field(form, "summaryTable");
        Ui.run(() -> {
            // Selects the row by its invoice number rather than by position, since the list holds
            // several deliveries.
            for (int row = 0; row < table.getRowCount(); row++) {
                if ("SI-100".equals(table.getValueAt(row, 0))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
        // Deleting the PDF first means the check below proves this print wrote it; the first four
        // bytes, read as ISO-8859-1 so each byte maps to one character, must be the PDF header.
        File pdf = new File(System.getProperty("java.io.tmpdir"), "temp.pdf");
        pdf.delete();
        Ui.click(form, "printButton");
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));
        // The same design filled here shows what the PDF holds.
        HashMap<String, Object> map = new HashMap<>();
        map.put("withdrawalNo", "DR1");
        // The fill takes its JDBC connection from the shared entity manager inside a transaction
        // that is rolled back, so nothing it does stays in the database.
        em.getTransaction().begin();
        texts = Ui.texts(JasperFillManager.fillReport(ClassLoader.getSystemResourceAsStream("report/PullOut.jasper"), map, em.unwrap(Connection.class)));
        em.getTransaction().rollback();
        assertRow(texts, "DR1", "Sales Invoice #:", "SI-100", "Customer:", "JUAN CRUZ", "Date:", "01/10/2024");
        // Each line shows item, quantity, price and amount: 3 × 50.00 = 150.00 and 2 × 10.00 =
        // 20.00.
        assertRow(texts, "LAMP", "3", "50.00", "150.00", "BULB", "2", "10.00", "20.00");
        Ui.run(form::dispose);
    }

    @Test
    public void transferPrintShowsTheTransfer() throws Exception {
        TransferEntry form = Ui.call(() -> new TransferEntry(TransferEntry.FormFunction.TransferOUT));
        Ui.run(() -> form.setBaseTitle("Outgoing"));
        // Choosing All in the status filter lists TR1 whatever status the filter starts on.
        Ui.run(() -> ((JComboBox) Ui.field(form, "statusFilter")).setSelectedItem("All"));
        Ui.click(form, "filterButton");
        Ui.run(() -> ((JTable) Ui.field(form, "summaryTable")).setRowSelectionInterval(0, 0));
        Ui.click(form, "printButton");
        List<String> texts = Ui.texts(Ui.shownReport());
        assertRow(texts, "TR1", "Transfer Date:", "01/15/2024", "From:", "MAIN STORE", "To:", "BRANCH 2");
        // The row shows the 3 requested and the 2 transferred, as seeded.
        assertRow(texts, "I1", "LAMP", "3", "2");
        Ui.run(form::dispose);
    }

    @Test
    public void loadReport1SetsTheSubreportDirectoryAndItsViewerKeepsTheProgramOpen() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("transferNo", "TR1");
        // This runs on the Swing thread, where the checked JRException cannot leave the lambda, so
        // it is rethrown unchecked.
        Ui.run(() -> {
            try {
                ReportLoader.loadReport1("TransferSummary", map, em);
            } catch (net.sf.jasperreports.engine.JRException ex) {
                throw new IllegalStateException(ex);
            }
        });
        // loadReport1 writes the subreport directory into the caller's own parameter map.
        assertEquals("report/", map.get("SUBREPORT_DIR"));
        for (java.awt.Window window : java.awt.Window.getWindows()) {
            if (window instanceof net.sf.jasperreports.view.JasperViewer && window.isShowing()) {
                // The viewer's isExitOnClose field is read by reflection; true would end the test
                // program when the window closes.
                assertFalse("closing the viewer would end the program", (Boolean) Ui.field(window, "isExitOnClose"));
            }
        }
        assertRow(Ui.texts(Ui.shownReport()), "TR1");
    }

    @Test
    public void reportMenusShowItemsSoldAndInventoryAll() throws Exception {
        // Queues the login answer before the MainMDI constructor asks for it.
        Ui.answer(Ui.type("admin", "admin123"));
        MainMDI main = Ui.call(MainMDI::new);

        // Answers the date-range dialog: the first chooser is the start and the second the end,
        // spanning January 2024.
        Ui.answer(dialog -> {
            List<JDateChooser> dates = Ui.all(dialog, JDateChooser.class);
            dates.get(0).setDate(java.sql.Date.valueOf("2024-01-01"));
            dates.get(1).setDate(java.sql.Date.valueOf("2024-01-31"));
            Ui.find(dialog, JOptionPane.class, null).setValue(JOptionPane.OK_OPTION);
        });
        Ui.run(() -> Ui.menu(main.getJMenuBar(), "Reports", "Items Sold to Customers").doClick());
        List<String> texts = Ui.texts(Ui.shownReport());
        // BULB has DR1's 2 for 20.00. LAMP has DR1's 3 plus DR2's 1, which is 4, for 150 + 50 =
        // 200.00. DR3 falls in February and DR4 is unapproved, so both are left out.
        assertRow(texts, "I2", "BULB", "2", "20.00", "I1", "LAMP", "4", "200.00");

        Ui.answer(dialog -> {
            // The item group lookup is set straight to entity G2, and the as-of date to
            // 2024-01-31.
            Ui.find(dialog, BaseLookup.class, null).setEntity(em.find(Itemgroup.class, "G2"));
            Ui.find(dialog, JDateChooser.class, null).setDate(java.sql.Date.valueOf("2024-01-31"));
            Ui.find(dialog, JOptionPane.class, null).setValue(JOptionPane.OK_OPTION);
        });
        Ui.run(() -> Ui.menu(main.getJMenuBar(), "Reports", "Item Group", "Inventory All").doClick());
        texts = Ui.texts(Ui.shownReport());
        // LAMP at BRANCH 2 holds the 2 transferred, not the 3 requested; MAIN holds 10 received -
        // 3 - 1 delivered - 2 transferred = 4.
        assertRow(texts, "I1", "LAMP", "BRANCH 2", "2", "I1", "LAMP", "MAIN STORE", "4");
        // BULB is in group GEN, so filtering on G2 leaves it out.
        assertFalse(texts.contains("BULB"));
        Ui.run(main::dispose);
    }

    /**
     * Passes only when the values appear consecutively and in this order in the report's texts;
     * the failure message lists every text found.
     */
    private static void assertRow(List<String> texts, String... row) {
        assertTrue(Arrays.toString(row) + " not in " + texts, Collections.indexOfSubList(texts, Arrays.asList(row)) >= 0);
    }
}
