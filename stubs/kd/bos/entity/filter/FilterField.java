// Stand-in of the host platform: a field offered to filters, under its full name.
package kd.bos.entity.filter;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.property.FieldProp;

public class FilterField {
    private final String fullFieldName;
    private final FieldProp fieldProp;

    public FilterField(String fullFieldName, FieldProp fieldProp) {
        this.fullFieldName = fullFieldName;
        this.fieldProp = fieldProp;
    }

    public String getFullFieldName() {
        return fullFieldName;
    }

    public LocaleString getCaption() {
        return new LocaleString(fieldProp.getCaption());
    }

    public FieldProp getFieldProp() {
        return fieldProp;
    }
}
