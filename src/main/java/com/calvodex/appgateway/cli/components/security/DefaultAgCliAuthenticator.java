/*
 * Authenticates gateway requests by turning their credentials into an app-gateway id, wrapped in a
 * ResultObject whose data is 0 unless authentication succeeds. HTTP requests are matched, by a
 * session-secret header, against the live socket session of their gateway, and GET requests must
 * also name a task owned by that gateway. Integration requests are resolved by a config token
 * through AgAuthPersistence. Upgrade and device-id requests share one token lookup, which also
 * rejects gateways whose server state is DISABLED.
 */
package com.calvodex.appgateway.cli.components.security;

import com.adventnet.persistence.DataAccessException;
import com.calvodex.appgateway.cli.components.connection.socket.session.AgServerSessionAPI;
import com.calvodex.appgateway.cli.components.probe.AgServerAPI;
import com.calvodex.appgateway.cli.components.probe.AgServerPersistence;
import com.calvodex.appgateway.cli.components.task.AgTaskPersistence;
import com.calvodex.appgateway.cli.resources.interfaces.auth.AppGatewayCliAuthenticator;
import com.calvodex.appgateway.cli.resources.interfaces.connection.AgServerSocket;
import com.calvodex.appgateway.shared.constants.AgServerState;
import com.calvodex.appgateway.shared.constants.ResultStatusCodes;
import com.calvodex.appgateway.shared.dataobjects.result.ResultObject;
import com.calvodex.appgateway.shared.utils.AppGatewayLogger;
import com.calvodex.appgateway.shared.utils.Validators;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

public class DefaultAgCliAuthenticator implements AppGatewayCliAuthenticator{

    private static final AppGatewayLogger LOGGER = AppGatewayLogger.getLogger(DefaultAgCliAuthenticator.class.getName());

    @Override
    public ResultObject<Long> authenticateHttpRequest(HttpServletRequest request){
        // Starts as a failure with INVALID_OUTPUT and data 0; only the fully matching branch below
        // turns it into SUCCESS_OUTPUT.
        ResultObject<Long> resultObject = new ResultObject(false).setStatusCode(ResultStatusCodes.INVALID_OUTPUT);
        String sessionSecret = request.getHeader("session-secret-indentity");
        resultObject.setResultData(0L);
        // GET requests must carry a taskId parameter; if it is missing or not numeric,
        // Long.valueOf throws, and nothing in this method catches that.
        boolean isGetReqType = request.getMethod().equalsIgnoreCase("GET");
        if(Validators.isNonEmptyString.test(sessionSecret)) {
            Long gatewayId = AgServerSessionAPI.getAppGatewayIdFromSessionSecret(sessionSecret);
            // A task that belongs to another gateway is audited, logged and rejected before the
            // session is even looked up.
            if(isGetReqType && !isValidTaskId(Long.valueOf(request.getParameter("taskId")), gatewayId, request)){
                // to store the unauthorized task id access details in audit object
                AgTaskPersistence.captureUserAudit(gatewayId,"unAuthorized_access", request);
                LOGGER.info("[DefaultAgCliAuthenticator][authenticateHttpRequest] Invalid task id for gateway id "+gatewayId);
                return resultObject;
            }
            LOGGER.log(Level.INFO, "gatewayId for getAppGatewayIdFromSessionSecret "+gatewayId);
            AgServerSocket session = AgServerSessionAPI.getSessionByAppGatewayId(gatewayId);

            // Success needs a session for the gateway, a stored token equal to the header secret,
            // an open socket and a positive gateway id. The null checks run first, so equals is
            // never called on a null token.
            if (null != session && null != session.getAgSessionToken() && session.getAgSessionToken().equals(sessionSecret) && session.isAgSocketIsOpen() && Validators.isNonEmptyPositiveLong.test(gatewayId)) {
                resultObject.setStatus(true);
                resultObject.setStatusCode(ResultStatusCodes.SUCCESS_OUTPUT);
                resultObject.setResultData(gatewayId);
            }
        }
        return resultObject;
    }

    @Override
    public ResultObject<Long> authenticateIntegrationRequest(HttpServletRequest request) {
        // Status stays false unless getGatewayIdByConfkey sets it, because that call fills this
        // same object in place.
        ResultObject<Long> resultObject = new ResultObject(false);
        try {
            String confToken = request.getHeader("secret-pass"); // NO I18N

            String osType = request.getHeader("osType"); // NO I18N

            if (Validators.isEmptyString.test(confToken)) {
                return resultObject.setMessage("No config token is present"); //NO I18N
            }
            AgAuthPersistence.getGatewayIdByConfkey(confToken, resultObject);
            // Records the osType header against whatever result data the lookup left in the
            // object.
            AgServerPersistence.addOsTypeOfGateway(resultObject.resultData(), osType);

        }catch(Exception exception){
            LOGGER.exception(exception);
            resultObject.setMessage("Exception occurred").setStatus(false); //NO I18N
        }
        return resultObject;
    }

    @Override
    public ResultObject<Long> authenticateUpgradeRequest(HashMap<String, String> hsUpgradeRequest) {
        // The secret is URL-decoded with the platform default charset. A missing header makes
        // decode throw, and AgAuthAPI.authenticateUpgradeRequest catches that.
        String gatewaySecret = URLDecoder.decode(hsUpgradeRequest.get("appgateway-secret"));//NO i18N

        return getGatewayIdMappedForAuthtoken(gatewaySecret);
    }

    @Override
    public ResultObject<Long> authenticateUpgradeRequestWithDeviceId(String authToken) {
        return getGatewayIdMappedForAuthtoken(authToken);
    }

    private ResultObject<Long> getGatewayIdMappedForAuthtoken(String authToken){
        // This failure object, with data 0, is what callers get for a blank token, a rejected
        // lookup or an exception.
        ResultObject<Long> resultObject = new ResultObject(false).setResultData(0L);
        try{

            if(!Validators.isNonEmptyString.test(authToken)){
                return resultObject;
            }

            final ResultObject<Long> gatewayIdObject = AgAuthPersistence.getGatewayIdFromAuthToken(authToken);

            if(!gatewayIdObject.message().isEmpty()){
                LOGGER.log(Level.INFO,gatewayIdObject.message());
            }

            // Rejects the request if the lookup failed, carried no data, did not yield a valid
            // long per Validators, or found the gateway DISABLED. Otherwise the lookup result
            // itself is returned unchanged.
            if(!gatewayIdObject.status() || gatewayIdObject.isNullOrEmpty() || !Validators.isNonEmptyLong.test(gatewayIdObject.resultData()) || AgServerState.DISABLED == AgServerAPI.getServerState(gatewayIdObject.resultData()) ){
                return resultObject;
            }
            return gatewayIdObject;
        }
        catch (Exception exception){
            LOGGER.exception(exception);
            return resultObject;
        }
    }

    // to validate that the requested task id belongs to the gateway
    private boolean isValidTaskId(Long taskId, Long gatewayId, HttpServletRequest request) {
        // Returns true only when the caller's gateway id is positive and equals the gateway stored
        // for the task; a DataAccessException or a non-positive caller id gives false.
        Long appGatewayId = null;
        try {
            appGatewayId = AgTaskPersistence.getGatewayId(taskId);
            if (Validators.isNonEmptyPositiveLong.test(gatewayId)) { 
            	return appGatewayId.equals(gatewayId);
            }
            LOGGER.log(Level.INFO,"[DefaultAgCliAuthenticator][isValidTaskId] No gateway id found for task id "+taskId);
        } catch (DataAccessException exception) {
            LOGGER.exception(exception);
        }
        return false;
    }
}
