package com.calvodex.appgateway.cli.components.connection.socket.session;

import com.calvodex.appgateway.cli.resources.interfaces.connection.AgServerSocket;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The gateways' live sessions. A secret stays mapped to its gateway after a newer session replaces
 * the one it came from, so a caller can tell a stale secret by comparing it with the live token.
 */
public class AgServerSessionAPI {

    private static final ConcurrentHashMap<String, Long> GATEWAY_IDS_BY_SECRET = new ConcurrentHashMap<>();

    private static final ConcurrentHashMap<Long, AgServerSocket> SESSIONS_BY_GATEWAY_ID = new ConcurrentHashMap<>();

    /**
     * Called by the socket layer when a gateway's session opens.
     */
    public static void addAgSession(Long appGatewayId, AgServerSocket session) {
        GATEWAY_IDS_BY_SECRET.put(session.getAgSessionToken(), appGatewayId);
        SESSIONS_BY_GATEWAY_ID.put(appGatewayId, session);
    }

    public static Long getAppGatewayIdFromSessionSecret(String sessionSecret) {
        return GATEWAY_IDS_BY_SECRET.getOrDefault(sessionSecret, 0L);
    }

    public static AgServerSocket getSessionByAppGatewayId(Long appGatewayId) {
        return SESSIONS_BY_GATEWAY_ID.get(appGatewayId);
    }
}
