/*
 * Null-tolerant emptiness checks for collections and arrays: a null argument counts as empty, and
 * each isNotEmpty overload negates the matching isEmpty.
 */
package kd.fi.dcm.common.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }
}
