package form.transaction;

import form.BaseForm;

// Opened from the main menu; its form is written under its own issue.
public class ReceivingEntry extends BaseForm {

    public enum FormFunction {
        Receiving
    }

    private final FormFunction formFunction;

    public ReceivingEntry(FormFunction formFunction) {
        this.formFunction = formFunction;
    }
}
