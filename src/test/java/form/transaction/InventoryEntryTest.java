/*
 * Checks that approving a stock take sets each item's available stock to the counted quantity. It
 * starts from a reset database with A1, B1 and C1 received at 5, 6 and 7, and reads stock through
 * AdjustmentEntryTest.available. Approval is expected to create an approved adjustment for the
 * differences, which the print shows.
 */
package form.transaction;

import static form.transaction.AdjustmentEntryTest.available;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class InventoryEntryTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // Points the shared field that available() uses at this test's database.
        AdjustmentEntryTest.em = Db.reset();
        Db.items("A1", "ITEM A1", "GEN", 5, "B1", "ITEM B1", "GEN", 5, "C1", "ITEM C1", "GEN", 5);
        Db.receive("RRMAIN-000001", "A1", 5, "B1", 6, "C1", 7);
    }

    @Test
    public void approvingMakesStockEqualTheCount() throws Exception {
        InventoryEntry form = Ui.call(InventoryEntry::new);
        Ui.run(() -> form.setBaseTitle("Inventory Stock Take"));
        Ui.click(form, "addButton");
        Ui.answer(Ui.pick("A1", "B1", "C1"));
        Ui.click(form, "addItemButton");
        JTable lines = Ui.field(form, "inventorydetailTable");
        // Column 2 shows B1's current stock of 6 before any count is typed.
        assertEquals(6.0, lines.getValueAt(1, 2));
        Ui.run(() -> {
            // B1 is counted at 4 (2 short) and C1 at 9 (2 over); A1 is left as loaded and stays at
            // 5.
            lines.setValueAt(4.0, 1, 3);
            lines.setValueAt(9.0, 2, 3);
        });
        Ui.click(form, "saveButton");
        assertEquals("INMAIN-000001", Db.value("SELECT InventoryNo FROM inventorysummary WHERE Status = 'N'"));
        // Saving alone leaves stock unchanged.
        assertEquals(6.0, available("B1"), 0);

        Ui.click(form, "approveButton");
        assertEquals("INMAIN-000001 has been approved.", Ui.lastMessage());
        assertEquals(5.0, available("A1"), 0);
        assertEquals(4.0, available("B1"), 0);
        assertEquals(9.0, available("C1"), 0);
        // Approval links the stock take to the adjustment ASMAIN-000001 it generated.
        assertEquals("ASMAIN-000001", Db.value("SELECT AdjustmentNo FROM inventorysummary WHERE Status = 'A'"));
        // The adjustment has two approved lines, matching the two items whose count differs from
        // stock.
        assertEquals(2L, Db.value("SELECT COUNT(*) FROM withdrawal JOIN withdrawalsummary USING (WithdrawalNo) WHERE Status = 'A' AND TypeCode = 'AS'"));

        Ui.click(form, "printButton");
        String text = Ui.texts(Ui.shownReport()).toString();
        // B1's shortfall of 2 prints as -2.
        assertTrue(text, text.contains("INMAIN-000001") && text.contains("ASMAIN-000001") && text.contains("-2"));
        Ui.run(form::dispose);
    }
}
