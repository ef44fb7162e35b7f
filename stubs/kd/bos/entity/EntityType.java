// Stand-in of the host platform: an entity (a form's header or one of its entries) and its fields.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;

public class EntityType {
    private final String name;
    private final Map<String, IDataEntityProperty> fields = new LinkedHashMap<>();

    public EntityType(String name, JSONArray fields) {
        this.name = name;
        for (int i = 0; fields != null && i < fields.size(); i++) {
            FieldProp prop = FieldProp.of(fields.getJSONObject(i));
            this.fields.put(prop.getName(), prop);
        }
    }

    public String getName() {
        return name;
    }

    public String getExtendName() {
        return name;
    }

    public Map<String, IDataEntityProperty> getFields() {
        return fields;
    }
}
