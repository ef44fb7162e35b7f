/*
 * Checks the dcm_actionback form that lists feedback rows of action bills. The form is opened from
 * the action list's backselect button, from the record list, and from the record bill's
 * viewactionback operation. Each instance stores one record and three action bills linked to it by
 * sourcebillid, with statuses A, B and C. Each feedback description is "billno day-of-month", so a
 * row such as "OPEN OPEN 3" names its bill and its date.
 */
package kd.fi.dcm.formplugin;

import static kd.fi.dcm.formplugin.Host.day;
import static kd.fi.dcm.formplugin.Host.object;
import static kd.fi.dcm.formplugin.Host.row;
import static kd.fi.dcm.formplugin.Host.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;

/** The feedback view opened from the action list, the record list and a record. */
class FeedbackViewTest {
    private final Object recordId = save(object("dcm_collrecord", "billno", "REC")).getPkValue();
    /**
     * OPEN has two feedback rows, May 1 and May 3, which shows how rows of one bill are ordered.
     */
    private final Object openId = action("OPEN", "A", day(2026, 5, 1), day(2026, 5, 3));
    private final Object sentId = action("SENT", "B", day(2026, 5, 2));
    private final Object closedId = action("CLOSED", "C", day(2026, 5, 4));

    /**
     * Adds one backentry row per date, described by the bill number and the day of month that
     * Date.getDate returns.
     */
    private Object action(String billno, String status, Date... backDates) {
        DynamicObject action = object("dcm_collaction", "billno", billno, "billstatus", status, "sourcebillid", recordId);
        for (Date backDate : backDates) {
            row(action, "backentry", "e_backdate", backDate, "e_recoverdesc", billno + " " + backDate.getDate());
        }
        return save(action).getPkValue();
    }

    /** "billno e_recoverdesc" of each row of the one feedback view the form opened. */
    private static List<String> feedbackRows(FormView opener) {
        // Exactly one form must have been shown, and it must be the feedback form.
        assertEquals(1, opener.getShownForms().size());
        FormView feedback = opener.getShownForms().get(0);
        assertEquals("dcm_actionback", feedback.getFormShowParameter().getFormId());
        List<String> rows = new ArrayList<>();
        for (DynamicObject row : feedback.getModel().getEntryEntity("backentry")) {
            rows.add(row.get("billno") + " " + row.get("e_recoverdesc"));
        }
        return rows;
    }

    @Test
    void actionListShowsSelectedBillsWithNewestFeedbackFirstWhateverTheirStatus() {
        FormView list = FormView.openList("dcm_collaction", openId, closedId);
        list.itemClick("backselect");
        // CLOSED's May 4 row comes before OPEN's May 3 and May 1 rows, so rows from the list are
        // ordered by date across the selected bills, and status C is kept.
        assertEquals(List.of("CLOSED CLOSED 4", "OPEN OPEN 3", "OPEN OPEN 1"), feedbackRows(list));
    }

    @Test
    void feedbackWithoutADateComesLast() {
        // The undated row is added first, yet it is expected after the dated one.
        DynamicObject action = row(object("dcm_collaction", "billno", "UNDATED"), "backentry", "e_recoverdesc", "none");
        row(action, "backentry", "e_backdate", day(2026, 5, 1), "e_recoverdesc", "first");
        FormView list = FormView.openList("dcm_collaction", save(action).getPkValue());
        list.itemClick("backselect");
        assertEquals(List.of("UNDATED first", "UNDATED none"), feedbackRows(list));
    }

    @Test
    void actionListWithNothingSelectedOpensNothing() {
        FormView list = FormView.openList("dcm_collaction");
        list.itemClick("backselect");
        // With no rows selected, no form is expected to open.
        assertTrue(list.getShownForms().isEmpty());
    }

    @Test
    void recordListShowsOnlyActionBillsInStatusAOrB() {
        FormView list = FormView.openList("dcm_collrecord", recordId);
        list.itemClick("backselect");
        // CLOSED, status C, is dropped. The rows stay grouped by bill, each bill newest first, so
        // SENT's May 2 follows OPEN's May 1 rather than being sorted among them.
        assertEquals(List.of("OPEN OPEN 3", "OPEN OPEN 1", "SENT SENT 2"), feedbackRows(list));
    }

    @Test
    void recordBillShowsFeedbackOfItsActionBills() {
        FormView record = FormView.openBill("dcm_collrecord", recordId);
        record.invokeOperation("viewactionback");
        // The record bill's operation is expected to list exactly what the record list lists.
        assertEquals(List.of("OPEN OPEN 3", "OPEN OPEN 1", "SENT SENT 2"), feedbackRows(record));
    }
}
