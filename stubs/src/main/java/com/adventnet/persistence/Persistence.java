// Stand-in for the persistence framework's persistence bean, which no registry serves: tables of
// rows kept in memory for the process, with no schema.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UpdateQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class Persistence {

    private static final Persistence INSTANCE = new Persistence();

    private final Map<String, List<Row>> tables = new HashMap<>();

    public static Persistence getInstance() {
        return INSTANCE;
    }

    public synchronized DataObject get(SelectQuery query) throws DataAccessException {
        DataObject dataObject = new DataObject();
        for (Row row : matchingRows(query.getTableName(), query.getCriteria())) {
            dataObject.addRow(row.copy(query.getSelectColumns()));
        }
        return dataObject;
    }

    public synchronized void add(DataObject dataObject) throws DataAccessException {
        dataObject.getRows().forEach(row -> tables.computeIfAbsent(row.getTableName(), tableName -> new ArrayList<>()).add(row.copy(List.of())));
    }

    public synchronized int update(UpdateQuery query) throws DataAccessException {
        List<Row> rows = matchingRows(query.getTableName(), query.getCriteria());
        rows.forEach(row -> query.getUpdateColumns().forEach(row::set));
        return rows.size();
    }

    public synchronized void delete(Criteria criteria) throws DataAccessException {
        tables.getOrDefault(criteria.getTableName(), new ArrayList<>()).removeIf(criteria::matches);
    }

    private List<Row> matchingRows(String tableName, Criteria criteria) {
        return tables.getOrDefault(tableName, List.of()).stream()
                .filter(row -> criteria == null || criteria.matches(row))
                .collect(Collectors.toList());
    }
}
