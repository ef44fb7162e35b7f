/*
 * On "backselect" in the action bill list, takes the primary keys of the selected rows and opens
 * the feedback view through the inherited viewBackReport with "dcm_collaction", so those action
 * bills are loaded directly by id.
 */
package kd.fi.dcm.formplugin;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.fi.dcm.common.util.CollectionUtils;
import kd.fi.dcm.formplugin.base.DcmRecordActionBaseList;

public class DcmActionListPlugin extends DcmRecordActionBaseList {
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String key  = args.getOperateKey();

        if ("backselect".equals(key)){
            BillList billList = this.getControl("billlistap");
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            Object[] pks = selectedRows.getPrimaryKeyValues();
            // With no row selected, nothing opens.
            if (CollectionUtils.isNotEmpty(pks)) {
                viewBackReport("dcm_collaction", pks);
            }
        }
    }
}
