// Stand-in of the host platform: a data entity, its values kept by field key.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.EntityType;

public class DynamicObject {
    private final EntityType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(EntityType type) {
        this.type = type;
    }

    public EntityType getDataEntityType() {
        return type;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Reads the fixed key id, where the platform reads the field its entity type names as the
     * primary key.
     */
    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public Date getDate(String key) {
        return (Date) values.get(key);
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) values.get(key);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) values.computeIfAbsent(key, k -> new DynamicObjectCollection());
    }

    /** A deep copy: entry rows are copied, referenced base data is shared. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> value : values.entrySet()) {
            Object v = value.getValue();
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection();
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    rows.add(row.copy());
                }
                v = rows;
            }
            copy.values.put(value.getKey(), v);
        }
        return copy;
    }
}
