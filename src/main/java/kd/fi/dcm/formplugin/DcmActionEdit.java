/*
 * Edit plugin for a collection action bill. After binding, it fills "overdueday" from the earliest
 * date and today, and limits the recovery date picker to today. Before "sendmsg", it blocks
 * sending when the template on screen differs from the saved one. After "sendmsg", it sets
 * "isautoexecute", saves, sends through MessageHandleImpl and refreshes the form. Changing the
 * collection method clears the chosen template.
 */
package kd.fi.dcm.formplugin;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.DateEdit;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.dcm.business.message.AbstractMessageHandle;
import kd.fi.dcm.business.message.MessageHandleImpl;
import kd.fi.dcm.common.util.DateUtils;
import kd.fi.dcm.common.util.EmptyUtils;

public class DcmActionEdit extends AbstractBillPlugIn {
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Date earliestDate = (Date) this.getModel().getValue("earlistdate");
        if (EmptyUtils.isNotEmpty(earliestDate)) {
            // The overdue day count is recomputed on every bind from the current date, so it
            // changes from day to day without the bill being edited; with no earliest date, the
            // field keeps its stored value.
            int overDueDay = DateUtils.getDiffDays(earliestDate, new Date());
            this.getModel().setValue("overdueday", overDueDay);
        }
        DateEdit recoverDate = this.getControl("e_recoverdate");
        // Stops users from picking a recovery date later than the moment the form was bound.
        recoverDate.setMaxDate(new Date());
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        String key = evt.getItemKey();
        if ("sendmsg".equals(key)) {
            DynamicObject modelTpl = (DynamicObject) this.getModel().getValue("collectiontpl");
            // Loads the stored copy of the bill by the current id so that its saved template can
            // be compared with the one on screen. If nothing is loaded, the check is skipped and
            // the click goes ahead.
            DynamicObject collAction = BusinessDataServiceHelper.loadSingle(this.getModel().getDataEntity().getLong("id"), "dcm_collaction");
            if (EmptyUtils.isNotEmpty(collAction)) {
                DynamicObject dbTpl = collAction.getDynamicObject("collectiontpl");
                // Templates are compared by id, a missing one counting as 0. A mismatch means the
                // template was changed but not saved, so the click is cancelled with a tip asking
                // the user to save first.
                if ((dbTpl == null ? 0L : dbTpl.getLong("id")) != (modelTpl == null ? 0L : modelTpl.getLong("id"))){
                    this.getView().showTipNotification(ResManager.loadKDString("修改催收模版后请先保存再进行消息发送!", "DcmActionEdit_0", "fi-dcm-formplugin"));
                    evt.setCancel(true);
                }
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String key = args.getOperateKey();
        if("sendmsg".equals(key)){
            // The flag is set and saved before sending, so the stored bill already carries it when
            // sendMsg receives its id.
            this.getModel().getDataEntity().set("isautoexecute", Boolean.TRUE);
            SaveServiceHelper.save(new DynamicObject[]{this.getModel().getDataEntity()});
            List<Long> actionBillIds = new ArrayList<>(10);
            actionBillIds.add(this.getModel().getDataEntity().getLong("id"));
            AbstractMessageHandle messageHandle = new MessageHandleImpl();
            messageHandle.sendMsg(actionBillIds, null);
            // Reloads the form so that it shows the saved state after sending.
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        switch (key){
            case "collectionmethod":
                // A template picked under the previous collection method is cleared, so one has to
                // be chosen again.
                this.getModel().setValue("collectiontpl",null);
                break;
        }
    }
}
