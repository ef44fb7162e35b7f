// Stand-in of the host platform: the in-memory store, one list of rows per entity. Reads return
// copies; selectors are not applied, every field is read.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    /** The stored rows of an entity, for SaveServiceHelper. */
    public static List<DynamicObject> rows(String entityName) {
        return STORE.computeIfAbsent(entityName, key -> new ArrayList<>());
    }

    public static DynamicObject[] load(String entityName, String selectors, QFilter[] filters) {
        return load(entityName, selectors, filters, null);
    }

    /** orderBy: "field" or "field desc". */
    @SuppressWarnings("unchecked")
    public static DynamicObject[] load(String entityName, String selectors, QFilter[] filters, String orderBy) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject row : rows(entityName)) {
            boolean hit = true;
            for (QFilter filter : filters) {
                hit = hit && filter.test(row);
            }
            if (hit) {
                found.add(row.copy());
            }
        }
        if (orderBy != null) {
            String[] order = orderBy.split(" ");
            found.sort((a, b) -> ((Comparable<Object>) a.get(order[0])).compareTo(b.get(order[0])));
            if (order.length > 1 && "desc".equals(order[1])) {
                Collections.reverse(found);
            }
        }
        return found.toArray(new DynamicObject[0]);
    }

    /** Null when nothing is stored under this pk. */
    public static DynamicObject loadSingle(Object pk, String entityName) {
        return QueryServiceHelper.queryOne(entityName, null, new QFilter[]{new QFilter("id", "=", pk)});
    }
}
