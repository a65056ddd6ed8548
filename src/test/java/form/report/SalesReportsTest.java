/*
 * Checks SalesSummary and SalesmanReport over deliveries W1 and W2 (approved) and W3 (new), each
 * priced at 100 per unit, with payments of 200 on W1 and 50 on W3. SalesSummary is checked with
 * and without filters by status and delivery date, with W4 added later with today's time, and with
 * a site code that contains a quote. SalesmanReport requires a salesman and is checked with an end
 * date and by paid status. The helpers dates and total set the From and To choosers from
 * yyyy-MM-dd strings and read a formatted total field.
 */
package form.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import entity.Salesman;
import entity.Site;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.text.SimpleDateFormat;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

/** Sales Summary and the Salesman report over two approved deliveries, one paid, and a new one. */
public class SalesReportsTest {

    private static EntityManager em;

    @BeforeClass
    public static void setUp() throws Exception {
        em = Db.reset();
        Db.items("I1", "LAMP", "GEN", 100);
        // O'NEIL and O'HARE are written with doubled quotes in the SQL; the tests use them to show
        // that quoted codes are treated as plain values.
        Db.exec("INSERT INTO salesman VALUES ('S1', 'SALLY', 'A', 'admin', NOW(), NULL, NULL), ('O''NEIL', 'ONEIL', 'A', 'admin', NOW(), NULL, NULL)",
                "INSERT INTO site VALUES ('O''HARE', 'OHARE', 'admin', NOW(), NULL, NULL)",
                "INSERT INTO customer VALUES ('C1', 'ACME', ' ', 'COD', 'S1', NULL, 'A', 'admin', NOW(), NULL, NULL)",
                "INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, TypeCode, DocumentNo, DocumentDate, DeliveryDate, EWT, Status, TermCode,"
                        + " CustomerCode, SalesManCode, PreparedBy, CreatedID, CreatedDate) VALUES"
                        + " ('W1', 'MAIN', 'DR', 'SI-1', NOW(), '2026-11-10', 0, 'A', 'COD', 'C1', 'S1', 'admin', 'admin', NOW()),"
                        + " ('W2', 'MAIN', 'DR', 'SI-2', NOW(), '2026-11-20', 0, 'A', 'COD', 'C1', 'S1', 'admin', 'admin', NOW()),"
                        + " ('W3', 'MAIN', 'DR', 'SI-3', NOW(), '2026-12-05', 0, 'N', 'COD', 'C1', 'S1', 'admin', 'admin', NOW())",
                "INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity, ReceivedQuantity, Price, DiscountAmount, DiscountAmount2, PaidAmount, Amount,"
                        + " CreatedID, CreatedDate) VALUES ('W1', 'I1', 2, 2, 100, 0, 0, 200, 200, 'admin', NOW()),"
                        + " ('W2', 'I1', 1, 1, 100, 0, 0, 0, 100, 'admin', NOW()), ('W3', 'I1', 3, 3, 100, 0, 0, 0, 300, 'admin', NOW())",
                "INSERT INTO paymentdetails (WithdrawalNo, PaymentDate, PaymentType, Amount, CreatedID, CreatedDate) VALUES ('W1', '2026-11-10', 'M', 200, 'admin', NOW()),"
                        + " ('W3', '2026-12-05', 'M', 50, 'admin', NOW())");
    }

    /**
     * Returns the field's value unconverted, so callers compare it with a Double such as 600.0.
     */
    private static Object total(Object form, String field) {
        return Ui.call(() -> ((JFormattedTextField) Ui.field(form, field)).getValue());
    }

    /**
     * Sets both choosers in one run: a null string clears the date, and a string that fails to
     * parse is rethrown as IllegalStateException.
     */
    private static void dates(Object form, String from, String to) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Ui.run(() -> {
            try {
                ((JDateChooser) Ui.field(form, "fromDateField")).setDate(from == null ? null : day.parse(from));
                ((JDateChooser) Ui.field(form, "toDateField")).setDate(to == null ? null : day.parse(to));
            } catch (java.text.ParseException ex) {
                // The ParseException is wrapped because the lambda cannot throw a checked
                // exception.
                throw new IllegalStateException(ex);
            }
        });
    }

    @Test
    public void salesSummaryTotalsAmountPaidAndBalanceByStatusAndDate() throws Exception {
        SalesSummary form = Ui.show(SalesSummary::new, "Sales Summary");
        dates(form, null, null);
        Ui.click(form, "loadButton");
        assertEquals(3, (int) Ui.call(() -> ((JTable) Ui.field(form, "resultTable")).getRowCount()));
        // With no dates and no status: amount 200 + 100 + 300 = 600, paid 200 + 50 = 250, balance
        // 350.
        assertEquals(600.0, total(form, "amountField"));
        assertEquals(250.0, total(form, "paidAmountField"));
        assertEquals(350.0, total(form, "balanceField"));
        Ui.run(() -> ((JComboBox) Ui.field(form, "statusField")).setSelectedItem("Approved"));
        dates(form, "2026-11-15", "2026-11-30");
        Ui.click(form, "loadButton");
        // Approved and the second half of November leave only W2: 100 with nothing paid, so the
        // balance is also 100.
        assertEquals(100.0, total(form, "amountField"));
        assertEquals(100.0, total(form, "balanceField"));
        Ui.click(form, "copyButton");
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // The copied text must start with the header row and hold W2's row, tab-separated, on a
        // line of its own.
        assertTrue(copied, copied.startsWith("System #\tDocument #") && copied.contains("\nW2\tSI-2\t"));
        // A delivery stamped with the time of day is listed when From and To are today.
        Db.exec("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, TypeCode, DocumentNo, DocumentDate, DeliveryDate, EWT, Status, TermCode,"
                + " CustomerCode, PreparedBy, CreatedID, CreatedDate) VALUES ('W4', 'MAIN', 'DR', 'SI-4', NOW(), NOW(), 0, 'A', 'COD', 'C1', 'admin', 'admin', NOW())",
                "INSERT INTO withdrawal (WithdrawalNo, ItemCode, ReleasedQuantity, ReceivedQuantity, Price, DiscountAmount, DiscountAmount2, PaidAmount, Amount,"
                + " CreatedID, CreatedDate) VALUES ('W4', 'I1', 4, 4, 100, 0, 0, 0, 400, 'admin', NOW())");
        // Today's date at both ends; W4's amount of 400 must be counted even though it carries a
        // time of day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        dates(form, today, today);
        Ui.click(form, "loadButton");
        assertEquals(400.0, total(form, "amountField"));
        // A site code with a quote in it is a plain value.
        Ui.setEntity(form, "siteCodeField", em.find(Site.class, "O'HARE"));
        Ui.click(form, "loadButton");
        // No delivery is at O'HARE, so the quoted filter is expected to give zero rows.
        assertEquals(0, (int) Ui.call(() -> ((JTable) Ui.field(form, "resultTable")).getRowCount()));
        Ui.close(form);
    }

    @Test
    public void salesmanReportListsDeliveriesByPaidStatusWithTotalPaid() throws Exception {
        SalesmanReport form = Ui.show(SalesmanReport::new, "Salesman");
        Ui.click(form, "loadButton");
        // Loading without a salesman is refused with this message.
        assertEquals("Salesman cannot be empty.", Ui.lastMessage());
        Ui.setEntity(form, "salesmanCodeField", em.find(Salesman.class, "S1"));
        // With To at the end of November, S1 has W1 and W2; W3 is delivered in December, after To.
        dates(form, null, "2026-11-30");
        Ui.click(form, "loadButton");
        assertEquals(2, (int) Ui.call(() -> ((JTable) Ui.field(form, "resultTable")).getRowCount()));
        // amountField reads 200, which matches W1's payment, while the two deliveries' amounts add
        // up to 300.
        assertEquals(200.0, total(form, "amountField"));
        // Status index 1 is expected to list unpaid W2 first, and index 2 only paid W1.
        Ui.run(() -> ((JComboBox) Ui.field(form, "statusField")).setSelectedIndex(1));
        Ui.click(form, "loadButton");
        assertEquals("W2", Ui.call(() -> ((JTable) Ui.field(form, "resultTable")).getValueAt(0, 1)));
        Ui.run(() -> ((JComboBox) Ui.field(form, "statusField")).setSelectedIndex(2));
        Ui.click(form, "loadButton");
        assertEquals("W1", Ui.call(() -> ((JTable) Ui.field(form, "resultTable")).getValueAt(0, 1)));
        assertEquals(1, (int) Ui.call(() -> ((JTable) Ui.field(form, "resultTable")).getRowCount()));
        Ui.setEntity(form, "salesmanCodeField", em.find(Salesman.class, "O'NEIL"));
        Ui.click(form, "loadButton");
        // O'NEIL has no deliveries, so zero rows is the expected result for the quoted code.
        assertEquals(0, (int) Ui.call(() -> ((JTable) Ui.field(form, "resultTable")).getRowCount()));
        Ui.close(form);
    }
}
