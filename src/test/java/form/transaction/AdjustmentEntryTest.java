/*
 * Drives the inventory adjustment form through the Swing helpers against a freshly reset database
 * where items A1 and B1 each have 10 received at MAIN. An adjustment is entered, refused, saved,
 * approved, printed and deleted, and stock is checked after each step. Stock is read through the
 * same add-item dialog that sales uses. The shared em field and available() are also used by
 * InventoryEntryTest, which resets the database itself.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.persistence.EntityManager;
import javax.swing.JTable;

import lookup.WithdrawalAddDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class AdjustmentEntryTest {

    /**
     * InventoryEntryTest assigns this after its own reset, so available() always reads whichever
     * database was reset last.
     */
    static EntityManager em;

    @BeforeClass
    public static void setUp() throws Exception {
        em = Db.reset();
        Db.items("A1", "ITEM A1", "GEN", 5, "B1", "ITEM B1", "GEN", 5);
        Db.receive("RRMAIN-000001", "A1", 10, "B1", 10);
    }

    @Test
    public void adjustsStockOnlyOnceApproved() throws Exception {
        AdjustmentEntry form = Ui.call(AdjustmentEntry::new);
        Ui.run(() -> form.setBaseTitle("Inventory Adjustment"));
        Ui.click(form, "addButton");
        Ui.answer(Ui.pick("A1", "B1"));
        Ui.click(form, "addItemButton");
        JTable lines = Ui.field(form, "withdrawalTable");
        Ui.run(() -> {
            // Column 3 is the quantity taken out: on approval A1 goes from 10 to 8, and the
            // negative -3 raises B1 from 10 to 13.
            lines.setValueAt(2.0, 0, 3);
            lines.setValueAt(-3.0, 1, 3);
        });
        Ui.click(form, "saveButton");
        // Save is refused while the document number is empty; nothing is stored until it is
        // filled.
        assertEquals("Value required for Document No..", Ui.lastMessage());
        Ui.setText(form, "documentNoField", "ADJ-1");
        Ui.click(form, "saveButton");
        // The saved adjustment gets the generated number ASMAIN-000001 with status N, and stock
        // stays at 10 until approval.
        assertEquals("N", Db.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = 'ASMAIN-000001' AND TypeCode = 'AS'"));
        assertEquals(10.0, available("A1"), 0);
        assertEquals(10.0, available("B1"), 0);

        Ui.click(form, "approveButton");
        assertEquals("ASMAIN-000001 has been approved.", Ui.lastMessage());
        assertEquals(8.0, available("A1"), 0);
        assertEquals(13.0, available("B1"), 0);

        Ui.click(form, "printButton");
        String text = Ui.texts(Ui.shownReport()).toString();
        assertTrue(text, text.contains("ASMAIN-000001") && text.contains("ITEM B1") && text.contains("-3"));

        // Queues the OK for Delete's confirmation; deleting an approved adjustment sets status C
        // and puts A1 back to 10.
        Ui.answer(Ui.ok());
        Ui.click(form, "deleteButton");
        assertEquals("C", Db.value("SELECT Status FROM withdrawalsummary WHERE WithdrawalNo = 'ASMAIN-000001'"));
        assertEquals(10.0, available("A1"), 0);
        Ui.run(form::dispose);
    }

    // Available at MAIN as Sales' Add Item list shows it.
    static double available(String itemCode) {
        // A new dialog is built on each call so it reflects the database as it is now.
        return Ui.available(Ui.call(() -> new WithdrawalAddDialog(null, "MAIN", null, em)), itemCode);
    }
}
