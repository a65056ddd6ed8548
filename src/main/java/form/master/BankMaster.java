/*
 * Lists banks by code, name, branch and status, and edits them through MasterForm's bound fields.
 * It adds two buttons that write the selected Bank's contract file bytes directly into the entity,
 * because no bound field carries them. Load reads a chosen .docx whole into the entity, and Clear
 * sets it to null. Both buttons are registered like the editable fields, and their panel is the
 * only extra component passed to finish().
 */
package form.master;

import entity.Bank;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Masters > Bank: the banks of payments and check printing. A bank's check template (a .docx in
 * ContractFile) is loaded or cleared while the bank is added or edited; Check Printing offers
 * only the banks that have one.
 */
public class BankMaster extends MasterForm {

    private final JButton loadTemplateButton = new JButton("Load Template");
    private final JButton clearTemplateButton = new JButton("Clear Template");

    public BankMaster() {
        super(Bank.class);
        addColumn("Code", "bankCode");
        addColumn("Name", "bankName");
        addColumn("Branch", "branch");
        addColumn("Status", "status");
        addKeyField("Code:", new JTextField(15), "bankCode");
        addField("Name:", new JTextField(30), "bankName");
        addField("Branch:", new JTextField(30), "branch");
        addField("Status:", statusField(), "status");
        loadTemplateButton.addActionListener((ActionEvent evt) -> loadTemplate());
        // Clear writes null straight into whatever record fetchEntityFromList returns, without
        // asking for confirmation.
        clearTemplateButton.addActionListener((ActionEvent evt) -> ((Bank) fetchEntityFromList()).setContractFile(null));
        addBaseEditableAlways(loadTemplateButton);
        addBaseEditableAlways(clearTemplateButton);
        JPanel templateButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        templateButtons.add(loadTemplateButton);
        templateButtons.add(clearTemplateButton);
        // As the single extra component, the button panel takes the center of the detail area.
        finish(templateButtons);
    }

    private void loadTemplate() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Word Document (*.docx)", "docx"));
        // Cancelling or closing the chooser leaves the current template untouched.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            ((Bank) fetchEntityFromList()).setContractFile(Files.readAllBytes(chooser.getSelectedFile().toPath()));
        } catch (IOException ex) {
            // When reading fails, only a message is shown, and the bank keeps its previous
            // template bytes.
            JOptionPane.showMessageDialog(this, "Unable to read the template: " + ex.getMessage());
        }
    }
}
