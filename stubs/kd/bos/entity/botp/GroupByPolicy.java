// Stand-in of the host platform: a conversion rule's group-by fields, comma separated.
package kd.bos.entity.botp;

public class GroupByPolicy {
    private final String groupByField;

    public GroupByPolicy(String groupByField) {
        this.groupByField = groupByField;
    }

    public String getGroupByField() {
        return groupByField;
    }
}
