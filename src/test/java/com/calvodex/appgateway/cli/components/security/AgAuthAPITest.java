/*
 * These tests store gateway, task and configuration rows and register sessions. They then call
 * each AgAuthAPI entry point and check the gateway id, status or message it gives back. The
 * helpers store the auth token in its encrypted form, build the upgrade headers, and build
 * requests that carry the session header and an optional taskId. Every test uses its own gateway
 * and task ids, because stored rows and the static session maps are shared across tests.
 */
package com.calvodex.appgateway.cli.components.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvodex.appgateway.StoredRows;
import com.calvodex.appgateway.cli.components.connection.socket.session.AgServerSessionAPI;
import com.calvodex.appgateway.cli.resources.interfaces.connection.AgServerSocket;
import com.calvodex.appgateway.shared.dataobjects.result.ResultObject;

import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class AgAuthAPITest {

    /**
     * The record components are named after the interface methods, so the generated accessors
     * implement AgServerSocket.
     */
    private record Socket(String getAgSessionToken, boolean isAgSocketIsOpen) implements AgServerSocket {
    }

    private static void storeGateway(Long gatewayId, String authToken, String state) throws Exception {
        // The row keeps what getEncryptedAuthToken returns, while the tests send the plain token.
        StoredRows.store("AppGatewayServerDetails", "serverid", gatewayId, "authtoken", AgAuthPersistence.getEncryptedAuthToken(authToken), "state", state);
    }

    private static HashMap<String, String> upgradeHeaders(String secret) {
        HashMap<String, String> headers = new HashMap<>();
        // These are the CLI version 5600.0 and product version 1.0, the pair that
        // AgCLIVersioningTest expects to be compatible.
        headers.put("agcomponentversion", "5600.0");
        headers.put("agimplproductversion", "1.0");
        headers.put("appgateway-secret", secret);
        return headers;
    }

    private static MockHttpServletRequest request(String method, String sessionSecret, Long taskId) {
        MockHttpServletRequest request = new MockHttpServletRequest(method, "/task");
        request.addHeader("session-secret-indentity", sessionSecret);
        // A taskId parameter is added only when one is given, so the POST requests here carry no
        // task.
        if (taskId != null) {
            request.addParameter("taskId", String.valueOf(taskId));
        }
        return request;
    }

    @Test
    void upgradeRequestGivesTheGatewayOfTheSecret() throws Exception {
        storeGateway(11L, "secret-11", "ENABLED");
        // The upgrade call gives back the gateway id itself rather than a ResultObject.
        assertEquals(11L, AgAuthAPI.authenticateUpgradeRequest(upgradeHeaders("secret-11")));
    }

    @Test
    void upgradeRequestIsRefusedForWrongSecretMissingVersionOrDisabledGateway() throws Exception {
        storeGateway(12L, "secret-12", "ENABLED");
        storeGateway(13L, "secret-13", "DISABLED");
        // A refusal gives 0, not null. An unknown secret, a DISABLED gateway and a missing version
        // header each give 0.
        assertEquals(0L, AgAuthAPI.authenticateUpgradeRequest(upgradeHeaders("secret-wrong")));
        assertEquals(0L, AgAuthAPI.authenticateUpgradeRequest(upgradeHeaders("secret-13")));
        HashMap<String, String> headers = upgradeHeaders("secret-12");
        // Only the version header is removed and the secret stays valid, so the missing version
        // alone must cause the refusal.
        headers.remove("agcomponentversion");
        assertEquals(0L, AgAuthAPI.authenticateUpgradeRequest(headers));
    }

    @Test
    void sessionTokenIsFreshAnd128LowercaseCharacters() {
        String token = AgAuthAPI.generateSessionToken();
        // The token must be exactly 128 lowercase letters or digits, and a second call must give a
        // different token.
        assertTrue(token.matches("[a-z0-9]{128}"), token);
        assertNotEquals(token, AgAuthAPI.generateSessionToken());
    }

    @Test
    void httpRequestIsValidForTheLiveSessionAndItsOwnTask() throws Exception {
        // The session token session-21 is the value the request header sends, which maps back to
        // gateway 21.
        AgServerSessionAPI.addAgSession(21L, new Socket("session-21", true));
        StoredRows.store("AppGatewayTaskMetaData", "taskid", 2101L, "taskuniqval", "auth-21", "serverid", 21L);
        ResultObject<Long> result = AgAuthAPI.validateHttpRequest(request("POST", "session-21", null));
        assertTrue(result.status());
        assertEquals(21L, result.resultData());
        // This GET passes because task 2101's stored serverid is 21, the gateway of the session.
        assertEquals(21L, AgAuthAPI.validateHttpRequest(request("GET", "session-21", 2101L)).resultData());
    }

    @Test
    void httpRequestIsRefusedForClosedOrStaleSessionAndAuditedForAnotherGatewaysTask() throws Exception {
        // The token maps to gateway 22, yet the closed socket makes the request fail.
        AgServerSessionAPI.addAgSession(22L, new Socket("session-22", false));
        assertFalse(AgAuthAPI.validateHttpRequest(request("POST", "session-22", null)).status());

        AgServerSessionAPI.addAgSession(23L, new Socket("session-23-old", true));
        // Registering gateway 23 again replaces its session while the old token still maps to 23.
        // So the refusal of the old token shows that a stale secret is told apart from the live
        // one.
        AgServerSessionAPI.addAgSession(23L, new Socket("session-23-new", true));
        assertFalse(AgAuthAPI.validateHttpRequest(request("POST", "session-23-old", null)).status());

        StoredRows.store("AppGatewayTaskMetaData", "taskid", 2401L, "taskuniqval", "auth-24", "serverid", 24L);
        // Task 2401 belongs to gateway 24, so gateway 23's live session is refused with status
        // false and data 0. An audit row is also written under gateway 23 with the operation
        // unAuthorized_access.
        ResultObject<Long> result = AgAuthAPI.validateHttpRequest(request("GET", "session-23-new", 2401L));
        assertFalse(result.status());
        assertEquals(0L, result.resultData());
        assertEquals("unAuthorized_access", StoredRows.rows("AppGatewayUserAudit", "gatewayid", 23L).get(0).getString("operation"));
    }

    @Test
    void integrationRequestGivesTheGatewayOfTheConfigTokenAndStoresItsOsType() throws Exception {
        storeGateway(31L, "secret-31", "ENABLED");
        // The one-time config token is stored as given, not in encrypted form.
        StoredRows.store("AppGatewayServerConfiguration", "serverid", 31L, "onetimetoken", "config-31");
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/integrate");
        request.addHeader("secret-pass", "config-31");
        // The osType header is expected to land in the gateway's ostype column, which is read back
        // below.
        request.addHeader("osType", "linux");
        ResultObject<Long> result = AgAuthAPI.validateIntegrationRequest(request);
        assertTrue(result.status());
        assertEquals(31L, result.resultData());
        assertEquals("linux", StoredRows.rows("AppGatewayServerDetails", "serverid", 31L).get(0).getString("ostype"));
    }

    @Test
    void integrationRequestWithoutConfigTokenIsRefused() {
        ResultObject<Long> result = AgAuthAPI.validateIntegrationRequest(new MockHttpServletRequest("POST", "/integrate"));
        assertFalse(result.status());
        // With no secret-pass header, the result carries this exact message.
        assertEquals("No config token is present", result.message());
    }

    @Test
    void wssRequestIsValidOnlyForTheDeviceOfTheToken() throws Exception {
        storeGateway(41L, "secret-41", "ENABLED");
        // The token matches gateway 41's stored authtoken but is refused for 42, so the device id
        // must be the token's own gateway.
        assertTrue(AgAuthAPI.validateWssRequest("secret-41", 41L));
        assertFalse(AgAuthAPI.validateWssRequest("secret-41", 42L));
    }
}
