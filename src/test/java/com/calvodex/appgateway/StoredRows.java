/*
 * A test helper that writes one row from alternating column names and values. It reads back every
 * row whose given column equals a value, and both directions go through AgPersistence.
 */
package com.calvodex.appgateway;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.appgateway.cli.admin.AgPersistence;
import com.zoho.mickey.ds.Records;

import java.util.List;

/**
 * Stores and reads rows through AgPersistence, for the tests and the example.
 */
public class StoredRows {

    public static void store(String tableName, Object... columnsAndValues) throws DataAccessException {
        Row row = new Row(tableName);
        // Arguments alternate name and value. An odd count throws ArrayIndexOutOfBoundsException
        // after the last name, and a name that is not a String throws ClassCastException.
        for (int index = 0; index < columnsAndValues.length; index += 2) {
            row.set((String) columnsAndValues[index], columnsAndValues[index + 1]);
        }
        DataObject dataObject = AgPersistence.getNewDataObject();
        dataObject.addRow(row);
        AgPersistence.updateDataObject(dataObject);
    }

    /**
     * Selects the "*" column of the rows in which columnName equals value.
     */
    public static List<Row> rows(String tableName, String columnName, Object value) throws DataAccessException {
        SelectQuery query = AgPersistence.getSelectQueryInstance(tableName);
        query.setCriteria(new Criteria(Column.getColumn(tableName, columnName), value, 0));
        return Records.query(query);
    }
}
