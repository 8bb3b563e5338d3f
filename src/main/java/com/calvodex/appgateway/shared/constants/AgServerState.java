package com.calvodex.appgateway.shared.constants;

/**
 * The state of a gateway, stored by name on its AppGatewayServerDetails row.
 */
public enum AgServerState {
    ENABLED,
    DISABLED
}
