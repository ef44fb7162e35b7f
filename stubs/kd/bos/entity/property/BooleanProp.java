// Stand-in of the host platform: a boolean field.
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

public class BooleanProp extends FieldProp {
    BooleanProp(JSONObject field) {
        super(field);
    }
}
