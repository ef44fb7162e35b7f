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
        DynamicObject[] actionBackEntrys;
        // For example, the action list passes "dcm_collaction" and action ids, while the record
        // list and record form pass "dcm_collrecord" and record ids, which go to the else branch.
        if ("dcm_collaction".equals(formId)) {
            QFilter[] filters = new QFilter[]{new QFilter("id", "in", pks)};
            // Bills loaded by id are ordered by id descending; the sourcebillid branch passes no
            // order.
            actionBackEntrys = BusinessDataServiceHelper.load("dcm_collaction", getSelectors(), filters,"id desc");
        } else {
            // Only action bills whose billstatus is A or B are shown for a source bill; bills with
            // any other status are left out.
            String[] status = new String[]{"A", "B"};
            QFilter[] filters = new QFilter[]{new QFilter("sourcebillid", "in", pks).and("billstatus", "in", status)};
            actionBackEntrys = BusinessDataServiceHelper.load("dcm_collaction", getSelectors(), filters);
        }


        // When nothing is loaded, the grid is left untouched and no refresh is sent.
        if (actionBackEntrys.length > 0) {
            for (DynamicObject action : actionBackEntrys) {
                DynamicObjectCollection actionEntry = action.getDynamicObjectCollection("backentry");
                // Sorts the loaded collection in memory so that later feedback dates come first;
                // an entry dated 3 May is placed before one dated 1 May, entries of the same date
                // keep their order and undated ones go last. Nothing is saved back.
                Collections.sort(actionEntry, new Comparator<DynamicObject>() {
                    @Override
                    public int compare(DynamicObject o1, DynamicObject o2) {
                        return Comparator.nullsLast(Comparator.<Date>reverseOrder()).compare(o1.getDate("e_backdate"), o2.getDate("e_backdate"));
                    }

                });
                setMOdelEntry(actionEntry, action);
            }

            // The view is refreshed once, after every bill's rows have been added.
            this.getView().updateView("backentry");
        }

    }

    /**
     * 给模型值
     * @param actionEntrys
     * @param action
     */
    public void setMOdelEntry(DynamicObjectCollection actionEntrys, DynamicObject action) {
        // Creates one grid row per feedback entry and repeats the header fields on each row, so a
        // bill with 3 entries yields 3 rows sharing its billno. Rows are appended after those of
        // earlier bills, so the grid is grouped bill by bill.
        for (int i = 0; i < actionEntrys.size(); i++) {
            int row = this.getModel().createNewEntryRow("backentry");
            DynamicObject actionEntry = actionEntrys.get(i);
            this.getModel().setValue("billno", action.get("billno"), row);
            this.getModel().setValue("createtime", action.get("createtime"), row);
            this.getModel().setValue("inneruser", action.get("inneruser"), row);
            this.getModel().setValue("e_backuser", actionEntry.get("e_backuser"), row);
            this.getModel().setValue("e_backdate", actionEntry.get("e_backdate"), row);
            this.getModel().setValue("e_overduereason", actionEntry.get("e_overduereason"), row);
            this.getModel().setValue("e_recoverdate", actionEntry.get("e_recoverdate"), row);
            this.getModel().setValue("e_recoveramt", actionEntry.get("e_recoveramt"), row);
            this.getModel().setValue("e_overduereasonmsg", actionEntry.get("e_overduereasonmsg"), row);
            this.getModel().setValue("e_recoverdesc", actionEntry.get("e_recoverdesc"), row);
        }
    }

    /**
     * Any field that setMOdelEntry reads from a loaded bill must be listed here, because load
     * returns objects holding only the selected fields.
     */
    public String getSelectors() {
        return "billno,createtime,inneruser,backentry.e_backuser," +
                "backentry.e_backdate,backentry.e_overduereason,backentry.e_recoverdate,backentry.e_recoveramt," +
                "backentry.e_overduereasonmsg,backentry.e_recoverdesc,backentry.e_attachment";
    }
}
