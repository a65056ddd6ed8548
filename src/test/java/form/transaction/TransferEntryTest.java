/*
 * Drives the transfer form through Swing against a freshly reset test database to check its save,
 * approve and delete rules. Each test starts with 10 pieces of item I1 received at MAIN and a
 * second site BRC, then opens the form in outgoing or incoming mode with Ui.show. Buttons, fields
 * and tables are reached by their private field names. Dialog answers are queued with Ui.answer
 * before the click that opens them, since Ui.run fails when queued answers go unused.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import lookup.TransferItemDialog;
import lookup.TransferOutItemDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import support.Db;
import support.Ui;

public class TransferEntryTest {

    /**
     * Set by each test; tearDown closes it so a transaction it left open cannot block the next
     * reset.
     */
    private TransferEntry form;

    @Before
    public void setUp() throws Exception {
        Db.reset();
        Db.exec("INSERT INTO site VALUES ('BRC', 'BRANCH C', 'admin', NOW(), NULL, NULL)");
        Db.items("I1", "LAMP", "GEN", 100);
        // These 10 pieces at MAIN are the stock that makes a request of 20 too many and 4 enough.
        Db.receive("RR1", "I1", 10);
    }

    @After
    public void tearDown() {
        Ui.close(form);
    }

    private void click(String button) {
        Ui.click(form, button);
    }

    private void pick(String lookup, String key) {
        Ui.lookup(Ui.field(form, lookup), key);
    }

    /**
     * Edits a transferTable cell on the event thread; the tests put the requested quantity in
     * column 3 and the received quantity in column 4.
     */
    private void cell(Object value, int row, int column) {
        Ui.run(() -> ((JTable) Ui.field(form, "transferTable")).setValueAt(value, row, column));
    }

    private void select(int row) {
        Ui.run(() -> ((JTable) Ui.field(form, "summaryTable")).setRowSelectionInterval(row, row));
    }

    @Test
    public void outgoingRefusesZeroRequestsShortStockAndARepeatedDrNumber() throws Exception {
        form = Ui.show(() -> new TransferEntry(TransferEntry.FormFunction.TransferOUT), "Outgoing");
        click("addButton");
        pick("siteCode1Field", "MAIN");
        pick("siteCode2Field", "BRC");
        Ui.setText(form, "documentNoField", "DR-1");
        // Queued before addItemButton so the dialog that click opens picks I1.
        Ui.answer(Ui.pick("I1"));
        click("addItemButton");
        click("saveButton");
        assertEquals("Request should not be zero.", Ui.lastMessage());
        cell(20.0, 0, 3);
        click("saveButton");
        assertEquals("Not enough available quantity.", Ui.lastMessage());
        cell(4.0, 0, 3);
        click("saveButton");
        // On a freshly reset database the first saved transfer is numbered ST-000001.
        assertEquals(4.0, Db.value("SELECT Requested FROM transfer JOIN transfersummary USING (TransferNo) WHERE TransferNo = 'ST-000001' AND DocumentNo = 'DR-1'"));
        // Its own DR # typed again is no repeat.
        click("editButton");
        // Saving must add no message, so the count taken here must stay unchanged.
        int shown = Ui.messages.size();
        Ui.setText(form, "documentNoField", "DR-");
        Ui.setText(form, "documentNoField", "DR-1");
        click("saveButton");
        assertEquals(shown, Ui.messages.size());

        // Nothing has been received yet, so approval is refused.
        click("approveButton");
        assertEquals("Can only approve transfers that don't have remaining balance", Ui.lastMessage());

        // The copy keeps the I1 line, so only its requested cell is set again.
        click("copyButton");
        pick("siteCode1Field", "MAIN");
        pick("siteCode2Field", "BRC");
        Ui.setText(form, "documentNoField", "DR-1");
        cell(1.0, 0, 3);
        click("saveButton");
        assertEquals("DR # is already exist!", Ui.lastMessage());
        Ui.setText(form, "documentNoField", "DR-2");
        click("saveButton");
        assertEquals("I1", Db.value("SELECT ItemCode FROM transfer JOIN transfersummary USING (TransferNo) WHERE DocumentNo = 'DR-2'"));
    }

    @Test
    public void itemListsTakeQuotedCodesAndNoSite() {
        form = Ui.show(() -> new TransferEntry(TransferEntry.FormFunction.TransferOUT), "Outgoing");
        // A site code with a quote gives zero rows; an error would have been rethrown by Ui.call
        // and failed the test.
        assertEquals(0, Ui.rows(new TransferOutItemDialog(null, "O'HARE", "", form.getBaseEntityManager())));
        // Without a site the list shows every item, here just I1.
        assertEquals(1, Ui.rows(new TransferOutItemDialog(null, "", form.getBaseEntityManager())));
        assertEquals(0, Ui.rows(new TransferItemDialog(null, "O'HARE", "", form.getBaseEntityManager())));
    }

    @Test
    public void incomingApprovesOnlyFullyReceivedTransfersAndDeletes() throws Exception {
        // Seeds a transfer with status N, 4 requested and 0 received, so the incoming form has one
        // to approve.
        Db.exec("INSERT INTO transfersummary (TransferNo, TransferDate, DocumentDate, SiteCode1, SiteCode2, DocumentNo, Status, PreparedBy, CreatedID, CreatedDate)"
                        + " VALUES ('ST-000009', CURDATE(), NOW(), 'MAIN', 'BRC', 'DR-9', 'N', 'admin', 'admin', NOW())",
                "INSERT INTO transfer (TransferNo, Seq, ItemCode, Requested, Quantity, Price, Amount, CreatedID, CreatedDate)"
                        + " VALUES ('ST-000009', 1, 'I1', 4, 0, 100, 400, 'admin', NOW())");
        form = Ui.show(() -> new TransferEntry(TransferEntry.FormFunction.TransferIN), "Incoming");
        pick("site2Filter", "BRC");
        click("filterButton");
        // After filtering on BRC the seeded transfer is row 0.
        select(0);
        click("approveButton");
        assertEquals("Can only approve transfers that don't have zero received.", Ui.lastMessage());
        click("editButton");
        cell(3.0, 0, 4);
        click("saveButton");
        click("approveButton");
        assertEquals("Can only approve transfers that don't have remaining balance", Ui.lastMessage());
        click("editButton");
        cell(4.0, 0, 4);
        click("saveButton");
        click("approveButton");
        assertEquals("ST-000009 has been approved.", Ui.lastMessage());
        assertEquals("A", Db.value("SELECT Status FROM transfersummary"));
        // After approval BRC has 4 of I1 available, the quantity received.
        assertEquals(4.0, Ui.available(Ui.call(() -> new TransferOutItemDialog(null, "BRC", "", form.getBaseEntityManager())), "I1"), 0);

        // Delete opens two dialogs, and both are answered OK; the transfer then stays in the table
        // with status C.
        Ui.answer(Ui.ok(), Ui.ok());
        click("deleteButton");
        assertEquals("C", Db.value("SELECT Status FROM transfersummary"));
    }
}
