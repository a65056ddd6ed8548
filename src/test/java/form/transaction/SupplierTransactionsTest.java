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

import java.awt.Window;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lookup.BaseLookup;
import lookup.LookupDialog;
import lookup.TransferOutItemDialog;
import lookup.WithdrawalAddDialog;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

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
        PurchaseEntry form = open(PurchaseEntry::new, "Purchase");
        click(form, "addButton");
        Ui.answer(Ui.ok());
        click(form, "saveButton");
        assertEquals("Value required for Items.", Ui.lastMessage());
        Ui.answer(Ui.pick("I1", "I2"));
        click(form, "addItemButton");
        List<Purchasing> lines = Ui.field(form, "purchasingList");
        Ui.run(() -> {
            lines.get(0).setQuantity(2.0);
            lines.get(1).setQuantity(4.0);
        });
        Ui.answer(Ui.ok());
        click(form, "saveButton");
        assertEquals("Value required for Supplier.", Ui.lastMessage());
        setSupplier(form);
        click(form, "saveButton");
        assertEquals(37.0, Db.value("SELECT SUM(Amount) FROM purchasing WHERE PurchasingNo = 'POMAIN-000001'"));

        Ui.answer(Ui.ok());
        click(form, "approveButton");
        assertEquals("POMAIN-000001 has been approved.", Ui.lastMessage());
        assertEquals("Aadmin", Db.value("SELECT CONCAT(Status, ApprovedBy) FROM purchasingsummary WHERE PurchasingNo = 'POMAIN-000001'"));
        click(form, "printButton");
        String text = text(printed("PurchaseOrderSummary"));
        assertTrue(text, text.contains("PO No: POMAIN-000001") && text.contains("ACME SUPPLY") && text.contains("BOLT") && text.contains("NUT"));

        Ui.answer(Ui.option(JOptionPane.YES_OPTION), Ui.ok());
        click(form, "deleteButton");
        assertEquals("C", Db.value("SELECT Status FROM purchasingsummary WHERE PurchasingNo = 'POMAIN-000001'"));
        close(form);
    }

    @Test
    public void approvedReceivingIsStockASaleDrawsOn() throws Exception {
        ReceivingEntry form = open(() -> new ReceivingEntry(ReceivingEntry.FormFunction.Receiving), "Receiving");
        click(form, "addButton");
        setSupplier(form);
        Ui.answer(Ui.pick("I1", "I2"));
        click(form, "addItemButton");
        List<Receiving> lines = Ui.field(form, "receivingList");
        Ui.run(() -> {
            lines.get(0).setReceivedQuantity(10.0);
            lines.get(1).setReceivedQuantity(5.0);
        });
        click(form, "saveButton");
        assertEquals("RR", Db.value("SELECT TypeCode FROM receivingsummary WHERE ReceivingNo = 'RRMAIN-000001'"));
        assertEquals(0.0, available(new WithdrawalAddDialog(null, "MAIN", "", em), "I1"), 0);

        Ui.answer(Ui.ok());
        click(form, "approveButton");
        assertEquals(10.0, available(new WithdrawalAddDialog(null, "MAIN", "", em), "I1"), 0);
        assertEquals(5.0, available(new TransferOutItemDialog(null, "MAIN", "", em), "I2"), 0);

        SalesEntry sales = open(SalesEntry::new, "Sales");
        click(sales, "addButton");
        Ui.run(() -> {
            Withdrawalsummary delivery = (Withdrawalsummary) sales.fetchEntityFromList();
            delivery.setCustomerCode(sales.getBaseEntityManager().find(Customer.class, "C1"));
            delivery.setTermCode(sales.getBaseEntityManager().find(Terms.class, "COD"));
            delivery.setDocumentNo("INV-1");
            delivery.setDeliveryDate(new Date());
        });
        Ui.answer(Ui.pick("I1"));
        click(sales, "addItemButton");
        Ui.run(() -> ((List<Withdrawal>) Ui.field(sales, "withdrawalList")).get(0).setReleasedQuantity(4.0));
        click(sales, "saveButton");
        assertEquals(4.0, Db.value("SELECT IssuedQuantity FROM receiving WHERE ItemCode = 'I1'"));
        assertEquals(Db.value("SELECT ReceivingID FROM receiving WHERE ItemCode = 'I1'"), Db.value("SELECT ReceivingID FROM withdrawal WHERE ItemCode = 'I1'"));
        close(sales);
        Ui.answer(Ui.ok());
        click(form, "deleteButton");
        assertEquals("Cannot delete this receiving: its items were already issued.", Ui.lastMessage());

        click(form, "printButton");
        assertTrue(text(printed("ReceivingReport")).contains("12.50"));
        Db.exec("DELETE FROM usergroupaccess WHERE AccessName = 'Receiving - Print with Cost'");
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        click(form, "printButton");
        String text = text(printed("ReceivingReportNoCost"));
        assertTrue(text, text.contains("RRMAIN-000001") && text.contains("BOLT") && !text.contains("12.50"));
        Db.exec("INSERT INTO usergroupaccess VALUES ('MANAGER', 'Receiving - Print with Cost')");
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        close(form);
    }

    @Test
    public void supplierCreditMemoIsSavedApprovedAndPrinted() throws Exception {
        Db.exec("INSERT INTO receivingsummary (ReceivingNo, SupplierCode, SiteCode, TypeCode, ActualReceivedDate, Status, PreparedBy, CreatedID, CreatedDate)"
                + " VALUES ('RRMAIN-900001', 'S1', 'MAIN', 'RR', NOW(), 'A', 'admin', 'admin', NOW())");
        MemoEntryReceiving form = open(MemoEntryReceiving::new, "Supplier Memo");
        click(form, "addButton");
        setSupplier(form);
        Ui.answer(Ui.pick("RRMAIN-900001"));
        click(form, "receivingButton");
        Ui.run(() -> {
            ((JFormattedTextField) Ui.field(form, "amountField")).setValue(150.0);
            ((JTextField) Ui.field(form, "remarksField")).setText("SHORT DELIVERY");
        });
        click(form, "saveButton");
        assertEquals("RRMAIN-900001 SHORT DELIVERY 150", Db.value("SELECT CONCAT_WS(' ', ReceivingNo, Remarks, Amount) FROM memo WHERE MemoNo = 'CMAIN-000001'"));

        Ui.answer(Ui.ok());
        click(form, "approveButton");
        assertEquals("A", Db.value("SELECT Status FROM memo WHERE MemoNo = 'CMAIN-000001'"));
        click(form, "printButton");
        String text = text(printed("Memo"));
        assertTrue(text, text.contains("CREDIT MEMO") && text.contains("CMAIN-000001") && text.contains("ACME SUPPLY") && text.contains("150.00"));
        close(form);
    }

    // Opens the form in a desktop as the main window does, so its lists can be placed on screen.
    private static <T extends BaseForm> T open(Callable<T> maker, String title) {
        return Ui.call(() -> {
            JFrame frame = new JFrame();
            JDesktopPane desktop = new JDesktopPane();
            frame.setContentPane(desktop);
            frame.setSize(1200, 800);
            frame.setVisible(true);
            T form = maker.call();
            desktop.add(form);
            form.setVisible(true);
            form.setBaseTitle(title);
            return form;
        });
    }

    private static void close(BaseForm form) {
        Ui.run(() -> {
            Window frame = SwingUtilities.getWindowAncestor(form);
            form.dispose();
            frame.dispose();
        });
    }

    private static void click(Object form, String button) {
        Ui.run(() -> ((AbstractButton) Ui.field(form, button)).doClick());
    }

    private static void setSupplier(BaseForm form) {
        Ui.run(() -> ((BaseLookup) Ui.field(form, "supplierField")).setEntity(form.getBaseEntityManager().find(Supplier.class, "S1")));
    }

    // The item's Available column in an item list.
    private static double available(LookupDialog dialog, String itemCode) {
        return Ui.call(() -> {
            dialog.loadData();
            JTable table = Ui.field(dialog, "table");
            for (int row = 0; row < table.getModel().getRowCount(); row++) {
                if (itemCode.equals(table.getModel().getValueAt(row, 0))) {
                    return ((Number) table.getModel().getValueAt(row, 4)).doubleValue();
                }
            }
            throw new AssertionError("No item " + itemCode);
        });
    }

    // The report the last Print showed; its viewer is closed.
    private static JasperPrint printed(String report) {
        for (Window window : Window.getWindows()) {
            if (window instanceof JasperViewer && window.isDisplayable()) {
                JasperPrint print = Ui.<net.sf.jasperreports.swing.JRViewerController>field(Ui.field(window, "viewer"), "viewerContext").getJasperPrint();
                Ui.run(window::dispose);
                assertEquals(report, print.getName());
                return print;
            }
        }
        throw new AssertionError("No report shown; messages: " + Ui.messages);
    }

    private static String text(JasperPrint print) {
        StringBuilder text = new StringBuilder();
        for (JRPrintPage page : print.getPages()) {
            for (JRPrintElement element : page.getElements()) {
                if (element instanceof JRPrintText) {
                    text.append(((JRPrintText) element).getFullText()).append('|');
                }
            }
        }
        return text.toString();
    }
}
