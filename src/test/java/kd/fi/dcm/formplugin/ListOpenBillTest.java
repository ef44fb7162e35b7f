/*
 * Opens strategy and record rule bills from their lists through showBill and inspects the show
 * parameter of the first form shown. enable 1 is expected to open in view status as a modal and
 * enable 0 in edit status. A null key is expected to open as add-new with custom parameter type
 * "add".
 */
package kd.fi.dcm.formplugin;

import static kd.fi.dcm.formplugin.Host.object;
import static kd.fi.dcm.formplugin.Host.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;

/** Strategies and record rules open from their lists by their "enable" value. */
class ListOpenBillTest {

    /**
     * The list starts with no shown forms, so index 0 is the bill that this showBill call opened.
     */
    private static FormShowParameter open(String billFormId, Object pk) {
        FormView list = FormView.openList(billFormId);
        list.showBill(pk);
        return list.getShownForms().get(0).getFormShowParameter();
    }

    @Test
    void enabledBillsOpenInViewOthersInEditNewOnesAsAdd() {
        FormShowParameter enabled = open("dcm_actionstrategy", save(object("dcm_actionstrategy", "enable", 1)).getPkValue());
        assertEquals(OperationStatus.VIEW, enabled.getStatus());
        assertEquals(ShowType.Modal, enabled.getOpenStyle().getShowType());
        assertEquals(OperationStatus.EDIT, open("dcm_recordrule", save(object("dcm_recordrule", "enable", 0)).getPkValue()).getStatus());

        FormShowParameter added = open("dcm_actionstrategy", null);
        assertEquals(OperationStatus.ADDNEW, added.getStatus());
        assertEquals("add", added.getCustomParam("type"));
    }
}
