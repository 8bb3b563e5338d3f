package com.calvodex.appgateway.cli.resources.interfaces.auth;

import com.calvodex.appgateway.shared.dataobjects.result.ResultObject;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Authenticates the requests that reach the CLI; each result holds the gateway id on success.
 */
public interface AppGatewayCliAuthenticator {

    ResultObject<Long> authenticateHttpRequest(HttpServletRequest request);

    ResultObject<Long> authenticateIntegrationRequest(HttpServletRequest request);

    ResultObject<Long> authenticateUpgradeRequest(HashMap<String, String> requestHeaders);

    ResultObject<Long> authenticateUpgradeRequestWithDeviceId(String authToken);
}
