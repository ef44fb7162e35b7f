/*
 * Covers the collection strategy form. Its combos are built from the chosen bill entity's fields
 * by type, and the collector position combo is filtered to enabled positions of type A. The filter
 * description opens the condition form through ConditionUtils and stores what it returns. Amount
 * and day limits are kept ordered and are reset to the StrategyLimitValue bounds when cleared.
 * items() is also used by RecordRuleTest.
 */
package kd.fi.dcm.formplugin;

import static kd.fi.dcm.formplugin.Host.object;
import static kd.fi.dcm.formplugin.Host.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.fi.dcm.common.consts.StrategyLimitValue;

/** The collection strategy. */
class StrategyTest {

    /**
     * Combo values are returned in display order, so the assertions fix both content and order.
     */
    static List<String> items(FormView form, String key) {
        return ((ComboEdit) form.getControl(key)).getComboItems().stream().map(ComboItem::getValue).collect(Collectors.toList());
    }

    /**
     * The strategy is stored with its bill entity and then opened, so its combos are built when
     * the bill opens.
     */
    private static FormView strategyOn(String entityNumber) {
        return FormView.openBill("dcm_actionstrategy", save(object("dcm_actionstrategy",
                "billentity", object("bos_entityobject", "id", entityNumber))).getPkValue());
    }

    @Test
    void combosOfferTheBillEntitysFieldsByTypeAndEnabledPositionsOfTypeA() {
        // Only this position should be offered, since "Retired" is disabled and "Clerk" is type B.
        // Combo values are position ids.
        String chosen = save(object("dcm_collposition", "name", "Collector", "positiontype", "A", "enable", true)).getString("id");
        save(object("dcm_collposition", "name", "Retired", "positiontype", "A", "enable", false));
        save(object("dcm_collposition", "name", "Clerk", "positiontype", "B", "enable", true));
        FormView strategy = strategyOn("dcm_collaction");
        assertEquals(List.of("backentry.e_recoveramt"), items(strategy, "amtfield"));
        // Date fields of the header come first, then backentry's fields with the entry prefix.
        assertEquals(List.of("createtime", "earlistdate", "backentry.e_backdate", "backentry.e_recoverdate"), items(strategy, "datefield"));
        assertEquals(List.of("isautoexecute"), items(strategy, "writebackfield"));
        assertEquals(List.of(chosen), items(strategy, "ac_collpositionjoin"));
    }

    @Test
    void filterDescriptionOpensTheConditionFormAndStoresWhatItReturns() {
        FormView empty = FormView.openBill("dcm_actionstrategy", null);
        ((Control) empty.getControl("morefilerdesc")).click();
        // Without a bill entity, the click is expected to give a notification and open no form.
        assertEquals(List.of("请先选择业务单据"), empty.getNotifications());
        assertTrue(empty.getShownForms().isEmpty());

        FormView strategy = strategyOn("dcm_collaction");
        ((Control) strategy.getControl("morefilerdesc")).click();
        FormView condition = strategy.getShownForms().get(0);
        // The entity number reaches the condition form as the "entitynumber" custom parameter.
        assertEquals("dcm_collaction", condition.getFormShowParameter().getCustomParam("entitynumber"));
        condition.close();
        // The form closed without returning data, so closeCallBackHandle returns early and the
        // value stays null.
        assertNull(strategy.getModel().getValue("morefilerval"));

        ((Control) strategy.getControl("morefilerdesc")).click();
        condition = strategy.getShownForms().get(1);
        // The second click opens a second form. The returned "condition" lands in morefilerval and
        // "description" in morefilerdesc, because the callback's action id is the description key.
        condition.returnDataToParent(Map.of("condition", "billstatus = 'A'", "description", "Status is A"));
        condition.close();
        assertEquals("billstatus = 'A'", strategy.getModel().getValue("morefilerval"));
        assertEquals("Status is A", strategy.getModel().getValue("morefilerdesc"));
    }

    @Test
    void lowerLimitsStayAtOrBelowUpperOnesAndClearedLimitsAreReset() {
        FormView strategy = FormView.openBill("dcm_actionstrategy", null);
        IDataModel model = strategy.getModel();
        model.setValue("amtuplimit", new BigDecimal("100"));
        model.setValue("amtdownlimit", new BigDecimal("100"));
        // A lower limit of 150 above the upper limit of 100 is rejected and stays 100. Setting the
        // upper limit to 50, below the lower 100, is then rejected and leaves it at 100.
        model.setValue("amtdownlimit", new BigDecimal("150"));
        model.setValue("amtuplimit", new BigDecimal("50"));
        assertEquals(new BigDecimal("100"), model.getValue("amtdownlimit"));
        assertEquals(new BigDecimal("100"), model.getValue("amtuplimit"));
        model.setValue("daysuplimit", 30);
        model.setValue("daysdownlimit", 31);
        // A day lower limit of 31 above the upper 30 is expected to end at MinDayValue, 0.
        assertEquals(StrategyLimitValue.MinDayValue, model.getValue("daysdownlimit"));
        model.setValue("daysdownlimit", 10);
        model.setValue("daysuplimit", 9);
        // An upper limit of 9 below the lower 10 is rejected and keeps 30.
        assertEquals(30, model.getValue("daysuplimit"));
        // Four rejected edits give four notifications, the two amount ones first and then the two
        // day ones.
        assertEquals(Collections.nCopies(2, "金额上限需大于等于金额下限。"), strategy.getNotifications().subList(0, 2));
        assertEquals(Collections.nCopies(2, "逾期天数上限需大于等于逾期天数下限。"), strategy.getNotifications().subList(2, 4));

        // Clearing the upper limit resets it to MaxAmtValue, and clearing the lower limit resets
        // it to MinAmtValue, zero.
        model.setValue("amtuplimit", null);
        model.setValue("amtdownlimit", null);
        assertEquals(StrategyLimitValue.MaxAmtValue, model.getValue("amtuplimit"));
        assertEquals(StrategyLimitValue.MinAmtValue, model.getValue("amtdownlimit"));
    }
}
