// Stand-in for the persistence framework's select query, which no registry serves.
package com.adventnet.ds.query;

import java.util.List;

public interface SelectQuery {

    void setCriteria(Criteria criteria);

    void addSelectColumn(Column column);

    String getTableName();

    Criteria getCriteria();

    List<Column> getSelectColumns();
}
