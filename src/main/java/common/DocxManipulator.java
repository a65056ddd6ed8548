/*
 * Builds one filled-in check from a bank's stored template. The four field values are formatted
 * first. Then every paragraph of the body and of the body's table cells is searched for the
 * markers and rewritten. The result is written to a new temporary .docx that the desktop is asked
 * to open. If opening fails, the user is only told where the file was saved; if reading or writing
 * the document fails, its message is shown and the method returns null.
 */
package common;

import entity.Bank;

import java.awt.Desktop;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * Fills a bank's check template (the .docx in its ContractFile) for one check and hands the
 * document to the desktop to open. The template marks its fields as ${payee}, ${date}, ${amount}
 * and ${amountInWords}.
 */
public class DocxManipulator {

    public static File generateAndSendDocx(Bank bank, String payee, double amount, Date date) {
        Map<String, String> values = new HashMap<>();
        values.put("${payee}", payee);
        values.put("${date}", new SimpleDateFormat("MM/dd/yyyy").format(date));
        // The amount gets grouping and two decimals, so 1234.5 becomes "1,234.50" here, while the
        // words read "ONE THOUSAND TWO HUNDRED THIRTY-FOUR AND 50/100".
        values.put("${amount}", new DecimalFormat("#,##0.00").format(amount));
        values.put("${amountInWords}", NumberToWordsConverter.convert(amount));
        try (XWPFDocument document = new XWPFDocument(new ByteArrayInputStream(bank.getContractFile()))) {
            // Copied into a new list so the paragraphs of the table cells can be added without
            // changing the document's own list.
            List<XWPFParagraph> paragraphs = new ArrayList<>(document.getParagraphs());
            for (XWPFTable table : document.getTables()) {
                for (XWPFTableRow row : table.getRows()) {
                    for (XWPFTableCell cell : row.getTableCells()) {
                        paragraphs.addAll(cell.getParagraphs());
                    }
                }
            }
            for (XWPFParagraph paragraph : paragraphs) {
                fill(paragraph, values);
            }
            File file = File.createTempFile("check", ".docx");
            try (OutputStream out = new FileOutputStream(file)) {
                document.write(out);
            }
            try {
                Desktop.getDesktop().open(file);
            } catch (IOException | RuntimeException ex) {
                JOptionPane.showMessageDialog(null, "The check was saved to " + file.getAbsolutePath());
            }
            // The caller still gets the file when the desktop could not open it.
            return file;
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
            return null;
        }
    }

    // A field may be split over several runs, so the paragraph's text is replaced as a whole and
    // kept in its first run.
    private static void fill(XWPFParagraph paragraph, Map<String, String> values) {
        String text = paragraph.getText();
        if (!text.contains("${")) {
            return;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            text = text.replace(entry.getKey(), entry.getValue());
        }
        List<XWPFRun> runs = paragraph.getRuns();
        // Runs are removed from the last one down to index 1, so each removal leaves the lower
        // indices in place; the whole paragraph then takes the formatting of its first run.
        for (int i = runs.size() - 1; i > 0; i--) {
            paragraph.removeRun(i);
        }
        runs.get(0).setText(text, 0);
    }
}
