/*
 * Fills the "backentry" grid with collection feedback rows taken from collection action bills. The
 * custom params "formid" and "billid" (the latter read as a JSONArray of primary keys) decide
 * which bills are loaded. With "dcm_collaction" the keys are action bill ids. Any other form id
 * treats them as source bill ids and loads the action bills that point to them with status A or B.
 * Each bill's feedback entries are sorted newest first and copied one per grid row. This all runs
 * in beforeBindData, so the rows exist before the view binds.
 */
package kd.fi.dcm.formplugin;

import com.alibaba.fastjson.JSONArray;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DcmActionBackEdit extends AbstractFormPlugin {
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        selectActionBack(parameter);
    }

    public void selectActionBack(FormShowParameter parameter) {
        String formId = (String) parameter.getCustomParam("formid");
        JSONArray pks = (JSONArray) parameter.getCustomParam("billid");
        DynamicObject[] actions;
        // For example, the action list passes "dcm_collaction" and action ids, while the record
        // list and record form pass "dcm_collrecord" and record ids, which go to the else branch.
        if ("dcm_collaction".equals(formId)) {
            QFilter[] filters = new QFilter[]{new QFilter("id", "in", pks)};
            // Bills loaded by id are ordered by id descending; the sourcebillid branch passes no
            // order.
            actions = BusinessDataServiceHelper.load("dcm_collaction", getSelectors(), filters,"id desc");
        } else {
            // Only action bills whose billstatus is A or B are shown for a source bill; bills with
            // any other status are left out.
            String[] status = new String[]{"A", "B"};
            QFilter[] filters = new QFilter[]{new QFilter("sourcebillid", "in", pks).and("billstatus", "in", status)};
            actions = BusinessDataServiceHelper.load("dcm_collaction", getSelectors(), filters);
        }


        // When nothing is loaded, the grid is left untouched and no refresh is sent.
        if (actions.length > 0) {
            for (DynamicObject action : actions) {
                DynamicObjectCollection backEntries = action.getDynamicObjectCollection("backentry");
                // Sorts the loaded collection in memory so that later feedback dates come first;
                // an entry dated 3 May is placed before one dated 1 May, entries of the same date
                // keep their order and undated ones go last. Nothing is saved back.
                Collections.sort(backEntries, new Comparator<DynamicObject>() {
                    @Override
                    public int compare(DynamicObject o1, DynamicObject o2) {
                        return Comparator.nullsLast(Comparator.<Date>reverseOrder()).compare(o1.getDate("e_backdate"), o2.getDate("e_backdate"));
                    }

                });
                setModelEntry(backEntries, action);
            }

            // The view is refreshed once, after every bill's rows have been added.
            this.getView().updateView("backentry");
        }

    }

    /**
     * 给模型值
     * @param backEntries
     * @param action
     */
    public void setModelEntry(DynamicObjectCollection backEntries, DynamicObject action) {
        // Creates one grid row per feedback entry and repeats the header fields on each row, so a
        // bill with 3 entries yields 3 rows sharing its billno. Rows are appended after those of
        // earlier bills, so the grid is grouped bill by bill.
        for (int i = 0; i < backEntries.size(); i++) {
            int row = this.getModel().createNewEntryRow("backentry");
            DynamicObject backEntry = backEntries.get(i);
            this.getModel().setValue("billno", action.get("billno"), row);
            this.getModel().setValue("createtime", action.get("createtime"), row);
            this.getModel().setValue("inneruser", action.get("inneruser"), row);
            this.getModel().setValue("e_backuser", backEntry.get("e_backuser"), row);
            this.getModel().setValue("e_backdate", backEntry.get("e_backdate"), row);
            this.getModel().setValue("e_overduereason", backEntry.get("e_overduereason"), row);
            this.getModel().setValue("e_recoverdate", backEntry.get("e_recoverdate"), row);
            this.getModel().setValue("e_recoveramt", backEntry.get("e_recoveramt"), row);
            this.getModel().setValue("e_overduereasonmsg", backEntry.get("e_overduereasonmsg"), row);
            this.getModel().setValue("e_recoverdesc", backEntry.get("e_recoverdesc"), row);
        }
    }

    /**
     * Any field that setModelEntry reads from a loaded bill must be listed here, because load
     * returns objects holding only the selected fields.
     */
    public String getSelectors() {
        return "billno,createtime,inneruser,backentry.e_backuser," +
                "backentry.e_backdate,backentry.e_overduereason,backentry.e_recoverdate,backentry.e_recoveramt," +
                "backentry.e_overduereasonmsg,backentry.e_recoverdesc,backentry.e_attachment";
    }
}
