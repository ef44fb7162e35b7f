// Stand-in of the host platform: texts are not translated, the given text is returned.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String systemType, Object... args) {
        return text;
    }
}
