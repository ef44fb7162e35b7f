// Stand-in of the host platform: a field as its metadata gives it (key, type, caption, and for
// base data the entity it points to).
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldProp implements IDataEntityProperty {
    private final JSONObject field;

    FieldProp(JSONObject field) {
        this.field = field;
    }

    public static FieldProp of(JSONObject field) {
        switch (field.getString("type")) {
            case "date":
                return new DateProp(field);
            case "amount":
                return new AmountProp(field);
            case "boolean":
                return new BooleanProp(field);
            default:
                return new FieldProp(field);
        }
    }

    @Override
    public String getName() {
        return field.getString("key");
    }

    public String getType() {
        return field.getString("type");
    }

    public String getCaption() {
        return field.getString("caption");
    }

    /** The entity a base data field points to, else null. */
    public String getBaseEntity() {
        return field.getString("entity");
    }
}
