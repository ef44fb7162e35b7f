/*
 * Covers two behaviours of the collection record bill form: overdue days recalculated on open from
 * the earliest date, and hyperlinks in its two entries opening the linked bills.
 */
package kd.fi.dcm.formplugin;

import static kd.fi.dcm.formplugin.Host.daysAgo;
import static kd.fi.dcm.formplugin.Host.object;
import static kd.fi.dcm.formplugin.Host.row;
import static kd.fi.dcm.formplugin.Host.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;

/** The collection record bill. */
class RecordBillTest {

    @Test
    void overdueDaysCountFromEarliestDate() {
        // The earliest date is the start of the day four days back and overdueday is never set, so
        // the value 4 can only come from the recalculation on open.
        Object id = save(object("dcm_collrecord", "earlistdate", daysAgo(4))).getPkValue();
        assertEquals(4, FormView.openBill("dcm_collrecord", id).getModel().getValue("overdueday"));
    }

    @Test
    void billNumberLinksOpenTheLinkedBillsInNewTabs() {
        Object actionId = save(object("dcm_collaction", "billno", "ACT")).getPkValue();
        Object sourceId = save(object("dcm_collrecord", "billno", "SRC")).getPkValue();
        // One actiondetailentry row points at ACT by id. One srcentry row points at SRC and names
        // dcm_collrecord as its entity, which is the form the source link is expected to open.
        Object id = save(row(row(object("dcm_collrecord"), "actiondetailentry", "ac_actionbillno", "ACT", "ac_actiontbillid", actionId),
                "srcentry", "e_srcbillno", "SRC", "e_srcbillid", sourceId,
                "e_billentity", object("bos_entityobject", "id", "dcm_collrecord"))).getPkValue();
        FormView record = FormView.openBill("dcm_collrecord", id);

        ((EntryGrid) record.getControl("actiondetailentry")).hyperLinkClick("ac_actionbillno", 0);
        ((EntryGrid) record.getControl("srcentry")).hyperLinkClick("e_srcbillno", 0);

        // Forms open in click order: first the action bill in a main new tab, then the source
        // record, each loaded with the clicked row's bill.
        assertEquals(2, record.getShownForms().size());
        FormView action = record.getShownForms().get(0);
        assertEquals("dcm_collaction", action.getFormShowParameter().getFormId());
        assertEquals("ACT", action.getModel().getValue("billno"));
        assertEquals(ShowType.MainNewTabPage, action.getFormShowParameter().getOpenStyle().getShowType());
        FormView source = record.getShownForms().get(1);
        assertEquals("dcm_collrecord", source.getFormShowParameter().getFormId());
        assertEquals("SRC", source.getModel().getValue("billno"));
    }
}
