package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JTable;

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

public class AdjustmentEntryTest {

    static EntityManager em;

    @BeforeClass
    public static void setUp() throws Exception {
        em = Db.reset();
        receive("A1", 10, "B1", 10);
    }

    @Test
    public void adjustsStockOnlyOnceApproved() throws Exception {
        AdjustmentEntry form = Ui.call(AdjustmentEntry::new);
        Ui.run(() -> form.setBaseTitle("Inventory Adjustment"));
        click(form, "addButton");
        Ui.answer(Ui.pick("A1", "B1"));
        click(form, "addItemButton");
        JTable lines = Ui.field(form, "withdrawalTable");
        Ui.run(() -> {
            lines.setValueAt(2.0, 0, 3);
            lines.setValueAt(-3.0, 1, 3);
        });
        click(form, "saveButton");
        assertEquals("Value required for Document No..", Ui.lastMessage());
        Ui.setText(form, "documentNoField", "ADJ-1");
        click(form, "saveButton");
        assertEquals("N", Db.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = 'ASMAIN-000001' AND TypeCode = 'AS'"));
        assertEquals(10.0, available("A1"), 0);
        assertEquals(10.0, available("B1"), 0);

        click(form, "approveButton");
        assertEquals("ASMAIN-000001 has been approved.", Ui.lastMessage());
        assertEquals(8.0, available("A1"), 0);
        assertEquals(13.0, available("B1"), 0);

        click(form, "printButton");
        String text = printed();
        assertTrue(text, text.contains("ASMAIN-000001") && text.contains("ITEM B1") && text.contains("-3"));

        Ui.answer(Ui.ok());
        click(form, "deleteButton");
        assertEquals("C", Db.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = 'ASMAIN-000001'"));
        assertEquals(10.0, available("A1"), 0);
        Ui.run(form::dispose);
    }

    // Items ITEM <code> with approved receivings at MAIN: code, quantity, code, quantity...
    static void receive(Object... stock) throws Exception {
        Db.exec("INSERT INTO receivingsummary (ReceivingNo, SiteCode, TypeCode, Status, PreparedBy, CreatedID, CreatedDate) "
                + "VALUES ('RRMAIN-000001', 'MAIN', 'RR', 'A', 'admin', 'admin', NOW())");
        for (int i = 0; i < stock.length; i += 2) {
            Db.exec("INSERT INTO item (ItemCode, ItemDesc, Type, ItemGroupCode, BuyUnit, UseUnit, Conversion, SellingPrice1, Status, CreatedID, CreatedDate) "
                    + "VALUES ('" + stock[i] + "', 'ITEM " + stock[i] + "', 'G', 'GEN', 'PC', 'PC', 1, 5, 'A', 'admin', NOW())",
                    "INSERT INTO receiving (ReceivingNo, ItemCode, ReceivedQuantity, CreatedID, CreatedDate) "
                    + "VALUES ('RRMAIN-000001', '" + stock[i] + "', " + stock[i + 1] + ", 'admin', NOW())");
        }
    }

    static void click(Object form, String button) {
        Ui.run(() -> ((AbstractButton) Ui.field(form, button)).doClick());
    }

    // Available at MAIN as Sales' Add Item list shows it.
    static double available(String itemCode) {
        return Ui.call(() -> {
            WithdrawalAddDialog dialog = new WithdrawalAddDialog(null, "MAIN", null, em);
            dialog.loadData();
            JTable table = Ui.find(dialog, JTable.class, null);
            for (int row = 0; row < table.getModel().getRowCount(); row++) {
                if (table.getModel().getValueAt(row, 0).equals(itemCode)) {
                    return ((Number) table.getModel().getValueAt(row, 4)).doubleValue();
                }
            }
            throw new AssertionError("Not listed: " + itemCode);
        });
    }

    // The text of the report window just shown, which is then closed.
    static String printed() {
        StringBuilder text = new StringBuilder();
        for (Window window : Window.getWindows()) {
            if (window instanceof JasperViewer && window.isShowing()) {
                JasperPrint print = ((JRViewerController) Ui.field(Ui.field(window, "viewer"), "viewerContext")).getJasperPrint();
                for (JRPrintPage page : print.getPages()) {
                    for (JRPrintElement element : page.getElements()) {
                        if (element instanceof JRPrintText) {
                            text.append(((JRPrintText) element).getFullText()).append('|');
                        }
                    }
                }
                Ui.run(window::dispose);
            }
        }
        return text.toString();
    }
}
