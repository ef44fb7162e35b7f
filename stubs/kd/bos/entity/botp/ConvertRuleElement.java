// Stand-in of the host platform: a conversion rule, as ConvertMetaServiceHelper builds it.
package kd.bos.entity.botp;

import kd.bos.dataentity.entity.LocaleString;

public class ConvertRuleElement {
    private final String id;
    private final LocaleString name;
    private final GroupByPolicy groupByPolicy;
    private final LinkEntityPolicy linkEntityPolicy;

    public ConvertRuleElement(String id, LocaleString name, GroupByPolicy groupByPolicy, LinkEntityPolicy linkEntityPolicy) {
        this.id = id;
        this.name = name;
        this.groupByPolicy = groupByPolicy;
        this.linkEntityPolicy = linkEntityPolicy;
    }

    public String getId() {
        return id;
    }

    public LocaleString getName() {
        return name;
    }

    public GroupByPolicy getGroupByPolicy() {
        return groupByPolicy;
    }

    public LinkEntityPolicy getLinkEntityPolicy() {
        return linkEntityPolicy;
    }
}
