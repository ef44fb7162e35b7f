// Stand-in of the host platform: a filter on stored data: "=" or "in" (over an array or a
// collection), joined with and; numbers are compared by value.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        ands.add(new QFilter(property, cp, value));
        return this;
    }

    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        // Any operator other than "in", such as ">" or "like", is tested here as equality, while
        // the platform's QFilter applies the operator it is given.
        boolean hit = "in".equals(cp) ? in(actual) : sameValue(actual, value);
        for (QFilter and : ands) {
            hit = hit && and.test(row);
        }
        return hit;
    }

    private boolean in(Object actual) {
        Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
        for (Object one : values) {
            if (sameValue(actual, one)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameValue(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.toString())) == 0;
        }
        return Objects.equals(actual, expected);
    }
}
