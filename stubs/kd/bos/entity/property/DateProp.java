// Stand-in of the host platform: a date field.
package kd.bos.entity.property;

import com.alibaba.fastjson.JSONObject;

public class DateProp extends FieldProp {
    DateProp(JSONObject field) {
        super(field);
    }
}
