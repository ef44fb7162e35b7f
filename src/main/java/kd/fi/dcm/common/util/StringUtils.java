/*
 * Null-tolerant string helpers. isBlank treats null and whitespace-only text alike, so "  " is
 * blank while " a" is not.
 */
package kd.fi.dcm.common.util;

public class StringUtils {

    /** Null gives "", anything else its text. */
    public static String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }
}
