// Stand-in of the host platform: reads a form's metadata from metadata/<number>.json; an entity
// with no file (the host's own, such as users) is bare.
package kd.bos.entity;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new HashMap<>();

    public static MainEntityType getDataEntityType(String number) {
        return CACHE.computeIfAbsent(number, key -> {
            InputStream in = EntityMetadataCache.class.getResourceAsStream("/metadata/" + key + ".json");
            JSONObject meta = in == null ? new JSONObject()
                    : JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            meta.put("id", key);
            return new MainEntityType(meta);
        });
    }
}
