// Stand-in for the persistence framework's update query, which no registry serves: the columns to
// set on the rows of one table that match its criteria.
package com.adventnet.ds.query;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateQueryImpl implements UpdateQuery {

    private final String tableName;
    private final Map<String, Object> updateColumns = new LinkedHashMap<>();
    private Criteria criteria;

    public UpdateQueryImpl(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public void setUpdateColumn(String columnName, Object value) {
        updateColumns.put(columnName, value);
    }

    @Override
    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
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
    public Map<String, Object> getUpdateColumns() {
        return updateColumns;
    }
}
