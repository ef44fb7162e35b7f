/*
 * On "backselect" in the record list, takes the primary keys of the selected records and opens the
 * feedback view with "dcm_collrecord", so the action bills with status A or B whose sourcebillid
 * matches those keys are shown.
 */
package kd.fi.dcm.formplugin;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.fi.dcm.common.util.CollectionUtils;
import kd.fi.dcm.formplugin.base.DcmRecordActionBaseList;

public class DcmRecordListPlugin extends DcmRecordActionBaseList {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String key  = args.getOperateKey();

        if ("backselect".equals(key)){
            BillList billList = this.getControl("billlistap");
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            Object[] pks = selectedRows.getPrimaryKeyValues();
            // With no row selected, nothing opens.
            if (CollectionUtils.isNotEmpty(pks)) {
                viewBackReport("dcm_collrecord", pks);
            }
        }
    }
}
