/*
 * Edit plugin for a collection record bill. It listens for hyperlink clicks in the action detail
 * grid and the source grid and opens the linked bill in a new main tab. It recomputes "overdueday"
 * after binding. The "viewactionback" operation opens the feedback form for this record.
 */
package kd.fi.dcm.formplugin;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.fi.dcm.common.util.DateUtils;
import kd.fi.dcm.common.util.EmptyUtils;
import kd.fi.dcm.common.util.StringUtils;

public class DcmRecordEdit extends AbstractBillPlugIn implements HyperLinkClickListener {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Both grids must be registered, otherwise clicks on their bill numbers never reach
        // hyperLinkClick.
        EntryGrid acEntryGrid = this.getControl("actiondetailentry");
        acEntryGrid.addHyperClickListener(this);
        EntryGrid srcEntryGrid = this.getControl("srcentry");
        srcEntryGrid.addHyperClickListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Date earliestDate = (Date) this.getModel().getValue("earlistdate");
        if (EmptyUtils.isNotEmpty(earliestDate)) {
            int overDueDay = DateUtils.getDiffDays(earliestDate, new Date());
            this.getModel().setValue("overdueday", overDueDay);
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        String fieldName = hyperLinkClickEvent.getFieldName();
        int row = hyperLinkClickEvent.getRowIndex();
        switch (fieldName) {
            case "ac_actionbillno":
            case "e_srcbillno":
                // One parameter serves both links. The field name selects which id column and
                // which form id are read from the clicked row.
                BillShowParameter parameter = new BillShowParameter();
                if ("ac_actionbillno".equals(fieldName)) {
                    Object pk = this.getModel().getValue("ac_actiontbillid", row);
                    parameter.setFormId("dcm_collaction");
                    parameter.setPkId(pk);
                }
                if ("e_srcbillno".equals(fieldName)) {
                    Object pk = this.getModel().getValue("e_srcbillid", row);
                    DynamicObject eBillEntity = (DynamicObject) this.getModel().getValue("e_billentity", row);
                    // The source bill's form id is the primary key of that row's e_billentity, so
                    // each row can open a different bill type.
                    parameter.setFormId(StringUtils.toSafeString(eBillEntity.getPkValue()));
                    parameter.setPkId(pk);
                }
                parameter.setStatus(OperationStatus.EDIT);
                parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                parameter.setHasRight(true);
                this.getView().showForm(parameter);
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = args.getOperateKey();
        if ("viewactionback".equals(key)) {
            viewBackReport("dcm_collrecord", new Object[]{this.getModel().getDataEntity().getPkValue()});
        }
    }

    /**
     * Opens "dcm_actionback" modally. The keys "formid" and "billid" are the ones
     * DcmActionBackEdit reads. Passing "dcm_collrecord" makes it match the given ids against the
     * action bills' sourcebillid, so the form lists the feedback from every action bill with
     * status A or B that was raised from this record.
     */
    public void viewBackReport(String formid, Object[] billid) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setStatus(OperationStatus.EDIT);
        parameter.setFormId("dcm_actionback");
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("formid", formid);
        customParams.put("billid", billid);
        parameter.setCustomParams(customParams);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(parameter);
    }
}
