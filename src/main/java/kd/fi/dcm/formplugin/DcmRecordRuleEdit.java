/*
 * Edits a conversion record rule. When a conversion rule is chosen in "ruleid", it fills the
 * "groupentry" entry with one row per group-by field of that rule. It also checks that the chosen
 * write-back field belongs to the rule's source link entity. The base class's afterBindData runs
 * first and fills the amount, date and write-back combos; this class then adds the group rows and
 * the "e_targerfield" options. Field captions come from the filter fields of the bill entity in
 * "billentity", cached per entity number.
 */
package kd.fi.dcm.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.GroupByPolicy;
import kd.bos.entity.botp.LinkEntityPolicy;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.FilterField;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.fi.dcm.common.util.CollectionUtils;
import kd.fi.dcm.common.util.StringUtils;
import kd.fi.dcm.formplugin.base.DcmStrategyBaseEdit;

/**
 * 转换记录规则 - 表单插件
 *
 */
public class DcmRecordRuleEdit extends DcmStrategyBaseEdit{

    /**
     * Filter fields per bill entity number, filled lazily by getPropFullCaption so that several
     * group-by fields of one rule need only one metadata lookup; the cache lasts as long as this
     * plugin instance.
     */
    private Map<String, List<FilterField>> filterFieldsByBillEntity = new HashMap<>();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Adds group rows for the rule already on the record; isExistField keeps rows that came
        // with the bound data from being added a second time.
        setBotpGroupByMode(getModel().getValue("ruleid"));
        //目标字段
        setEntryTargetField();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        ChangeData[] changeSet = e.getChangeSet();
        Object newValue = changeSet[0].getNewValue();
        Object oldValue = changeSet[0].getOldValue();
        switch (key) {
            case "ruleid" :
                // Re-selecting the same rule leaves the entry untouched; if either value is null
                // the entry is still rebuilt, so clearing the rule just empties it.
                if(newValue != null && oldValue != null && newValue.equals(oldValue)){
                    return;
                }
                // Rows of the previous rule are dropped first, so afterwards the entry holds only
                // the new rule's group-by fields.
                getModel().deleteEntryData("groupentry");
                setBotpGroupByMode(newValue);
                //选择转换规则后，设置反写源单字段
                setWriteBackField(getModel().getValue("writebackfield"));
                break;
            case "writebackfield" :
                //设置反写源单字段
                setWriteBackField(newValue);
                break;

        }
    }

    /**
     * 判断反写字段是否是源单分录关联实体中的字段
     * @param newValue
     */
    private void setWriteBackField(Object newValue) {
        // A null value stops here, which also ends the change event raised when the field is
        // cleared further down.
        if(newValue == null){
            return;
        }
        DynamicObject rule = (DynamicObject) getModel().getValue("ruleid");
        if(rule == null){
            return;
        }
        ConvertRuleElement ruleElement = ConvertMetaServiceHelper.loadRule(StringUtils.toSafeString(rule.get("number")));
        LinkEntityPolicy linkEntityPolicy = ruleElement.getLinkEntityPolicy();
        //分录的key，获取分录的字段
        String sourceEntryKey = linkEntityPolicy.getSourceEntryKey();
        // The value is a full field name; each dot-separated part is looked up among the fields of
        // the source entry, and one hit is enough, so for "a.b" the check passes if either "a" or
        // "b" is a field of that entry.
        String[] fields = StringUtils.toSafeString(newValue).split("\\.");
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(this.getBillEntityNumber());
        Map<String, IDataEntityProperty> entryFields = entityType.getAllEntities().get(sourceEntryKey).getFields();
        boolean isExist = false;
        for(String field : fields){
            if(entryFields.get(field) != null){
                isExist = true;
                break;
            }
        }
        // When no part is found, the field is cleared and the user is told to pick a field of the
        // rule's source link entity.
        if(!isExist){
            getModel().setValue("writebackfield", null);
            getView().showErrorNotification(ResManager.loadKDString("请选择[转换规则]->[关联实体]->[源单关联实体]的反写字段!", "DcmRecordRuleEdit_0", "fi-dcm-formplugin"));
        }

    }

    /**
     * 转换规则分组设置方式
     */
    private void setBotpGroupByMode(Object newValue) {
        if (newValue == null) {
            return;
        }
        DynamicObject rule = (DynamicObject) newValue;
        ConvertRuleElement ruleElement = ConvertMetaServiceHelper.loadRule(StringUtils.toSafeString(rule.get("number")));
        GroupByPolicy groupByPolicy = ruleElement.getGroupByPolicy();
        // Group-by fields are stored on the rule as one comma-separated string; each one becomes a
        // row with policy 1, its caption, its full name and the rule's id and name.
        if (StringUtils.isNotBlank(groupByPolicy.getGroupByField())) {
            String[] fields = groupByPolicy.getGroupByField().split(",");
            // A value made only of commas, such as ",", splits to an empty array and adds nothing.
            if (CollectionUtils.isEmpty(fields)) {
                return;
            }
            for (String field : fields) {
                //字段是否已经添加
                if(!isExistField(ruleElement.getId(), 1, field)){
                    String propFullCaption = this.getPropFullCaption(field);
                    int newEntryRow = getModel().createNewEntryRow("groupentry");
                    getModel().setValue("e_policy", 1, newEntryRow);
                    getModel().setValue("e_fieldname", propFullCaption, newEntryRow);
                    getModel().setValue("e_fieldvalue", field, newEntryRow);
                    getModel().setValue("e_ruleid", ruleElement.getId(), newEntryRow);
                    getModel().setValue("e_rulename", ruleElement.getName().getLocaleValue(), newEntryRow);
                }

            }
        }


    }

    /**
     * 判断分录中的字段是否存在
     *
     * @param ruleId
     * @param policy
     * @param field
     * @return
     */
    private boolean isExistField(String ruleId, int policy, String field) {
        // A row matches only when policy, rule id and field value are all equal, so the same field
        // under another rule or policy counts as absent; an empty entry gives false.
        DynamicObjectCollection groupentry = getModel().getEntryEntity("groupentry");
        if (CollectionUtils.isEmpty(groupentry)) {
            return false;
        }
        for (DynamicObject dynamicObject : groupentry) {
            String fieldvalue = dynamicObject.getString("e_fieldvalue");
            int entryPolicy = dynamicObject.getInt("e_policy");
            String entryRuleid = dynamicObject.getString("e_ruleid");
            if (entryPolicy == policy && entryRuleid.equals(ruleId)) {
                if (field.equals(fieldvalue)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 转换字段
     * 根据字段的全名获取字段的翻译
     * @param fullPropVal
     * @return
     */
    private String getPropFullCaption(String fullPropVal) {
        String billEntityNumber = this.getBillEntityNumber();
        String fullCaption = "";
        // An empty cached list is treated as absent and loaded again from the entity metadata.
        List<FilterField> filterFields = filterFieldsByBillEntity.get(billEntityNumber);
        if(CollectionUtils.isEmpty(filterFields)){
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(billEntityNumber);
            filterFields = EntityTypeUtil.getInstance().getFilterFields(entityType);
            this.filterFieldsByBillEntity.put(billEntityNumber, filterFields);
        }
        for (FilterField field : filterFields) {
            if(fullPropVal.equals(field.getFullFieldName())){
                fullCaption = field.getCaption().getLocaleValue();
                break;
            }
        }
        // Empty string when no filter field has this full name, which leaves e_fieldname blank.
        return fullCaption;
    }

    /**
     * 设置分录的目标字段,动态设置
     */
    public void setEntryTargetField() {
        // Without a bill entity there is no field list, so the combo keeps its current items.
        if(StringUtils.isBlank(this.getBillEntityNumber())){
            return;
        }
        List<ComboItem> items = new ArrayList<>(10);
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(this.getBillEntityNumber());
        List<FilterField> filterFields = EntityTypeUtil.getInstance().getFilterFields(entityType);
        // Unlike the typed combos of the base class, every filter field is offered whatever its
        // type; the item value is the full field name.
        for (FilterField field : filterFields) {
            items.add(new ComboItem(field.getCaption(), field.getFullFieldName()));
        }
        ComboEdit targetFieldCombo = this.getControl("e_targerfield");
        targetFieldCombo.setComboItems(items);
    }

}
