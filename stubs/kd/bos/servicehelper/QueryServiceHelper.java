// Stand-in of the host platform: reads one stored row.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    /** The first match, or null. */
    public static DynamicObject queryOne(String entityName, String selectors, QFilter[] filters) {
        DynamicObject[] found = BusinessDataServiceHelper.load(entityName, selectors, filters);
        return found.length == 0 ? null : found[0];
    }
}
