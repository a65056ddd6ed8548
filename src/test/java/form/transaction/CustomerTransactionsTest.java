/*
 * Tests customer-side transactions (returns, credit memos, check deposit dates) against one shared
 * database seeded once with three approved deliveries of LAMP to customer C1. Each test opens its
 * form through the Swing helpers and checks the stored rows, the Salesman report rows, stock
 * through the sales add-item dialog, or the printed report. The tests share that seeded data and
 * anything the other tests save, so the checks use generated numbers and row contents rather than
 * clean counts. addWithLine, available and salesmanRows are the shared steps the tests call.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import entity.Customer;
import entity.Salesman;

import form.BaseForm;
import form.report.SalesmanReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JTable;

import lookup.WithdrawalAddDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class CustomerTransactionsTest {

    private static EntityManager em;

    // Three approved deliveries to customer C1 from a receiving of 20: line 1 (5 pcs), line 2 (2 pcs,
    // paid by a check and cash) and line 3 (5 pcs, 2 already returned).
    @BeforeClass
    public static void setUp() throws Exception {
        em = Db.reset();
        // Fills the CreatedID and CreatedDate pair that each insert below ends with.
        String audit = "'admin', NOW()";
        Db.exec("INSERT INTO salesman VALUES ('S1', 'SALES ONE', 'A', " + audit + ", NULL, NULL)",
                "INSERT INTO customer VALUES ('C1', 'CUSTOMER ONE', ' ', 'COD', 'S1', NULL, 'A', " + audit + ", NULL, NULL)",
                "INSERT INTO bank (BankCode, BankName, Status, CreatedID, CreatedDate) VALUES ('B1', 'BANK ONE', 'A', " + audit + ")");
        Db.items("I1", "LAMP", "GEN", null);
        Db.receive("RR1", "I1", 20);
        for (int i = 1; i <= 3; i++) {
            // Delivery 2 carries 2 pieces and the others 5, so at price 100 the line amounts are
            // 500, 200 and 500.
            double quantity = i == 2 ? 2 : 5;
            // Delivery DRi has invoice SI-i and one line whose WithdrawalID is i, so tests pick a
            // delivered line by that number; every line draws on ReceivingID 1.
            Db.exec("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, TypeCode, DocumentNo, DocumentDate, DeliveryDate, EWT, Status, "
                    + "TermCode, CustomerCode, SalesManCode, PreparedBy, CreatedID, CreatedDate) "
                    + "VALUES ('DR" + i + "', 'MAIN', 'DR', 'SI-" + i + "', NOW(), CURDATE(), 0, 'A', 'COD', 'C1', 'S1', 'admin', " + audit + ")",
                    "INSERT INTO withdrawal (WithdrawalID, WithdrawalNo, ItemCode, ReceivingID, ReleasedQuantity, ReceivedQuantity, Price, "
                    + "Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, DiscountPercent, DiscountAmount, DiscountAmount2, "
                    + "PaidAmount, Amount, CreatedID, CreatedDate) VALUES (" + i + ", 'DR" + i + "', 'I1', 1, " + quantity + ", " + quantity
                    + ", 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, " + quantity * 100 + ", " + audit + ")");
        }
        // DR2's 150 by check plus 50 cash equals its 200 amount, and return RT0 takes back 2 of
        // the 5 on WithdrawalID 3, leaving 3 returnable.
        Db.exec("INSERT INTO paymentdetails (WithdrawalNo, PaymentDate, PaymentType, CheckNo, BankCode, Amount, CreatedID, CreatedDate) "
                + "VALUES ('DR2', CURDATE(), 'C', 'CHK-1', 'B1', 150, " + audit + "), ('DR2', CURDATE(), 'M', NULL, NULL, 50, " + audit + ")",
                "INSERT INTO withdrawalreturn VALUES ('RT0', 'C1', 'MAIN', 'SI-3', CURDATE(), 'A', 'admin', 'admin', NOW(), " + audit + ", NULL, NULL)",
                "INSERT INTO withdrawalreturndetail (ReturnNo, WithdrawalID, Quantity, CreatedID, CreatedDate) VALUES ('RT0', 3, 2, " + audit + ")");
    }

    // A new record of the customer with the delivered line picked and the value typed in the given column.
    private static void addWithLine(BaseForm form, long withdrawalID, int column, Object value) {
        Ui.click(form, "addButton");
        Ui.setEntity(form, "customerCodeField", form.getBaseEntityManager().find(Customer.class, "C1"));
        Ui.answer(Ui.pick(withdrawalID));
        Ui.click(form, "addItemButton");
        // Column 4 selects the return form's detailTable; any other column goes to the memo's
        // withdrawalTable.
        Ui.run(() -> ((JTable) Ui.field(form, column == 4 ? "detailTable" : "withdrawalTable")).setValueAt(value, 0, column));
    }

    private static double available() {
        return Ui.available(Ui.call(() -> new WithdrawalAddDialog(null, "MAIN", null, em)), "I1");
    }

    // The Salesman report's rows of salesman S1 as "reference|details|amount".
    private static List<String> salesmanRows() {
        SalesmanReport report = Ui.call(SalesmanReport::new);
        Ui.setEntity(report, "salesmanCodeField", em.find(Salesman.class, "S1"));
        Ui.click(report, "loadButton");
        JTable table = Ui.field(report, "resultTable");
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            rows.add(table.getValueAt(row, 2) + "|" + table.getValueAt(row, 3) + "|" + ((Number) table.getValueAt(row, 4)).doubleValue());
        }
        Ui.run(report::dispose);
        return rows;
    }

    @Test
    public void returnsPartOfADeliveredLine() throws Exception {
        double before = available();
        ReturnEntry form = Ui.show(ReturnEntry::new, "Return");
        addWithLine(form, 1, 4, 6.0);
        Ui.click(form, "saveButton");
        assertEquals("Return quantity of LAMP is more than the delivered quantity less earlier returns.", Ui.lastMessage());
        Ui.run(() -> ((JTable) Ui.field(form, "detailTable")).setValueAt(2.0, 0, 4));
        Ui.click(form, "saveButton");
        assertEquals("N", Db.value("SELECT Status FROM withdrawalreturn WHERE ReturnNo = 'RTMAIN-000001'"));

        Ui.click(form, "approveButton");
        assertEquals("RTMAIN-000001 has been approved.", Ui.lastMessage());
        // Approval adds the 2 returned pieces back to stock at MAIN.
        assertEquals(before + 2, available(), 0.001);
        // The return shows against invoice SI-1 as 2 pieces at 100, so -200.
        assertTrue(salesmanRows().contains("SI-1|RETURN|-200.0"));

        Ui.click(form, "printButton");
        String text = Ui.texts(Ui.shownReport()).toString();
        assertTrue(text, text.contains("RTMAIN-000001") && text.contains("LAMP") && text.contains("200.00"));
        Ui.close(form);
    }

    @Test
    public void refusesReturningMoreThanWasLeftByEarlierReturns() throws Exception {
        ReturnEntry form = Ui.show(ReturnEntry::new, "Return");
        addWithLine(form, 3, 4, 4.0);
        Ui.click(form, "saveButton");
        assertEquals("Return quantity of LAMP is more than the delivered quantity less earlier returns.", Ui.lastMessage());
        // The refused Save must not add a return row.
        assertEquals(1L, Db.value("SELECT COUNT(*) FROM withdrawalreturn"));
        Ui.click(form, "cancelButton");
        Ui.close(form);
    }

    @Test
    public void creditsADelivery() throws Exception {
        MemoEntry_Old form = Ui.show(MemoEntry_Old::new, "Customer Memo");
        // Credits 30 on delivery 2's line, column 3 being the memo amount.
        addWithLine(form, 2, 3, 30.0);
        Ui.run(() -> ((JTable) Ui.field(form, "withdrawalTable")).setValueAt("PRICE ADJUSTMENT", 0, 2));
        Ui.click(form, "saveButton");
        // A credit is stored as a negative amount.
        assertEquals(-30.0, Db.value("SELECT Amount FROM memo WHERE MemoNo = 'CMAIN-000001'"));
        // The memo's line on DR2 carries no quantity, so it does not count as delivered stock.
        assertEquals(0.0, Db.value("SELECT ReceivedQuantity FROM withdrawal WHERE MemoNo = 'CMAIN-000001' AND WithdrawalNo = 'DR2'"));
        assertTrue(salesmanRows().contains("CREDIT|PRICE ADJUSTMENT|-30.0"));
        Ui.close(form);

        SalesEntry sales = Ui.show(SalesEntry::new, "Sales");
        Ui.click(sales, "filterButton");
        JTable summary = Ui.field(sales, "summaryTable");
        // Selects the summary row of invoice SI-2 so its lines load into withdrawalTable.
        for (int row = 0; row < summary.getRowCount(); row++) {
            if ("SI-2".equals(summary.getValueAt(row, 0))) {
                int selected = row;
                Ui.run(() -> summary.setRowSelectionInterval(selected, selected));
            }
        }
        JTable lines = Ui.field(sales, "withdrawalTable");
        // Only the original line with quantity 2 is listed; the memo's zero-quantity line is not
        // shown among the delivery's lines.
        assertEquals(1, lines.getRowCount());
        assertEquals(2.0, lines.getValueAt(0, 2));
        Ui.close(sales);
    }

    @Test
    public void setsTheDepositDateOfACheck() throws Exception {
        Checks form = Ui.show(Checks::new, "Checks");
        JTable table = Ui.field(form, "paymentdetailsTable");
        // Of DR2's two payments only the check (type C) is listed, not the cash one.
        assertEquals(1, table.getRowCount());
        assertEquals("CHK-1", table.getValueAt(0, 3));
        Ui.run(() -> table.setRowSelectionInterval(0, 0));
        Ui.click(form, "editButton");
        java.util.Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-15");
        Ui.run(() -> ((JDateChooser) Ui.field(form, "depositDateField")).setDate(date));
        Ui.click(form, "saveButton");
        // The deposit date is stored as the picked calendar day.
        assertEquals("2026-01-15", String.valueOf(Db.value("SELECT DepositDate FROM paymentdetails WHERE CheckNo = 'CHK-1'")));
        Ui.close(form);
    }
}
