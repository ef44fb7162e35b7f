// Stand-in of the host platform: a multi-choice combo field's control.
package kd.bos.form.field;

public class MulComboEdit extends ComboEdit {
    public MulComboEdit(String key) {
        super(key);
    }
}
