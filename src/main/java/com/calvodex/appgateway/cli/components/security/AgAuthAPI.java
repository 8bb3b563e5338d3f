/*
 * Authenticates requests through static methods that all delegate to one
 * AppGatewayCliAuthenticator, the first one AgServiceClassLoader finds. Upgrade requests must
 * first pass a version check built from two header values. On that path, a failure of any kind
 * gives a server id of 0 rather than an exception.
 */
package com.calvodex.appgateway.cli.components.security;

import com.calvodex.appgateway.cli.components.versioning.AgCLIVersioning;
import com.calvodex.appgateway.cli.resources.interfaces.auth.AppGatewayCliAuthenticator;
import com.calvodex.appgateway.shared.dataobjects.result.ResultObject;
import com.calvodex.appgateway.shared.utils.AgServiceClassLoader;
import com.calvodex.appgateway.shared.utils.AppGatewayLogger;
import com.calvodex.appgateway.shared.utils.AppgatewaySecureRandom;

import java.util.HashMap;
import java.util.Optional;
import java.util.function.Predicate;

import javax.servlet.http.HttpServletRequest;

public class AgAuthAPI {

    private static final AppGatewayLogger LOGGER = AppGatewayLogger.getLogger(AgAuthAPI.class.getName());
	
    /**
     * Resolved once, when the class initialises; every method below uses this same instance.
     */
    private static final AppGatewayCliAuthenticator AUTH_IMPL = AgServiceClassLoader.loadFirst(AppGatewayCliAuthenticator.class);
    
    /**
     * Both headers must be present and must parse as doubles. A missing header throws a
     * RuntimeException with the given message, and a non-numeric one throws NumberFormatException;
     * authenticateUpgradeRequest catches both.
     */
    private static final Predicate<HashMap<String,String>> VERSIONCOMPACTABILITY = (headersMap) -> AgCLIVersioning.checkRemoteServerCompactability(
                                                                                                                         Double.parseDouble(Optional.ofNullable(headersMap.get("agcomponentversion")).orElseThrow(()-> new RuntimeException("Server version is empty"))), //No I18n
                                                                                                                         Double.parseDouble(Optional.ofNullable(headersMap.get("agimplproductversion")).orElseThrow(()-> new RuntimeException("Target product version is empty")))); //No I18n


    public static Long authenticateUpgradeRequest(HashMap<String, String> requestHeaders){

        // 0 means not authenticated and is returned on a version mismatch, on null result data or
        // on any exception.
        Long serverId = 0L;
        try{

            if(VERSIONCOMPACTABILITY.test(requestHeaders)){
                serverId = Optional.ofNullable(AUTH_IMPL.authenticateUpgradeRequest(requestHeaders).resultData()).orElse(0L);
            }
        }
        catch (Exception exception){
            LOGGER.exception(exception);
        }
        return serverId;
    }
    
	/**
	 * The random token is trimmed and lower-cased before it is returned, so callers only ever get
	 * lower-case text.
	 */
	public static String generateSessionToken() {return AppgatewaySecureRandom.generateRandomTokenString(128,true).trim().toLowerCase(); }
	
	public static ResultObject<Long> validateHttpRequest(HttpServletRequest request) { return AUTH_IMPL.authenticateHttpRequest(request); }
	
	public static ResultObject<Long> validateIntegrationRequest(HttpServletRequest request) { return AUTH_IMPL.authenticateIntegrationRequest(request); }
	
	/**
	 * Null result data is compared as 0L; deviceId must be non-null, because equals is called on
	 * it.
	 */
	public static boolean validateWssRequest(String authToken,Long deviceId) { return deviceId.equals(Optional.ofNullable(AUTH_IMPL.authenticateUpgradeRequestWithDeviceId(authToken).resultData()).orElse(0L)); }

}
