package com.calvodex.appgateway.cli.components.probe;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;
import com.calvodex.appgateway.cli.admin.AgPersistence;
import com.calvodex.appgateway.shared.constants.AgServerState;

public class AgServerAPI {

    /**
     * The state stored on the gateway's AppGatewayServerDetails row, or null when there is no row.
     */
    public static AgServerState getServerState(Long serverId) throws DataAccessException {
        Criteria criteria = new Criteria(Column.getColumn("AppGatewayServerDetails", "serverid"), serverId, 0); //No I18N
        Row row = AgPersistence.getDataObject("AppGatewayServerDetails", criteria).getFirstRow("AppGatewayServerDetails"); //No I18N
        return row == null ? null : AgServerState.valueOf(row.getString("state")); //No I18N
    }
}
