/*
 * Holds the first registered access implementation, looked up once at class load; it is null when
 * none is registered.
 */
package com.calvodex.appgateway.cli.components.probe;

import com.calvodex.appgateway.cli.resources.interfaces.probe.AppGatewayPAMAccess;
import com.calvodex.appgateway.shared.utils.AgServiceClassLoader;

public class AGPAMConnector {

    public static final AppGatewayPAMAccess agPamAccess = AgServiceClassLoader.loadFirst(AppGatewayPAMAccess.class);
}
