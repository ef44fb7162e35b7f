/*
 * Opens bills from a list in a modal window and decides their status from the bill's "enable"
 * value. The entity queried is the bill form id of the list being shown. An existing bill whose
 * enable is 1 opens in view status; any other value opens it for editing. A new bill keeps its
 * add-new status and gets the custom param "type" set to "add".
 */
package kd.fi.dcm.formplugin;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class DcmOpenBillCanModifyList extends AbstractListPlugin {


    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {

        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();

        String billFormId = listShowParameter.getBillFormId();

        toShowBill(e, billFormId);

    }


    public boolean isCanModify(Long billId, String entityname) {
        // Reads only the "enable" field of the single bill with this id.
        DynamicObject bill = QueryServiceHelper.queryOne(entityname, "enable", new QFilter[]{new QFilter("id", "=", billId)});
        return bill.getInt("enable") != 1;
    }

    public void toShowBill(BeforeShowBillFormEvent e, String entityname) {
        // 参数显示类对象
        BillShowParameter billShowParameter = e.getParameter();
        // 单据主键
        Long billId = (Long) billShowParameter.getPkId();

        OpenStyle style = new OpenStyle();
        style.setShowType(ShowType.Modal);
        billShowParameter.setOpenStyle(style);

        // For example, opening an existing bill whose enable is 1 gives VIEW, and one whose enable
        // is 0 gives EDIT.
        if (!OperationStatus.ADDNEW.equals(billShowParameter.getStatus())) {
            if (!this.isCanModify(billId, entityname)) {
                billShowParameter.setStatus(OperationStatus.VIEW);
            } else {
                billShowParameter.setStatus(OperationStatus.EDIT);
            }
        }else {
            billShowParameter.setCustomParam("type","add");
        }
    }

}
