package com.calvodex.appgateway.cli.components.task;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.calvodex.appgateway.cli.admin.AgPersistence;
import com.calvodex.appgateway.shared.dataobjects.task.AgTaskMetaData;
import com.calvodex.appgateway.shared.utils.AppGatewayLogger;

import java.util.function.BiFunction;

import javax.servlet.http.HttpServletRequest;

public class AgTaskPersistence {

    private static final AppGatewayLogger LOGGER = AppGatewayLogger.getLogger(AgTaskPersistence.class.getName());

    /**
     * Maps an AppGatewayTaskMetaData row to its metadata. The second argument is not read; callers pass null.
     */
    public static final BiFunction<Row, Object, AgTaskMetaData> recordToMetaObj = (record, unused) -> new AgTaskMetaData(record.getLong("taskid"), record.getString("taskuniqval"), record.getLong("serverid")); //No I18N

    /**
     * Writes one audit row with the gateway id, the operation and the address the request came
     * from. A failed write is logged.
     */
    public static void captureUserAudit(Long gatewayId, String operation, HttpServletRequest request) {
        Row row = new Row("AppGatewayUserAudit"); //No I18N
        row.set("gatewayid", gatewayId); //No I18N
        row.set("operation", operation); //No I18N
        row.set("remoteaddress", request.getRemoteAddr()); //No I18N
        try {
            DataObject dataObject = AgPersistence.getNewDataObject();
            dataObject.addRow(row);
            AgPersistence.updateDataObject(dataObject);
        } catch (DataAccessException exception) {
            LOGGER.exception(exception);
        }
    }

    /**
     * The gateway id of the task, or 0 when there is no such task.
     */
    public static Long getGatewayId(Long taskId) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("AppGatewayTaskMetaData", "taskid"), taskId, 0); //No I18N
        Row row = AgPersistence.getDataObject("AppGatewayTaskMetaData", criteria).getFirstRow("AppGatewayTaskMetaData"); //No I18N
        return row == null ? 0L : row.getLong("serverid"); //No I18N
    }
}
