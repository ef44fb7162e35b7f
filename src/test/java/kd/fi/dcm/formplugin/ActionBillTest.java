/*
 * Drives the collection action bill form through the host's FormView. It checks that overdue days
 * are recalculated on open, that the recovery date is capped at today, when the send-message
 * button refuses, what it sends and stores, and that a new collection method clears the template.
 * Each instance saves its own user "Ann" and a template that references inneruser, billno and
 * overdueday. action() stores bills pointing at both, so sent messages can be picked out by
 * receiver.
 */
package kd.fi.dcm.formplugin;

import static kd.fi.dcm.formplugin.Host.daysAgo;
import static kd.fi.dcm.formplugin.Host.object;
import static kd.fi.dcm.formplugin.Host.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.form.field.DateEdit;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.message.MessageServiceHelper;
import kd.bos.servicehelper.message.MessageServiceHelper.Message;

/** The collection action bill. */
class ActionBillTest {
    private final DynamicObject user = save(object("bos_user", "name", "Ann"));
    /**
     * AbstractMessageHandle fills inneruser with the user's name field and the other two
     * placeholders with their values, so bill A4 with overdueday 7 reads "Ann: A4 is 7 days
     * overdue".
     */
    private final DynamicObject tpl = save(object("dcm_collectiontpl", "name", "Reminder",
            "tplcontent", "{inneruser}: {billno} is {overdueday} days overdue"));

    /**
     * Extra key, value pairs are applied first and billno, user and template are then set over
     * them, so callers cannot change those three through keyValues. The stored bill's id is
     * returned.
     */
    private Object action(String billno, Object... keyValues) {
        DynamicObject action = object("dcm_collaction", keyValues);
        action.set("billno", billno);
        action.set("inneruser", user);
        action.set("collectiontpl", tpl);
        return save(action).getPkValue();
    }

    /**
     * Keeps only messages whose receiver id matches, so messages sent to other users elsewhere in
     * the run are not counted.
     */
    private List<Message> sentTo(DynamicObject receiver) {
        return MessageServiceHelper.getSentMessages().stream().filter(m -> m.receiver.equals(receiver.getPkValue())).collect(Collectors.toList());
    }

    @Test
    void overdueDaysCountFromEarliestDateAndRecoveryDateIsCappedAtToday() {
        // The earliest date is ten days back and the stored overdueday is 3, so opening is
        // expected to replace 3 by 10, the calendar days up to today.
        FormView bill = FormView.openBill("dcm_collaction", action("A1", "earlistdate", daysAgo(10), "overdueday", 3));
        assertEquals(10, bill.getModel().getValue("overdueday"));
        DateEdit recoverDate = bill.getControl("e_recoverdate");
        // The recovery date picker's maximum must fall on today's date in the system zone.
        assertEquals(LocalDate.now(), recoverDate.getMaxDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate());

        // Without an earliest date, the stored overdue days are expected to stay as saved.
        assertEquals(3, FormView.openBill("dcm_collaction", action("A2", "overdueday", 3)).getModel().getValue("overdueday"));
    }

    @Test
    void sendMsgIsRefusedWhileAnotherOrNoTemplateIsUnsaved() {
        Object otherTpl = save(object("dcm_collectiontpl", "name", "Other")).getPkValue();
        FormView bill = FormView.openBill("dcm_collaction", action("A3"));
        // A different template is chosen but not saved, so sending is expected to be refused with
        // a notification.
        bill.getModel().setValue("collectiontpl", otherTpl);
        bill.itemClick("sendmsg");
        assertEquals(List.of("修改催收模版后请先保存再进行消息发送!"), bill.getNotifications());

        FormView cleared = FormView.openBill("dcm_collaction", action("A6"));
        // Changing the method clears the template, so this bill sends with no template at all.
        cleared.getModel().setValue("collectionmethod", "email");
        cleared.itemClick("sendmsg");
        // This bill is stored without a template, and one is then set without saving.
        FormView untemplated = FormView.openBill("dcm_collaction", save(object("dcm_collaction", "billno", "A7", "inneruser", user)).getPkValue());
        untemplated.getModel().setValue("collectiontpl", tpl.getPkValue());
        untemplated.itemClick("sendmsg");
        // All three refusals must give the same notification text.
        assertEquals(bill.getNotifications(), cleared.getNotifications());
        assertEquals(bill.getNotifications(), untemplated.getNotifications());
        assertTrue(sentTo(user).isEmpty());
    }

    @Test
    void sendMsgMarksTheBillExecutedSendsTheFilledTemplateAndReloads() {
        Object id = action("A4", "overdueday", 7);
        FormView bill = FormView.openBill("dcm_collaction", id);
        // Kept to show below that the model holds a new entity object after the click.
        DynamicObject shown = bill.getModel().getDataEntity();
        bill.itemClick("sendmsg");
        // The stored bill must carry isautoexecute true after sending.
        assertEquals(Boolean.TRUE, BusinessDataServiceHelper.loadSingle(id, "dcm_collaction").get("isautoexecute"));
        Message sent = sentTo(user).get(0);
        // The title is expected to be the template's name, "Reminder".
        assertEquals("Reminder", sent.title);
        assertEquals("Ann: A4 is 7 days overdue", sent.content);
        // A different data entity together with the stored flag means the form reloaded the saved
        // bill.
        assertNotSame(shown, bill.getModel().getDataEntity());
        assertEquals(Boolean.TRUE, bill.getModel().getValue("isautoexecute"));
    }

    @Test
    void sendMsgOnABillNotYetStoredSkipsTheTemplateCheck() {
        // A null id opens a new bill that has never been stored.
        FormView bill = FormView.openBill("dcm_collaction", null);
        bill.getModel().setValue("billno", "NEW");
        bill.getModel().setValue("inneruser", user.getPkValue());
        bill.getModel().setValue("collectiontpl", tpl.getPkValue());
        bill.itemClick("sendmsg");
        // overdueday is unset, so its placeholder becomes "" and leaves two spaces between "is"
        // and "days".
        assertEquals("Ann: NEW is  days overdue", sentTo(user).get(0).content);
    }

    @Test
    void changingTheCollectionMethodClearsTheTemplate() {
        FormView bill = FormView.openBill("dcm_collaction", action("A5"));
        bill.getModel().setValue("collectionmethod", "email");
        // Setting the collection method is expected to null the template reference.
        assertNull(bill.getModel().getValue("collectiontpl"));
    }
}
