/*
 * Drives the supplier, customer, salesman, bank and terms master forms through add, save, edit and
 * delete clicks, and checks each result with SQL on the tables behind them. The static em is set
 * once before all tests and used for the admin login and for entity finds. The helpers wrap the
 * repeated steps: type fills the n-th text field, save clicks Save and checks for an expected
 * refusal text or for no new message, and offered collects the codes that a BaseLookup of a given
 * type and filter lists. A failed save in any test shows up in save's assertion and not later in a
 * query.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;

import entity.Customer;
import entity.User;
import entity.Withdrawalsummary;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;
import lookup.BaseLookup.LookupType;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

// Supplier, Customer, Salesman, Bank and Terms masters.
public class TradingMastersTest {

    /**
     * Shared by every test: assigned in setUp, then passed to LoginInfo.setUser and used for
     * em.find of customers.
     */
    private static EntityManager em;

    @BeforeClass
    public static void setUp() throws Exception {
        em = Db.reset();
        // Brand W and salesman S9 are the rows the customer test later selects through its type
        // combo and its salesman lookup.
        Db.exec("INSERT INTO brand VALUES ('W', 'WAREHOUSE', 'SYSTEM', NOW(), NULL, NULL)",
                "INSERT INTO salesman VALUES ('S9', 'PEDRO', 'A', 'SYSTEM', NOW(), NULL, NULL)");
        // Sets admin as the current user before any form is shown.
        LoginInfo.setUser(em.find(User.class, "admin"), em);
    }

    @Test
    public void supplierIsAddedEditedOfferedAndDeleted() throws Exception {
        SupplierMaster form = Ui.show(SupplierMaster::new, "Supplier");
        Ui.run(() -> form.addButton.doClick());
        type(form, 0, "SU1");
        // Only the code is filled, so the save must be refused with the name-required text and
        // leave the record open for the next field.
        save(form, "Value required for Supplier Name.");
        type(form, 1, "ACME");
        type(form, 3, "555-1234");
        save(form, null);
        Ui.run(() -> form.editButton.doClick());
        type(form, 1, "ACME INC");
        save(form, null);
        // Checks two things in one query: the edited name (ACME INC) and the contact number typed
        // before the edit, which must survive it.
        assertEquals("ACME INC 555-1234", Db.value("SELECT CONCAT(SupplierName, ' ', ContactNo) FROM supplier WHERE SupplierCode = 'SU1'"));
        assertTrue(offered(LookupType.Supplier, null).contains("SU1"));
        // Must come before the delete click; after it the name query is expected to return null.
        Ui.answer(Ui.ok());
        Ui.run(() -> form.deleteButton.doClick());
        assertNull(Db.value("SELECT SupplierName FROM supplier WHERE SupplierCode = 'SU1'"));
        Ui.close(form);
    }

    @Test
    public void customerTermsAndSalesmanGoIntoANewDelivery() throws Exception {
        CustomerMaster form = Ui.show(CustomerMaster::new, "Customer");
        Ui.run(() -> form.addButton.doClick());
        type(form, 0, "CU1");
        save(form, "Value required for Customer Name.");
        type(form, 1, "JUAN");
        // Index 4 is the credit limit, as the CONCAT_WS check below expects 5000 in CreditLimit.
        type(form, 4, "5000");
        // 'W' is passed as a Character, so it only matches combo items equal to that Character.
        Ui.run(() -> ((JComboBox) Ui.all(form.fieldPanel, JComboBox.class).get(0)).setSelectedItem('W'));
        List<BaseLookup> lookups = Ui.all(form.fieldPanel, BaseLookup.class);
        // The two picks are used in the order the lookups are clicked on the next line: the first
        // lookup gets COD, the second S9.
        Ui.answer(Ui.pick("COD"), Ui.pick("S9"));
        Ui.run(() -> lookups.forEach(lookup -> ((JButton) Ui.field(lookup, "lookupButton")).doClick()));
        save(form, null);
        // CONCAT_WS joins Type, TermCode, SalesManCode and CreditLimit with spaces, so 'W COD S9
        // 5000' confirms every selection was saved.
        assertEquals("W COD S9 5000", Db.value("SELECT CONCAT_WS(' ', Type, TermCode, SalesManCode, CreditLimit) FROM customer WHERE CustomerCode = 'CU1'"));
        // A new delivery given only the customer must take the term and salesman from that
        // customer, which is what the two asserts below check.
        Withdrawalsummary delivery = new Withdrawalsummary();
        delivery.setCustomerCode(em.find(Customer.class, "CU1"));
        assertEquals("COD", delivery.getTermCode().getTermCode());
        assertEquals("S9", delivery.getSalesManCode().getSalesManCode());
        Ui.close(form);
    }

    @Test
    public void salesmanIsAddedAndOffered() throws Exception {
        SalesmanMaster form = Ui.show(SalesmanMaster::new, "Salesman");
        Ui.run(() -> form.addButton.doClick());
        type(form, 0, "S1");
        save(form, "Value required for Salesman Name.");
        type(form, 1, "MARIA");
        save(form, null);
        assertTrue(offered(LookupType.Salesman, null).contains("S1"));
        Ui.close(form);
    }

    @Test
    public void bankTemplateDecidesCheckPrinting() throws Exception {
        // A three-byte .docx temp file, whose length of 3 is what the ContractFile check below
        // expects.
        File template = Files.write(Files.createTempFile("check", ".docx"), new byte[] {1, 2, 3}).toFile();
        BankMaster form = Ui.show(BankMaster::new, "Bank");
        Ui.run(() -> form.addButton.doClick());
        type(form, 0, "B1");
        save(form, "Value required for Bank Name.");
        type(form, 1, "FIRST BANK");
        // Answers the file chooser opened by Load Template by selecting the temp file and
        // approving it.
        Ui.answer(dialog -> {
            JFileChooser chooser = Ui.find(dialog, JFileChooser.class, null);
            chooser.setSelectedFile(template);
            chooser.approveSelection();
        });
        Ui.run(() -> Ui.button(form, "Load Template").doClick());
        save(form, null);
        // LENGTH of the stored blob equals the file's 3 bytes, so the whole file content was
        // saved.
        assertEquals(3L, ((Number) Db.value("SELECT LENGTH(ContractFile) FROM bank WHERE BankCode = 'B1'")).longValue());
        // With the ContractFile filter, B1 is listed only while it has a template; after Clear
        // Template it drops out of the filtered list but stays in the unfiltered one.
        assertTrue(offered(LookupType.Bank, " AND ContractFile IS NOT NULL").contains("B1"));
        Ui.run(() -> form.editButton.doClick());
        Ui.run(() -> Ui.button(form, "Clear Template").doClick());
        save(form, null);
        assertFalse(offered(LookupType.Bank, " AND ContractFile IS NOT NULL").contains("B1"));
        assertTrue(offered(LookupType.Bank, null).contains("B1"));
        Ui.close(form);
    }

    @Test
    public void termsAreAddedEditedOfferedAndDeleted() throws Exception {
        TermsMaster form = Ui.show(TermsMaster::new, "Terms");
        Ui.run(() -> form.addButton.doClick());
        type(form, 0, "T30");
        save(form, "Value required for Term Description.");
        type(form, 1, "30 DAYS");
        type(form, 2, "30");
        save(form, null);
        Ui.run(() -> form.editButton.doClick());
        type(form, 2, "45");
        save(form, null);
        // Days came in as 30 and was edited to 45, so reading 45 shows the edit replaced the first
        // value.
        assertEquals(45, ((Number) Db.value("SELECT Days FROM terms WHERE TermCode = 'T30'")).intValue());
        assertTrue(offered(LookupType.Terms, null).contains("T30"));
        Ui.answer(Ui.ok());
        Ui.run(() -> form.deleteButton.doClick());
        assertNull(Db.value("SELECT Days FROM terms WHERE TermCode = 'T30'"));
        Ui.close(form);
    }

    // Types into the form's n-th text field (lookups and number fields included).
    private static void type(MasterForm form, int n, String text) {
        // Index n counts all JTextFields in fieldPanel, so adding or moving a field on the form
        // shifts the indexes the tests use.
        Ui.run(() -> Ui.all(form.fieldPanel, JTextField.class).get(n).setText(text));
    }

    // Saves; a refused save shows its message and leaves the record open.
    private static void save(MasterForm form, String refusal) {
        // Counts messages before the click, so a message left by an earlier step is not taken for
        // this save's refusal.
        int shown = Ui.messages.size();
        // An OK answer is needed only when a refusal message is expected to be dismissed.
        if (refusal != null) {
            Ui.answer(Ui.ok());
        }
        Ui.run(() -> form.saveButton.doClick());
        // Passes when the newest message equals the expected refusal, or when null is expected and
        // no message was added; for example, any message during a save with refusal null fails.
        assertEquals(refusal, Ui.messages.size() > shown ? Ui.lastMessage() : null);
    }

    // The codes a lookup of this type and filter lists, as Sales, the reports and Check Printing use it.
    private static List<Object> offered(LookupType type, String filter) {
        // Filled by the answer callback while the lookup's dialog is up; column 0 of each row is
        // taken as the code.
        List<Object> codes = new ArrayList<>();
        BaseLookup lookup = Ui.call(BaseLookup::new);
        Ui.answer(dialog -> {
            JTable table = Ui.find(dialog, JTable.class, null);
            for (int row = 0; row < table.getRowCount(); row++) {
                codes.add(table.getValueAt(row, 0));
            }
            // Hides the dialog after copying the rows, without selecting any of them.
            dialog.setVisible(false);
        });
        Ui.run(() -> {
            // Type and filter are set before the click so that the dialog lists rows for them.
            lookup.setLookupType(type);
            lookup.setFilter(filter);
            ((JButton) Ui.field(lookup, "lookupButton")).doClick();
        });
        // Returns the codes the callback collected during the click.
        return codes;
    }
}
