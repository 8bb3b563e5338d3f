/*
 * Runs each authentication entry point once, in the order a gateway meets them, and prints each
 * result. It first integrates with the one-time config token and then upgrades with the auth
 * token. Next it sends an HTTP request over a registered session and makes a WSS check. Last, it
 * prints the CLI and product versions and checks compatibility and connection for the CLI's own
 * version pair.
 */
package com.calvodex.appgateway.example;

import com.calvodex.appgateway.StoredRows;
import com.calvodex.appgateway.cli.components.connection.socket.session.AgServerSessionAPI;
import com.calvodex.appgateway.cli.components.security.AgAuthAPI;
import com.calvodex.appgateway.cli.components.security.AgAuthPersistence;
import com.calvodex.appgateway.cli.components.versioning.AgCLIVersioning;
import com.calvodex.appgateway.cli.resources.interfaces.connection.AgServerSocket;
import com.calvodex.appgateway.shared.dataobjects.result.ResultObject;

import java.util.HashMap;

import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Plays the host's part: stores one gateway, then authenticates its requests.
 */
public class AgGatewayExample {

    /**
     * The components are named after the interface methods, so the accessors implement
     * AgServerSocket, and here the socket is always open.
     */
    private record OpenSocket(String getAgSessionToken, boolean isAgSocketIsOpen) implements AgServerSocket {
    }

    public static void main(String[] args) throws Exception {
        Long gatewayId = 1001L;
        // A generated token serves as the gateway's auth token. The row keeps only its encrypted
        // form, while the plain token goes into the headers below.
        String authToken = AgAuthAPI.generateSessionToken();
        // Both rows are written before any request, since the calls below authenticate against
        // them.
        StoredRows.store("AppGatewayServerConfiguration", "serverid", gatewayId, "onetimetoken", "config-token-1001");
        StoredRows.store("AppGatewayServerDetails", "serverid", gatewayId, "authtoken", AgAuthPersistence.getEncryptedAuthToken(authToken), "state", "ENABLED");

        MockHttpServletRequest integrationRequest = new MockHttpServletRequest("POST", "/integrate");
        integrationRequest.addHeader("secret-pass", "config-token-1001");
        integrationRequest.addHeader("osType", "linux");
        print("validateIntegrationRequest", AgAuthAPI.validateIntegrationRequest(integrationRequest));
        // Without a secret-pass header this call is expected to be refused with a message, which
        // print appends.
        print("validateIntegrationRequest without token", AgAuthAPI.validateIntegrationRequest(new MockHttpServletRequest("POST", "/integrate")));

        HashMap<String, String> upgradeHeaders = new HashMap<>();
        // The version headers use the CLI's own values, the same pair that the compatibility check
        // at the end reports on.
        upgradeHeaders.put("agcomponentversion", String.valueOf(AgCLIVersioning.getVersion()));
        upgradeHeaders.put("agimplproductversion", String.valueOf(AgCLIVersioning.getProductVersion()));
        upgradeHeaders.put("appgateway-secret", authToken);
        System.out.println("authenticateUpgradeRequest: " + AgAuthAPI.authenticateUpgradeRequest(upgradeHeaders));

        // A second, separate token names the socket session. The HTTP request sends it in the
        // session-secret-indentity header, so it maps back to gateway 1001.
        String sessionToken = AgAuthAPI.generateSessionToken();
        System.out.println("generateSessionToken: " + sessionToken);
        AgServerSessionAPI.addAgSession(gatewayId, new OpenSocket(sessionToken, true));
        MockHttpServletRequest httpRequest = new MockHttpServletRequest("POST", "/task");
        httpRequest.addHeader("session-secret-indentity", sessionToken);
        // The request carries no taskId parameter, like the POST cases in the tests.
        print("validateHttpRequest", AgAuthAPI.validateHttpRequest(httpRequest));
        // The WSS check takes the auth token and the gateway id, not the session token.
        System.out.println("validateWssRequest: " + AgAuthAPI.validateWssRequest(authToken, gatewayId));

        System.out.println("CLI: " + AgCLIVersioning.getName() + " " + AgCLIVersioning.getVersion() + ", supports " + AgCLIVersioning.getSupportedVersion() + ", PSM " + AgCLIVersioning.getPSMSupportedVersion());
        System.out.println("Product: " + AgCLIVersioning.getProductName() + " " + AgCLIVersioning.getProductVersion());
        System.out.println("checkRemoteServerCompactability: " + AgCLIVersioning.checkRemoteServerCompactability(AgCLIVersioning.getVersion(), AgCLIVersioning.getProductVersion()));
        System.out.println("canAgConnect: " + AgCLIVersioning.canAgConnect(AgCLIVersioning.getVersion()));
    }

    private static void print(String call, ResultObject<Long> result) {
        // The message is appended only when it is not empty, and ResultObject's message stays
        // empty until it is set.
        System.out.println(call + ": status " + result.status() + ", gateway " + result.resultData() + (result.message().isEmpty() ? "" : ", " + result.message()));
    }
}
