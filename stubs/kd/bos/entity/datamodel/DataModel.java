// Stand-in of the host platform: the data model over one data entity. A changed value fires
// propertyChanged on the form's plug-ins, as a user's edit does; base data is set by its pk.
package kd.bos.entity.datamodel;

import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DataModel implements IDataModel {
    private final MainEntityType type;
    private final List<AbstractFormPlugin> plugins;
    private DynamicObject dataEntity;

    public DataModel(DynamicObject dataEntity, List<AbstractFormPlugin> plugins) {
        this.type = (MainEntityType) dataEntity.getDataEntityType();
        this.dataEntity = dataEntity;
        this.plugins = plugins;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    @Override
    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    @Override
    public Object getValue(String key, int row) {
        return getEntryEntity(entityOf(key).getName()).get(row).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        change(dataEntity, type, key, value);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        EntityType entry = entityOf(key);
        change(getEntryEntity(entry.getName()).get(row), entry, key, value);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.add(new DynamicObject(type.getAllEntities().get(entryKey)));
        return rows.size() - 1;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return dataEntity.getDynamicObjectCollection(entryKey);
    }

    private EntityType entityOf(String key) {
        for (EntityType entity : type.getAllEntities().values()) {
            if (entity.getFields().containsKey(key)) {
                return entity;
            }
        }
        throw new IllegalArgumentException("No field " + key + " on " + type.getName());
    }

    private void change(DynamicObject target, EntityType entity, String key, Object value) {
        FieldProp prop = (FieldProp) entity.getFields().get(key);
        Object newValue = value;
        if (prop.getBaseEntity() != null && value != null && !(value instanceof DynamicObject)) {
            newValue = BusinessDataServiceHelper.loadSingle(value, prop.getBaseEntity());
        }
        Object oldValue = target.get(key);
        target.set(key, newValue);
        if (!Objects.equals(oldValue, newValue)) {
            // The change carries no row index, so a plug-in cannot tell from this event which
            // entry row changed, as it can on the platform.
            PropertyChangedArgs args = new PropertyChangedArgs(prop, new ChangeData[]{new ChangeData(oldValue, newValue)});
            for (AbstractFormPlugin plugin : plugins) {
                plugin.propertyChanged(args);
            }
        }
    }
}
