/*
 * Stores a gateway's OS type by updating the ostype column of its existing AppGatewayServerDetails
 * row in place, through the shared persistence instance.
 */
package com.calvodex.appgateway.cli.components.probe;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccessException;
import com.calvodex.appgateway.cli.admin.AgPersistence;

public class AgServerPersistence {

    public static void addOsTypeOfGateway(Long serverId, String osType) throws DataAccessException {
        UpdateQuery updateQuery = new UpdateQueryImpl("AppGatewayServerDetails"); //No I18N
        updateQuery.setUpdateColumn("ostype", osType); //No I18N
        // The criteria matches serverid to the given id, so only that gateway's row changes.
        updateQuery.setCriteria(new Criteria(Column.getColumn("AppGatewayServerDetails", "serverid"), serverId, 0)); //No I18N
        AgPersistence.persistenceBean().update(updateQuery);
    }
}
