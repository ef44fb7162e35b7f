// Stand-in of the host platform: a short run that plays the host's part. It enters and saves a
// collection record and three action bills raised from it (one closed, status C), opens the action list,
// selects two bills and clicks "backselect", then does the same from the record list, and prints
// the rows of each feedback view that opens.
package kd.bos.example;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormView;

public class HostExample {
    public static void main(String[] args) {
        FormView record = FormView.openBill("dcm_collrecord", null);
        record.getModel().setValue("billno", "REC-001");
        record.invokeOperation("save");
        Object recordId = record.getModel().getDataEntity().getPkValue();
        Object[] actionIds = new Object[3];
        String[] statuses = {"A", "B", "C"};
        for (int i = 0; i < 3; i++) {
            FormView action = FormView.openBill("dcm_collaction", null);
            IDataModel model = action.getModel();
            model.setValue("billno", "ACT-00" + (i + 1));
            model.setValue("billstatus", statuses[i]);
            model.setValue("sourcebillid", recordId);
            for (int day = 1; day <= 2; day++) {
                int row = model.createNewEntryRow("backentry");
                model.setValue("e_backdate", new GregorianCalendar(2026, Calendar.MAY, day + i * 2).getTime(), row);
                model.setValue("e_recoveramt", new BigDecimal(100 * (i + 1) * day), row);
            }
            action.invokeOperation("save");
            actionIds[i] = model.getDataEntity().getPkValue();
        }

        System.out.println("From the action list, bills ACT-001 and ACT-003 selected:");
        print(clickBackSelect("dcm_collaction", actionIds[0], actionIds[2]));
        System.out.println("From the record list, record REC-001 selected (closed bills left out):");
        print(clickBackSelect("dcm_collrecord", recordId));
    }

    private static FormView clickBackSelect(String billFormId, Object... selected) {
        FormView list = FormView.openList(billFormId, selected);
        list.itemClick("backselect");
        return list.getShownForms().get(0);
    }

    private static void print(FormView feedbackView) {
        for (DynamicObject row : feedbackView.getModel().getEntryEntity("backentry")) {
            System.out.printf("  %s  %tF  %s%n", row.get("billno"), row.get("e_backdate"), row.get("e_recoveramt"));
        }
    }
}
