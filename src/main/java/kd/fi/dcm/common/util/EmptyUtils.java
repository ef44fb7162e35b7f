package kd.fi.dcm.common.util;

import java.util.Collection;

public class EmptyUtils {

    /** False for null, an empty text, an empty collection or an empty array. */
    public static boolean isNotEmpty(Object value) {
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() > 0;
        }
        if (value instanceof Collection) {
            return CollectionUtils.isNotEmpty((Collection<?>) value);
        }
        if (value instanceof Object[]) {
            return CollectionUtils.isNotEmpty((Object[]) value);
        }
        return value != null;
    }
}
