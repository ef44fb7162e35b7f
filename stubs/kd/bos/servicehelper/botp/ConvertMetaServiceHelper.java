// Stand-in of the host platform: conversion rules, built from the rows stored under
// "botp_convertrule" (number, name, groupbyfield, sourceentrykey).
package kd.bos.servicehelper.botp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.GroupByPolicy;
import kd.bos.entity.botp.LinkEntityPolicy;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ConvertMetaServiceHelper {
    /** Null when no rule has this number. */
    public static ConvertRuleElement loadRule(String number) {
        DynamicObject rule = QueryServiceHelper.queryOne("botp_convertrule", "id,name,groupbyfield,sourceentrykey",
                new QFilter[]{new QFilter("number", "=", number)});
        if (rule == null) {
            return null;
        }
        return new ConvertRuleElement(rule.getString("id"), new LocaleString(rule.getString("name")),
                new GroupByPolicy(rule.getString("groupbyfield")), new LinkEntityPolicy(rule.getString("sourceentrykey")));
    }
}
