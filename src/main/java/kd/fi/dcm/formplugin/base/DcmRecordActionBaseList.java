/*
 * List plugin base class that opens the write-back report for given bills.
 */
package kd.fi.dcm.formplugin.base;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * 生单操作基础类
 */
public class DcmRecordActionBaseList extends AbstractListPlugin {


    /**
     * 查看回写报告
     *
     * @param formid
     * @param billid
     */
    public void viewBackReport(String formid, Object[] billid) {

        // Opens "dcm_actionback" as a modal, view-only form, passing the form id and the bill id
        // array through its custom params.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setStatus(OperationStatus.VIEW);
        parameter.setFormId("dcm_actionback");
        Map<String, Object> customParams = new HashMap<>();
        customParams.put("formid", formid);
        customParams.put("billid", billid);
        parameter.setCustomParams(customParams);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        getView().showForm(parameter);

    }
}
