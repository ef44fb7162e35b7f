// Stand-in of the host platform: a form's entity, read from its metadata file.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class MainEntityType extends EntityType {
    private final JSONObject meta;
    private final Map<String, EntityType> allEntities = new LinkedHashMap<>();

    public MainEntityType(JSONObject meta) {
        super(meta.getString("id"), meta.getJSONArray("fields"));
        this.meta = meta;
        allEntities.put(getName(), this);
        JSONArray entries = meta.getJSONArray("entries");
        for (int i = 0; entries != null && i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            allEntities.put(entry.getString("key"), new EntityType(entry.getString("key"), entry.getJSONArray("fields")));
        }
    }

    /** The metadata as read: plug-ins, list plug-ins and extra controls. */
    public JSONObject getMeta() {
        return meta;
    }

    /** This entity first, then its entries by key. */
    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }
}
