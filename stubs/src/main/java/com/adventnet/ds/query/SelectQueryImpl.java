// Stand-in for the persistence framework's select query, which no registry serves: the rows of
// one table that match its criteria (all rows without one), with the selected columns.
package com.adventnet.ds.query;

import java.util.ArrayList;
import java.util.List;

public class SelectQueryImpl implements SelectQuery {

    private final String tableName;
    private final List<Column> selectColumns = new ArrayList<>();
    private Criteria criteria;

    public SelectQueryImpl(Table table) {
        this.tableName = table.getTableName();
    }

    @Override
    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public void addSelectColumn(Column column) {
        selectColumns.add(column);
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public Criteria getCriteria() {
        return criteria;
    }

    @Override
    public List<Column> getSelectColumns() {
        return selectColumns;
    }
}
