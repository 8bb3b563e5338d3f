// Stand-in for the persistence framework's data object, which no registry serves: rows read from
// the store, or rows added to be written to it.
package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.List;

public class DataObject {

    private final List<Row> rows = new ArrayList<>();

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public boolean containsTable(String tableName) {
        return getFirstRow(tableName) != null;
    }

    public Row getFirstRow(String tableName) {
        return rows.stream().filter(row -> row.getTableName().equals(tableName)).findFirst().orElse(null);
    }

    public void addRow(Row row) throws DataAccessException {
        rows.add(row);
    }

    public List<Row> getRows() {
        return rows;
    }
}
