// Stand-in for the host product's access object behind AGPAMConnector. The auth-token salt is one
// random key for the process; the emergency disable and the valid-server answer come from the
// system properties host.appgateway.emergencyDisabled (default false) and
// host.appgateway.validServer (default true).
package com.calvodex.appgateway.host;

import com.calvodex.appgateway.cli.resources.interfaces.probe.AppGatewayPAMAccess;

import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HostPAMAccess implements AppGatewayPAMAccess {

    private static final SecretKey SALT = new SecretKeySpec(new SecureRandom().generateSeed(32), "RAW");

    @Override
    public SecretKey getSaltForAuthToken() {
        return SALT;
    }

    @Override
    public boolean isAppGatewayDisabledInEmergencyMeasures() {
        return Boolean.getBoolean("host.appgateway.emergencyDisabled");
    }

    @Override
    public boolean isValidAGServer() {
        return Boolean.parseBoolean(System.getProperty("host.appgateway.validServer", "true"));
    }
}
