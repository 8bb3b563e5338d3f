/*
 * Gives the CLI one path into the persistence framework, since each read and write goes through
 * the framework's shared Persistence instance. Reads build a select query on one table and then
 * attach the caller's criteria. Writes either add the rows of a data object or delete whatever a
 * criteria matches.
 */
package com.calvodex.appgateway.cli.admin;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;

/**
 * The CLI's way into the persistence framework.
 */
public class AgPersistence {

    public static Persistence persistenceBean() {
        return Persistence.getInstance();
    }

    public static SelectQuery getSelectQueryInstance(String tableName) {
        return getSelectQueryInstance(tableName, "*");
    }

    /**
     * The table and the column share one table name, so the selected column always belongs to the
     * queried table; the one-argument overload passes "*" here.
     */
    public static SelectQuery getSelectQueryInstance(String tableName, String columnName) {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(tableName));
        selectQuery.addSelectColumn(Column.getColumn(tableName, columnName));
        return selectQuery;
    }

    public static DataObject getDataObject(String tableName, Criteria criteria) throws DataAccessException {
        SelectQuery selectQuery = getSelectQueryInstance(tableName);
        selectQuery.setCriteria(criteria);
        return getDataObject(selectQuery);
    }

    public static DataObject getDataObject(SelectQuery selectQuery) throws DataAccessException {
        return persistenceBean().get(selectQuery);
    }

    /**
     * Rows added to this object are written only once it is passed to updateDataObject.
     */
    public static DataObject getNewDataObject() {
        return new DataObject();
    }

    /**
     * Writes the rows added to the data object.
     */
    public static void updateDataObject(DataObject dataObject) throws DataAccessException {
        persistenceBean().add(dataObject);
    }

    public static void delete(Criteria criteria) throws DataAccessException {
        persistenceBean().delete(criteria);
    }
}
