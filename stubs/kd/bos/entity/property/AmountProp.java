// Stand-in of the host platform: an amount field.
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

public class AmountProp extends FieldProp {
    AmountProp(JSONObject field) {
        super(field);
    }
}
