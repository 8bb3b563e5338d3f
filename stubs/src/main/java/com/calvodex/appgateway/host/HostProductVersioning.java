// Stand-in for the host product that loads this code and hands in its versioning. Its version,
// name and accepted versions come from the system properties host.product.version (default 1.0),
// host.product.name (default HostProduct) and host.product.acceptedVersions (comma-separated,
// default the product's own version).
package com.calvodex.appgateway.host;

import com.calvodex.appgateway.shared.interfaces.AppGatewayVersioning;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

public class HostProductVersioning implements AppGatewayVersioning {

    @Override
    public Boolean isRemoteVersionSupported(Double version) {
        return getSupportedAGVersion().contains(version);
    }

    @Override
    public Double getVersion() {
        return Double.valueOf(System.getProperty("host.product.version", "1.0"));
    }

    @Override
    public String productName() {
        return System.getProperty("host.product.name", "HostProduct");
    }

    @Override
    public ArrayList<Double> getSupportedAGVersion() {
        String accepted = System.getProperty("host.product.acceptedVersions", String.valueOf(getVersion()));
        return Arrays.stream(accepted.split(",")).map(String::trim).map(Double::valueOf).collect(Collectors.toCollection(ArrayList::new));
    }
}
