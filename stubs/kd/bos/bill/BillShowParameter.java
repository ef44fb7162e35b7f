// Stand-in of the host platform: what a bill is opened with; a pk opens the stored bill.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    /** The stand-in checks no rights. */
    public void setHasRight(boolean hasRight) {
    }
}
