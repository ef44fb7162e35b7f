// Stand-in of the host platform: saves copies into the in-memory store; a new object gets a Long id.
package kd.bos.servicehelper.operation;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    private static long lastId = 100000L;

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            if (dataEntity.getPkValue() == null) {
                dataEntity.set("id", ++lastId);
            }
            List<DynamicObject> rows = BusinessDataServiceHelper.rows(dataEntity.getDataEntityType().getName());
            QFilter samePk = new QFilter("id", "=", dataEntity.getPkValue());
            rows.removeIf(samePk::test);
            rows.add(dataEntity.copy());
        }
    }
}
