// Stand-in for the persistence framework's record reader, which no registry serves: the rows that
// a select query matches in the in-memory store.
package com.zoho.mickey.ds;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;

import java.util.List;

public class Records {

    public static List<Row> query(SelectQuery query) throws DataAccessException {
        return Persistence.getInstance().get(query).getRows();
    }
}
