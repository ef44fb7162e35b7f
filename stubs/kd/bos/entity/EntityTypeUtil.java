// Stand-in of the host platform: the fields a filter can use, header first, then entries.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.FieldProp;

public class EntityTypeUtil {
    private static final EntityTypeUtil INSTANCE = new EntityTypeUtil();

    public static EntityTypeUtil getInstance() {
        return INSTANCE;
    }

    public List<FilterField> getFilterFields(MainEntityType entityType) {
        List<FilterField> filterFields = new ArrayList<>();
        for (EntityType entity : entityType.getAllEntities().values()) {
            String prefix = entity == entityType ? "" : entity.getName() + ".";
            for (IDataEntityProperty prop : entity.getFields().values()) {
                filterFields.add(new FilterField(prefix + prop.getName(), (FieldProp) prop));
            }
        }
        return filterFields;
    }
}
