package kd.fi.dcm.business.message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.dcm.common.util.StringUtils;

/**
 * Sends each collection action bill's message: its template's text with every "{key}" replaced by
 * that bill's value of the key, to the bill's inner user. Subclasses choose the channel.
 */
public abstract class AbstractMessageHandle {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");

    /**
     * @param actionBillIds ids of stored dcm_collaction bills
     * @param title the messages' title; null takes the template's name
     */
    public void sendMsg(List<Long> actionBillIds, String title) {
        DynamicObject[] actions = BusinessDataServiceHelper.load("dcm_collaction", "billno,inneruser,collectiontpl",
                new QFilter[]{new QFilter("id", "in", actionBillIds)});
        for (DynamicObject action : actions) {
            DynamicObject tplRef = action.getDynamicObject("collectiontpl");
            DynamicObject user = action.getDynamicObject("inneruser");
            if (tplRef == null || user == null) {
                continue;
            }
            DynamicObject tpl = BusinessDataServiceHelper.loadSingle(tplRef.getPkValue(), "dcm_collectiontpl");
            Matcher matcher = PLACEHOLDER.matcher(StringUtils.toSafeString(tpl.getString("tplcontent")));
            StringBuffer content = new StringBuffer();
            while (matcher.find()) {
                matcher.appendReplacement(content, Matcher.quoteReplacement(getText(action, matcher.group(1))));
            }
            matcher.appendTail(content);
            send(user.getPkValue(), title == null ? tpl.getString("name") : title, content.toString());
        }
    }

    protected abstract void send(Object receiver, String title, String content);

    /** A header field's value, or for "entry.field" the values of every row joined by ", ". */
    private String getText(DynamicObject bill, String key) {
        String[] parts = key.split("\\.");
        if (parts.length == 2 && bill.get(parts[0]) instanceof DynamicObjectCollection) {
            StringBuilder text = new StringBuilder();
            for (DynamicObject row : (DynamicObjectCollection) bill.get(parts[0])) {
                text.append(text.length() == 0 ? "" : ", ").append(getText(row, parts[1]));
            }
            return text.toString();
        }
        Object value = bill.get(key);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).get("name");
        }
        if (value instanceof Date) {
            value = new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        return StringUtils.toSafeString(value);
    }
}
