package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import entity.Customer;
import entity.Salesman;

import form.BaseForm;
import form.report.SalesmanReport;

import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JTable;

import lookup.BaseLookup;
import lookup.WithdrawalAddDialog;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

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
        String audit = "'admin', NOW()";
        Db.exec("INSERT INTO salesman VALUES ('S1', 'SALES ONE', 'A', " + audit + ", NULL, NULL)",
                "INSERT INTO customer VALUES ('C1', 'CUSTOMER ONE', ' ', 'COD', 'S1', NULL, 'A', " + audit + ", NULL, NULL)",
                "INSERT INTO bank (BankCode, BankName, Status, CreatedID, CreatedDate) VALUES ('B1', 'BANK ONE', 'A', " + audit + ")",
                "INSERT INTO item (ItemCode, ItemDesc, Type, ItemGroupCode, BuyUnit, UseUnit, Conversion, Status, CreatedID, CreatedDate) "
                        + "VALUES ('I1', 'LAMP', 'G', 'GEN', 'PC', 'PC', 1, 'A', " + audit + ")",
                "INSERT INTO receivingsummary (ReceivingNo, SiteCode, TypeCode, Status, PreparedBy, CreatedID, CreatedDate) "
                        + "VALUES ('RR1', 'MAIN', 'RR', 'A', 'admin', " + audit + ")",
                "INSERT INTO receiving (ReceivingID, ReceivingNo, ItemCode, ReceivedQuantity, CreatedID, CreatedDate) VALUES (1, 'RR1', 'I1', 20, " + audit + ")");
        for (int i = 1; i <= 3; i++) {
            double quantity = i == 2 ? 2 : 5;
            Db.exec("INSERT INTO withdrawalsummary (WithdrawalNo, SiteCode, TypeCode, DocumentNo, DocumentDate, DeliveryDate, EWT, Status, "
                    + "TermCode, CustomerCode, SalesManCode, PreparedBy, CreatedID, CreatedDate) "
                    + "VALUES ('DR" + i + "', 'MAIN', 'DR', 'SI-" + i + "', NOW(), CURDATE(), 0, 'A', 'COD', 'C1', 'S1', 'admin', " + audit + ")",
                    "INSERT INTO withdrawal (WithdrawalID, WithdrawalNo, ItemCode, ReceivingID, ReleasedQuantity, ReceivedQuantity, Price, "
                    + "Percentage1, Percentage2, Percentage3, Percentage4, Percentage5, DiscountPercent, DiscountAmount, DiscountAmount2, "
                    + "PaidAmount, Amount, CreatedID, CreatedDate) VALUES (" + i + ", 'DR" + i + "', 'I1', 1, " + quantity + ", " + quantity
                    + ", 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, " + quantity * 100 + ", " + audit + ")");
        }
        Db.exec("INSERT INTO paymentdetails (WithdrawalNo, PaymentDate, PaymentType, CheckNo, BankCode, Amount, CreatedID, CreatedDate) "
                + "VALUES ('DR2', CURDATE(), 'C', 'CHK-1', 'B1', 150, " + audit + "), ('DR2', CURDATE(), 'M', NULL, NULL, 50, " + audit + ")",
                "INSERT INTO withdrawalreturn VALUES ('RT0', 'C1', 'MAIN', 'SI-3', CURDATE(), 'A', 'admin', 'admin', NOW(), " + audit + ", NULL, NULL)",
                "INSERT INTO withdrawalreturndetail (ReturnNo, WithdrawalID, Quantity, CreatedID, CreatedDate) VALUES ('RT0', 3, 2, " + audit + ")");
    }

    private static <T extends BaseForm> T open(java.util.concurrent.Callable<T> constructor, String title) {
        T form = Ui.call(constructor);
        Ui.run(() -> form.setBaseTitle(title));
        return form;
    }

    private static void click(Object form, String button) {
        Ui.run(() -> ((AbstractButton) Ui.field(form, button)).doClick());
    }

    // A new record of the customer with the delivered line picked and the value typed in the given column.
    private static void addWithLine(BaseForm form, long withdrawalID, int column, Object value) {
        click(form, "addButton");
        Ui.run(() -> ((BaseLookup) Ui.field(form, "customerCodeField")).setEntity(form.getBaseEntityManager().find(Customer.class, "C1")));
        Ui.answer(Ui.pick(withdrawalID));
        click(form, "addItemButton");
        Ui.run(() -> ((JTable) Ui.field(form, column == 4 ? "detailTable" : "withdrawalTable")).setValueAt(value, 0, column));
    }

    private static double available() {
        return Ui.call(() -> {
            WithdrawalAddDialog dialog = new WithdrawalAddDialog(null, "MAIN", null, em);
            dialog.loadData();
            return ((Number) ((JTable) Ui.field(dialog, "table")).getValueAt(0, 4)).doubleValue();
        });
    }

    // The Salesman report's rows of salesman S1 as "reference|details|amount".
    private static List<String> salesmanRows() {
        SalesmanReport report = Ui.call(SalesmanReport::new);
        Ui.run(() -> ((BaseLookup) Ui.field(report, "salesmanCodeField")).setEntity(em.find(Salesman.class, "S1")));
        click(report, "loadButton");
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
        ReturnEntry form = open(ReturnEntry::new, "Return");
        addWithLine(form, 1, 4, 6.0);
        click(form, "saveButton");
        assertEquals("Return quantity of LAMP is more than the delivered quantity less earlier returns.", Ui.lastMessage());
        Ui.run(() -> ((JTable) Ui.field(form, "detailTable")).setValueAt(2.0, 0, 4));
        click(form, "saveButton");
        assertEquals("N", Db.value("SELECT Status FROM withdrawalreturn WHERE ReturnNo = 'RTMAIN-000001'"));

        click(form, "approveButton");
        assertEquals("RTMAIN-000001 has been approved.", Ui.lastMessage());
        assertEquals(before + 2, available(), 0.001);
        assertTrue(salesmanRows().contains("SI-1|RETURN|-200.0"));

        click(form, "printButton");
        String text = printedText();
        assertTrue(text, text.contains("RTMAIN-000001") && text.contains("LAMP") && text.contains("200.00"));
        Ui.run(form::dispose);
    }

    @Test
    public void refusesReturningMoreThanWasLeftByEarlierReturns() throws Exception {
        ReturnEntry form = open(ReturnEntry::new, "Return");
        addWithLine(form, 3, 4, 4.0);
        click(form, "saveButton");
        assertEquals("Return quantity of LAMP is more than the delivered quantity less earlier returns.", Ui.lastMessage());
        assertEquals(1L, Db.value("SELECT COUNT(*) FROM withdrawalreturn"));
        click(form, "cancelButton");
        Ui.run(form::dispose);
    }

    private static String printedText() {
        StringBuilder text = new StringBuilder();
        for (Window window : Window.getWindows()) {
            if (window instanceof JasperViewer && window.isShowing()) {
                JasperPrint print = ((JRViewerController) Ui.field(Ui.field(window, "viewer"), "viewerContext")).getJasperPrint();
                for (JRPrintPage page : print.getPages()) {
                    for (JRPrintElement element : page.getElements()) {
                        text.append(element instanceof JRPrintText ? ((JRPrintText) element).getFullText() + "\n" : "");
                    }
                }
                Ui.run(window::dispose);
            }
        }
        return text.toString();
    }

    @Test
    public void creditsADelivery() throws Exception {
        MemoEntry_Old form = open(MemoEntry_Old::new, "Customer Memo");
        addWithLine(form, 2, 3, 30.0);
        Ui.run(() -> ((JTable) Ui.field(form, "withdrawalTable")).setValueAt("PRICE ADJUSTMENT", 0, 2));
        click(form, "saveButton");
        assertEquals(-30.0, Db.value("SELECT Amount FROM memo WHERE MemoNo = 'CMAIN-000001'"));
        assertEquals(0.0, Db.value("SELECT ReceivedQuantity FROM withdrawal WHERE MemoNo = 'CMAIN-000001' AND WithdrawalNo = 'DR2'"));
        assertTrue(salesmanRows().contains("CREDIT|PRICE ADJUSTMENT|-30.0"));
        Ui.run(form::dispose);

        SalesEntry sales = open(SalesEntry::new, "Sales");
        click(sales, "filterButton");
        JTable summary = Ui.field(sales, "summaryTable");
        for (int row = 0; row < summary.getRowCount(); row++) {
            if ("SI-2".equals(summary.getValueAt(row, 0))) {
                int selected = row;
                Ui.run(() -> summary.setRowSelectionInterval(selected, selected));
            }
        }
        JTable lines = Ui.field(sales, "withdrawalTable");
        assertEquals(1, lines.getRowCount());
        assertEquals(2.0, lines.getValueAt(0, 2));
        Ui.run(sales::dispose);
    }

    @Test
    public void setsTheDepositDateOfACheck() throws Exception {
        Checks form = open(Checks::new, "Checks");
        JTable table = Ui.field(form, "paymentdetailsTable");
        assertEquals(1, table.getRowCount());
        assertEquals("CHK-1", table.getValueAt(0, 3));
        Ui.run(() -> table.setRowSelectionInterval(0, 0));
        click(form, "editButton");
        java.util.Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-15");
        Ui.run(() -> ((JDateChooser) Ui.field(form, "depositDateField")).setDate(date));
        click(form, "saveButton");
        assertEquals("2026-01-15", String.valueOf(Db.value("SELECT DepositDate FROM paymentdetails WHERE CheckNo = 'CHK-1'")));
        Ui.run(form::dispose);
    }
}
