// Stand-in for the persistence framework's criteria, which no registry serves. It compares a
// row's column with a value: 0 equal, 5 greater than, 8 in, 9 not in. The value is one value, an
// array or a List; numbers compare by value. and() joins another criterion to this one.
package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;

public class Criteria {

    private final Column column;
    private final Object value;
    private final int comparator;
    private Criteria next;

    public Criteria(Column column, Object value, int comparator) {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
    }

    public Criteria and(Criteria criteria) {
        Criteria last = this;
        while (last.next != null) {
            last = last.next;
        }
        last.next = criteria;
        return this;
    }

    public String getTableName() {
        return column.getTableName();
    }

    public boolean matches(Row row) {
        Object rowValue = row.get(column.getColumnName());
        Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value)
                : value instanceof Collection ? (Collection<?>) value : Arrays.asList(value);
        boolean matched;
        switch (comparator) {
            case 0:
            case 8:
                matched = values.stream().anyMatch(each -> compare(rowValue, each) == 0);
                break;
            case 9:
                matched = values.stream().noneMatch(each -> compare(rowValue, each) == 0);
                break;
            case 5:
                matched = rowValue != null && compare(rowValue, value) > 0;
                break;
            default:
                throw new IllegalArgumentException("Unsupported comparator " + comparator);
        }
        return matched && (next == null || next.matches(row));
    }

    private static int compare(Object left, Object right) {
        if (left instanceof Number && right instanceof Number) {
            return new BigDecimal(left.toString()).compareTo(new BigDecimal(right.toString()));
        }
        if (left == null || right == null) {
            return left == right ? 0 : -1;
        }
        return left.toString().compareTo(right.toString());
    }
}
