package com.calvodex.appgateway.shared.interfaces;

import java.util.ArrayList;

/**
 * The versioning of a side that the gateway connects: its version, its name and the versions it accepts.
 */
public interface AppGatewayVersioning {

    Boolean isRemoteVersionSupported(Double version);

    Double getVersion();

    String productName();

    ArrayList<Double> getSupportedAGVersion();
}
