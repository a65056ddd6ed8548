package form.master;

import form.BaseForm;

// Opened from the main menu; its form is written under its own issue.
public class UnitofmeasureMaster extends BaseForm {
}
