package kd.fi.dcm.common.util;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Opens the host's condition form for a bill entity and stores what it returns. The form gets the
 * entity number and the current condition; on close it returns a map with the chosen "condition"
 * and its "description", or nothing when it was cancelled.
 */
public class ConditionUtils {
    private static final String CONDITION_FORM_ID = "bos_conditionform";

    private final FormView view;
    private final AbstractFormPlugin plugin;

    public ConditionUtils(FormView view, AbstractFormPlugin plugin) {
        this.view = view;
        this.plugin = plugin;
    }

    /**
     * The close callback's action id is the description field's key, which the plugin's
     * closedCallBack maps back to the value field.
     */
    public void showConditionForm(String entityNumber, boolean includeEntry, String descKey, String valueKey) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(CONDITION_FORM_ID);
        parameter.setCustomParam("entitynumber", entityNumber);
        parameter.setCustomParam("condition", view.getModel().getValue(valueKey));
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCloseCallBack(new CloseCallBack(plugin, descKey));
        view.showForm(parameter);
    }

    /** A cancelled form returns nothing and changes nothing. */
    public void closeCallBackHandle(ClosedCallBackEvent close, String descKey, String entityNumber, String valueKey) {
        Map<?, ?> result = (Map<?, ?>) close.getReturnData();
        if (result == null) {
            return;
        }
        IDataModel model = view.getModel();
        model.setValue(valueKey, result.get("condition"));
        model.setValue(descKey, result.get("description"));
    }
}
