// Stand-in of the host platform: the source entry a conversion rule links to.
package kd.bos.entity.botp;

public class LinkEntityPolicy {
    private final String sourceEntryKey;

    public LinkEntityPolicy(String sourceEntryKey) {
        this.sourceEntryKey = sourceEntryKey;
    }

    public String getSourceEntryKey() {
        return sourceEntryKey;
    }
}
