/*
 * Base bill plugin for strategy forms, holding the logic that depends on the bill entity chosen in
 * "billentity". After data binding it fills the amount, date and write-back combos from that
 * entity's filter fields, and on the action strategy form also the position combo. Clicking either
 * filter description opens a condition form through ConditionUtils; closedCallBack later stores
 * the result, matched by action id. Edits to the amount and overdue-day limits are checked so the
 * lower limit never exceeds the upper one, and cleared limits are reset to fixed bounds.
 */
package kd.fi.dcm.formplugin.base;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityTypeUtil;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.MulComboEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.dcm.common.consts.StrategyLimitValue;
import kd.fi.dcm.common.util.CollectionUtils;
import kd.fi.dcm.common.util.ConditionUtils;
import kd.fi.dcm.common.util.StringUtils;

/**
 * Subclasses override afterBindData and propertyChanged and call super first, so the combos are
 * filled and the limit checks run before their own handling.
 */
public class DcmStrategyBaseEdit extends AbstractBillPlugIn {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Of these keys, click here acts only on the two filter descriptions, and it reuses the
        // clicked control's key as the callback action id.
        this.addClickListeners(new String[]{"morefilerdesc", "closerecordfilter", "billentity",
                "amtuplimit", "amtdownlimit", "daysuplimit", "daysdownlimit"});
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control ctlSource = (Control)evt.getSource();
        String key = ctlSource.getKey();
        //源单更多过滤条件
        if("morefilerdesc".equals(key)){
            // closedCallBack expects the action id to equal this first key, so both places must
            // use the same pair of names.
            this.showMoreFilterView("morefilerdesc", "morefilerval");
        }
        //转换记录过滤条件
        if("closerecordfilter".equals(key)){
            this.showMoreFilterView("closerecordfilter", "closerecordfilterval");
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        //单据字段组合项
        this.setContrastFieldValues();
        DynamicObject dataEntity = this.getModel().getDataEntity();
        // Only forms whose entity extend name is "dcm_actionstrategy" get the position combo
        // filled.
        if("dcm_actionstrategy".equals(dataEntity.getDataEntityType().getExtendName())){
            //设置人员节点
            this.setPositionFieldValues();
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Only the four limit fields are handled here; other keys pass through untouched for
        // subclasses to handle after calling super.
        ChangeData[] changeData = e.getChangeSet();
        Object newValue = changeData[0].getNewValue();
        Object oldValue = changeData[0].getOldValue();
        String key = e.getProperty().getName();
        switch (key) {
            case "amtdownlimit":
            case "amtuplimit":
            case "daysdownlimit":
            case "daysuplimit":
                this.checkInputValue(key, oldValue, newValue);
                break;
        }
    }

    /**
     * 显示更多过滤条件的界面
     * @param filterKeyEntity
     * @param filterValEntity
     */
    private void showMoreFilterView(String filterKeyEntity, String filterValEntity) {
        String entityName = this.getBillEntityNumber();
        // With no bill entity there are no fields to filter on, so the user gets a tip and no form
        // opens.
        if(StringUtils.isBlank(entityName)){
            getView().showTipNotification(ResManager.loadKDString("请先选择业务单据", "DcmStrategyBaseEdit_0",
                    "fi-dcm-formplugin"));
            return;
        }
        ConditionUtils conditionUtils = new ConditionUtils(getView(),this);
        conditionUtils.showConditionForm(entityName, false, filterKeyEntity, filterValEntity);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent close) {
        String actionId = close.getActionId();
        String filterValEntity = "";
        // Maps the action id set when the condition form opened back to the field that receives
        // the result; any other action id leaves the field name empty and nothing is done.
        if ("morefilerdesc".equals(actionId)) {
            filterValEntity = "morefilerval";
        }
        if ("closerecordfilter".equals(actionId)) {
            filterValEntity = "closerecordfilterval";
        }
        if(StringUtils.isNotBlank(filterValEntity)){
            String entityName = this.getBillEntityNumber();
            // If the bill entity is empty when the dialog closes, the result is dropped.
            if(StringUtils.isBlank(entityName)){
                return;
            }
            ConditionUtils conditionUtils = new ConditionUtils(getView(), this);
            conditionUtils.closeCallBackHandle(close, actionId, entityName, filterValEntity);
        }
    }
  
    /**
     * 设置字段下拉列表项
     */
    public void setContrastFieldValues() {
        if(StringUtils.isBlank(this.getBillEntityNumber())){
            return;
        }
        List<ComboItem> amtItems = new ArrayList<>(10);
        List<ComboItem> dateItems = new ArrayList<>(10);
        List<ComboItem> booleanItems = new ArrayList<>(10);
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(this.getBillEntityNumber());
        List<FilterField> filterFields = EntityTypeUtil.getInstance().getFilterFields(entityType);
        // Each field goes to at most one list, tested in the order date, amount, boolean; fields
        // of other types are left out.
        for (FilterField field : filterFields) {
            IDataEntityProperty fieldProp = field.getFieldProp();
            if(fieldProp instanceof DateProp){
                dateItems.add(new ComboItem(field.getCaption(), field.getFullFieldName()));
            } else if(fieldProp instanceof AmountProp){
                amtItems.add(new ComboItem(field.getCaption(), field.getFullFieldName()));
            } else if(fieldProp instanceof BooleanProp){
                booleanItems.add(new ComboItem(field.getCaption(), field.getFullFieldName()));
            }
        }

        // Only the write-back combo is checked for null, so forms using this class must contain
        // amtfield and datefield, while writebackfield is optional.
        ComboEdit amtFieldCombo = this.getControl("amtfield");
        amtFieldCombo.setComboItems(amtItems);
        ComboEdit dateFieldCombo = this.getControl("datefield");
        dateFieldCombo.setComboItems(dateItems);
        ComboEdit wbFieldCombo = this.getControl("writebackfield");
        if(wbFieldCombo != null){
            wbFieldCombo.setComboItems(booleanItems);
        }
    }

    /**
     * 设置人员节点
     */
    public void setPositionFieldValues() {
        // Only enabled positions with positiontype "A" are offered, each shown by name with its id
        // as value; if none are found the combo keeps its items.
        QFilter positiontypeFilter = new QFilter("positiontype", "=", "A");
        QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE);
        QFilter[] filters = new QFilter[] { positiontypeFilter, enableFilter };
        DynamicObject[] collPositions = BusinessDataServiceHelper.load("dcm_collposition", "id,name", filters);
        if(CollectionUtils.isEmpty(collPositions)){
            return;
        }
        List<ComboItem> collpositionjoinItems = new ArrayList<>(10);
        for (DynamicObject collPosition : collPositions) {
            collpositionjoinItems.add(new ComboItem(new LocaleString(collPosition.getString("name")), collPosition.getString("id")));
        }
        MulComboEdit collpositionjoinCtl = this.getControl("ac_collpositionjoin");
        collpositionjoinCtl.setComboItems(collpositionjoinItems);
    }

    /**
     * Returns the primary key of the "billentity" value as a string, or an empty string when
     * nothing is selected; callers test it with isBlank.
     */
    public String getBillEntityNumber(){
        DynamicObject billEntityDo = (DynamicObject)this.getModel().getValue("billentity");
        if(billEntityDo == null){
            return "";
        }
        return StringUtils.toSafeString(billEntityDo.getPkValue());
    }

    /**
     * Keeps the lower limit at or below the upper limit for amounts and overdue days. An empty
     * field is reset to its StrategyLimitValue bound, and a value that crosses the other limit is
     * reverted to its old value with a tip; equal limits are allowed.
     */
    private void checkInputValue(String key, Object oldValue, Object newValue) {
        if("amtuplimit".equals(key)){
            if(newValue == null){
                // Resetting to the bound returns at once, so no comparison is made in this call.
                this.getModel().setValue(key, StrategyLimitValue.MaxAmtValue);
                return;
            }
            Object amtDownLimit = this.getModel().getValue("amtdownlimit");
            // Example: with amtdownlimit 100, entering 50 as amtuplimit shows the tip and restores
            // the previous upper limit, while entering 100 is accepted.
            if(amtDownLimit != null && ((BigDecimal)newValue).compareTo((BigDecimal)amtDownLimit) < 0){
                this.getView().showTipNotification(ResManager.loadKDString("金额上限需大于等于金额下限。", "DcmStrategyBaseEdit_1", "fi-dcm-formplugin"));
                this.getModel().setValue(key, oldValue);
            }
        }
        if("amtdownlimit".equals(key)){
            if(newValue == null){
                this.getModel().setValue(key, StrategyLimitValue.MinAmtValue);
                return;
            }
            Object amtUpLimit = this.getModel().getValue("amtuplimit");
            if(amtUpLimit != null && ((BigDecimal)newValue).compareTo((BigDecimal)amtUpLimit) > 0){
                this.getView().showTipNotification(ResManager.loadKDString("金额上限需大于等于金额下限。", "DcmStrategyBaseEdit_1", "fi-dcm-formplugin"));
                this.getModel().setValue(key, oldValue);
            }
        }
        if("daysdownlimit".equals(key)){
            if(newValue == null){
                this.getModel().setValue(key, StrategyLimitValue.MinDayValue);
                return;
            }
            Object daysuplimit = this.getModel().getValue("daysuplimit");
            // Day limits are compared as Integer values; with daysuplimit 30, a new lower limit of
            // 31 is rejected and the previous lower limit restored.
            if(daysuplimit != null && (Integer) newValue > (Integer) daysuplimit){
                this.getView().showTipNotification(ResManager.loadKDString("逾期天数上限需大于等于逾期天数下限。", "DcmStrategyBaseEdit_2", "fi-dcm-formplugin"));
                this.getModel().setValue(key, oldValue);
            }
        }
        if("daysuplimit".equals(key)){
            if(newValue == null){
                this.getModel().setValue(key, StrategyLimitValue.MaxDayValue);
                return;
            }
            Object daysdownlimit = this.getModel().getValue("daysdownlimit");
            if(daysdownlimit != null && (Integer) newValue < (Integer) daysdownlimit){
                this.getView().showTipNotification(ResManager.loadKDString("逾期天数上限需大于等于逾期天数下限。", "DcmStrategyBaseEdit_2", "fi-dcm-formplugin"));
                this.getModel().setValue(key, oldValue);
            }
        }
    }
}
