package com.calvodex.appgateway.cli.resources.interfaces.probe;

import javax.crypto.SecretKey;

/**
 * The access object that the product hands in: the salt of the auth tokens and whether a gateway may connect.
 */
public interface AppGatewayPAMAccess {

    SecretKey getSaltForAuthToken();

    boolean isAppGatewayDisabledInEmergencyMeasures();

    boolean isValidAGServer();
}
