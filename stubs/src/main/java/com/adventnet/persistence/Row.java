// Stand-in for the persistence framework's row, which no registry serves: one table's column
// values by column name, the name's case ignored.
package com.adventnet.persistence;

import com.adventnet.ds.query.Column;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Row {

    private final String tableName;
    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Row(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void set(String columnName, Object value) {
        values.put(columnName, value);
    }

    public Object get(String columnName) {
        return values.get(columnName);
    }

    public Long getLong(String columnName) {
        Object value = get(columnName);
        return value == null ? null : value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }

    public String getString(String columnName) {
        Object value = get(columnName);
        return value == null ? null : value.toString();
    }

    /**
     * A copy with the given columns, or with every column when none is given or one is "*".
     */
    Row copy(List<Column> columns) {
        Row copy = new Row(tableName);
        boolean allColumns = columns.isEmpty() || columns.stream().anyMatch(column -> "*".equals(column.getColumnName()));
        values.forEach((columnName, value) -> {
            if (allColumns || columns.stream().anyMatch(column -> columnName.equalsIgnoreCase(column.getColumnName()))) {
                copy.set(columnName, value);
            }
        });
        return copy;
    }
}
