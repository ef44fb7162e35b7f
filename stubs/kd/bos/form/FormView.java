// Stand-in of the host platform: an open form. Opening builds the model over the form's entity
// (the stored bill when a pk is given), the controls and the plug-ins named in its metadata, then
// calls registerListener, beforeBindData and afterBindData. The static openers and the methods
// below getShownForms are the host's part: what a user does on the form.
package kd.bos.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class FormView {
    private final FormShowParameter parameter;
    private final FormView parent;
    private final MainEntityType type;
    private final DataModel model;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final IPageCache pageCache = new PageCache();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormView> shownForms = new ArrayList<>();
    private Object returnData;

    /** Opens a form, or with a ListShowParameter the list of its bill form. */
    public static FormView open(FormShowParameter parameter) {
        return new FormView(parameter, null);
    }

    /** Opens the stored bill of this pk, or a new bill when pk is null. */
    public static FormView openBill(String formId, Object pk) {
        return open(billParameter(formId, pk, OperationStatus.EDIT));
    }

    /** ADDNEW when pk is null, else the given status. */
    private static BillShowParameter billParameter(String formId, Object pk, OperationStatus stored) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pk);
        parameter.setStatus(pk == null ? OperationStatus.ADDNEW : stored);
        return parameter;
    }

    /** Opens the list of a bill form with these rows selected. */
    public static FormView openList(String billFormId, Object... selected) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        FormView list = open(parameter);
        ((BillList) list.getControl("billlistap")).getSelectedRows().addAll(Arrays.asList(selected));
        return list;
    }

    private FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        boolean list = parameter instanceof ListShowParameter;
        type = EntityMetadataCache.getDataEntityType(list ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId());
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        DynamicObject stored = pk == null ? null : BusinessDataServiceHelper.loadSingle(pk, type.getName());
        model = new DataModel(stored == null ? new DynamicObject(type) : stored, plugins);
        if (list) {
            controls.put("billlistap", new BillList("billlistap"));
        } else {
            addControls();
        }
        JSONArray pluginNames = type.getMeta().getJSONArray(list ? "listPlugins" : "plugins");
        for (int i = 0; pluginNames != null && i < pluginNames.size(); i++) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(pluginNames.getString(i)).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        EventObject e = new EventObject(this);
        fire(plugin -> plugin.registerListener(e));
        fire(plugin -> plugin.beforeBindData(e));
        fire(plugin -> plugin.afterBindData(e));
    }

    private void addControls() {
        for (EntityType entity : type.getAllEntities().values()) {
            if (entity != type) {
                controls.put(entity.getName(), new EntryGrid(entity.getName()));
            }
            for (IDataEntityProperty prop : entity.getFields().values()) {
                controls.put(prop.getName(), newControl(((FieldProp) prop).getType(), prop.getName()));
            }
        }
        JSONArray extra = type.getMeta().getJSONArray("controls");
        for (int i = 0; extra != null && i < extra.size(); i++) {
            JSONObject control = extra.getJSONObject(i);
            controls.put(control.getString("key"), newControl(control.getString("type"), control.getString("key")));
        }
    }

    private static Control newControl(String type, String key) {
        switch (type) {
            case "date":
                return new DateEdit(key);
            case "combo":
                return new ComboEdit(key);
            case "mulcombo":
                return new MulComboEdit(key);
            case "tree":
                return new TreeView(key);
            default:
                return new Control(key);
        }
    }

    private void fire(Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            event.accept(plugin);
        }
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public IDataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    public void updateView(String key) {
    }

    public void showTipNotification(String message) {
        notifications.add(message);
    }

    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    /** Opens a child form; its custom params pass through JSON, as they do on the real host. */
    public void showForm(FormShowParameter child) {
        child.setCustomParams(JSON.parseObject(JSON.toJSONString(child.getCustomParams())));
        shownForms.add(new FormView(child, this));
    }

    /** Runs an operation: "save" saves the data entity, "refresh" reloads it, others do nothing here. */
    public void invokeOperation(String key) {
        fire(plugin -> plugin.beforeDoOperation(new BeforeDoOperationEventArgs()));
        if ("save".equals(key)) {
            SaveServiceHelper.save(new DynamicObject[]{model.getDataEntity()});
        }
        if ("refresh".equals(key)) {
            model.setDataEntity(BusinessDataServiceHelper.loadSingle(model.getDataEntity().getPkValue(), type.getName()));
        }
        fire(plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(key)));
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormView> getShownForms() {
        return shownForms;
    }

    /** A click on a toolbar item: runs the operation of the same key unless a plug-in cancels. */
    public void itemClick(String key) {
        BeforeItemClickEvent evt = new BeforeItemClickEvent(key);
        fire(plugin -> plugin.beforeItemClick(evt));
        if (!evt.isCancel()) {
            invokeOperation(key);
        }
    }

    /** On a list: opens the stored bill of this pk, or a new bill when pk is null. */
    public void showBill(Object pk) {
        BillShowParameter bill = billParameter(type.getName(), pk, OperationStatus.VIEW);
        fire(plugin -> ((AbstractListPlugin) plugin).beforeShowBill(new BeforeShowBillFormEvent(bill)));
        showForm(bill);
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** Closes a child form: its parent's plug-in hears it through the CloseCallBack, if one was set. */
    public void close() {
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), returnData));
        }
    }
}
