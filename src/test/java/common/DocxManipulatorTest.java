/*
 * Tests the check-printing menu end to end. A bank's stored template holds placeholders, one split
 * across two runs and one inside a table cell. The printed document's text is then checked. A
 * second test submits the prompt empty and expects a complaint instead of a printout.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooser;

import entity.Bank;

import form.MainMDI;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HexFormat;

import javax.persistence.EntityManager;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import support.Db;
import support.Ui;

public class DocxManipulatorTest {

    private static MainMDI main;

    @BeforeClass
    public static void setUp() throws Exception {
        Db.reset();
        // The check template: one field split over two runs, one in a table cell.
        XWPFDocument template = new XWPFDocument();
        XWPFParagraph paragraph = template.createParagraph();
        paragraph.createRun().setText("Pay to ${pay");
        paragraph.createRun().setText("ee} on ${date}");
        template.createTable(1, 1).getRow(0).getCell(0).setText("${amount}");
        template.createParagraph().createRun().setText("${amountInWords}");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        template.write(bytes);
        // The template is stored in ContractFile as a hex literal built from the serialized
        // document bytes.
        Db.exec("INSERT INTO bank (BankCode, BankName, Status, ContractFile, CreatedID, CreatedDate) VALUES ('B1', 'FIRST BANK', 'A', X'"
                + HexFormat.of().formatHex(bytes.toByteArray()) + "', 'admin', NOW())");
        Ui.answer(Ui.type("admin", "admin123"));
        // One main window serves both tests and is disposed after them.
        main = Ui.call(MainMDI::new);
    }

    @AfterClass
    public static void tearDown() {
        Ui.run(main::dispose);
    }

    @Test
    public void checkPrintingFillsTheBankTemplate() throws Exception {
        Ui.answer(dialog -> {
            JOptionPane pane = Ui.find(dialog, JOptionPane.class, null);
            // The message alternates labels and inputs, so indices 1, 3, 5 and 7 are the bank,
            // date, payee and amount inputs.
            Object[] fields = (Object[]) pane.getMessage();
            ((BaseLookup) fields[1]).setEntity(((EntityManager) Ui.field(main, "entityManager")).find(Bank.class, "B1"));
            ((JDateChooser) fields[3]).setDate(java.sql.Date.valueOf("2024-03-15"));
            ((JTextField) fields[5]).setText("MARIA SANTOS");
            ((JFormattedTextField) fields[7]).setValue(1234.56);
            // Setting the value to OK closes the prompt as if OK had been pressed.
            pane.setValue(JOptionPane.OK_OPTION);
        });
        Ui.run(() -> Ui.menu(main.getJMenuBar(), "Transactions", "Supplier Transactions", "Check Printing").doClick());
        String message = Ui.lastMessage();
        assertTrue(message, message.startsWith("The check was saved to "));
        // 23 is the length of the "The check was saved to " prefix, so the rest of the message is
        // the file path.
        try (XWPFWordExtractor check = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(message.substring(23))))) {
            String text = check.getText();
            // The joined payee text shows that the split placeholder was filled; the amount must
            // appear with a separator and in words.
            assertTrue(text, text.contains("Pay to MARIA SANTOS on 03/15/2024") && text.contains("1,234.56")
                    && text.contains("ONE THOUSAND TWO HUNDRED THIRTY-FOUR AND 56/100"));
        }
    }

    @Test
    public void checkPrintingWithAnEmptyFieldAsksForAllFields() {
        // OK is pressed on an unfilled prompt, so the form reports a message instead of printing.
        Ui.answer(Ui.ok());
        Ui.run(() -> Ui.menu(main.getJMenuBar(), "Transactions", "Supplier Transactions", "Check Printing").doClick());
        assertEquals("Please fill all fields", Ui.lastMessage());
    }
}
