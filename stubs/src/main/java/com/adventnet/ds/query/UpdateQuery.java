// Stand-in for the persistence framework's update query, which no registry serves.
package com.adventnet.ds.query;

import java.util.Map;

public interface UpdateQuery {

    void setUpdateColumn(String columnName, Object value);

    void setCriteria(Criteria criteria);

    String getTableName();

    Criteria getCriteria();

    Map<String, Object> getUpdateColumns();
}
