/*
 * Exercises the record rule form on dcm_collaction. Choosing a conversion rule fills groupentry
 * from the rule's groupbyfield list, saving keeps those rows, and choosing another rule replaces
 * them. A write-back field must lie in the rule's source entry. A stored rule bound to
 * dcm_collrecord offers every field of that entity as a target, but only date fields in datefield.
 */
package kd.fi.dcm.formplugin;

import static kd.fi.dcm.formplugin.Host.object;
import static kd.fi.dcm.formplugin.Host.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;

/** The record rule. */
class RecordRuleTest {
    /**
     * System.nanoTime makes each instance's rule number distinct. The second groupbyfield entry
     * lies in backentry, which is also the sourceentrykey.
     */
    private final DynamicObject rule = save(object("botp_convertrule", "number", "R-" + System.nanoTime(), "name", "Action to record",
            "groupbyfield", "billno,backentry.e_backdate", "sourceentrykey", "backentry"));

    /**
     * A new, unstored rule form with dcm_collaction as the bill entity and the given conversion
     * rule chosen.
     */
    private static FormView newRule(Object ruleId) {
        FormView form = FormView.openBill("dcm_recordrule", null);
        form.getModel().setValue("billentity", object("bos_entityobject", "id", "dcm_collaction"));
        form.getModel().setValue("ruleid", ruleId);
        return form;
    }

    /**
     * Each row is rendered as policy, field caption, field key, rule id and rule name, separated
     * by spaces.
     */
    private static List<String> groupRows(FormView form) {
        List<String> rows = new ArrayList<>();
        for (DynamicObject row : form.getModel().getEntryEntity("groupentry")) {
            rows.add(row.get("e_policy") + " " + row.get("e_fieldname") + " " + row.get("e_fieldvalue") + " " + row.get("e_ruleid") + " " + row.get("e_rulename"));
        }
        return rows;
    }

    @Test
    void ruleFillsGroupRowsOnceAndAnotherRuleReplacesThem() {
        FormView form = newRule(rule.getPkValue());
        String ruleId = rule.getString("id");
        // Each comma-separated groupbyfield key yields one row with policy 1, so "billno" becomes
        // "1 Bill no. billno <id> Action to record".
        List<String> expected = List.of("1 Bill no. billno " + ruleId + " Action to record",
                "1 Feedback date backentry.e_backdate " + ruleId + " Action to record");
        assertEquals(expected, groupRows(form));
        form.invokeOperation("save");
        // The bill reopened from storage must show the same two rows.
        assertEquals(expected, groupRows(FormView.openBill("dcm_recordrule", form.getModel().getDataEntity().getPkValue())));

        DynamicObject other = save(object("botp_convertrule", "number", "R-" + System.nanoTime(), "name", "Other", "groupbyfield", "createtime"));
        form.getModel().setValue("ruleid", other.getPkValue());
        // Switching the rule drops both old rows and leaves the single createtime row of the new
        // rule.
        assertEquals(List.of("1 Created createtime " + other.getString("id") + " Other"), groupRows(form));
    }

    @Test
    void writeBackFieldMustBelongToTheRulesSourceEntry() {
        FormView form = newRule(rule.getPkValue());
        IDataModel model = form.getModel();
        model.setValue("writebackfield", "backentry.e_recoverdesc");
        assertEquals("backentry.e_recoverdesc", model.getValue("writebackfield"));
        // isautoexecute is a header field outside backentry, so it is expected to be reset to null
        // with one notification.
        model.setValue("writebackfield", "isautoexecute");
        assertNull(model.getValue("writebackfield"));
        assertEquals(List.of("请选择[转换规则]->[关联实体]->[源单关联实体]的反写字段!"), form.getNotifications());
    }

    @Test
    void storedRuleOffersEveryFieldAsTargetAndTypedFieldsInItsCombos() {
        Object id = save(object("dcm_recordrule", "billentity", object("bos_entityobject", "id", "dcm_collrecord"))).getPkValue();
        FormView form = FormView.openBill("dcm_recordrule", id);
        // Header fields come first, then each entry's fields prefixed by the entry key. datefield
        // keeps only the one date field, earlistdate.
        assertEquals(List.of("billno", "earlistdate", "overdueday", "actiondetailentry.ac_actionbillno", "actiondetailentry.ac_actiontbillid",
                "srcentry.e_billentity", "srcentry.e_srcbillno", "srcentry.e_srcbillid"), StrategyTest.items(form, "e_targerfield"));
        assertEquals(List.of("earlistdate"), StrategyTest.items(form, "datefield"));
    }
}
