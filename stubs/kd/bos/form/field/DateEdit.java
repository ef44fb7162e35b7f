// Stand-in of the host platform: a date field's control.
package kd.bos.form.field;

import java.util.Date;

import kd.bos.form.control.Control;

public class DateEdit extends Control {
    private Date maxDate;

    public DateEdit(String key) {
        super(key);
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }
}
