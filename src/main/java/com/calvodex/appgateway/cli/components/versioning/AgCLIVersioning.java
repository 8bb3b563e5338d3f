/*
 * Exposes two version descriptors: a built-in one for this CLI and one for the target product,
 * loaded at class initialization through AgServiceClassLoader. Static getters read from one or the
 * other, and the compatibility check requires both to accept a version. Whether the gateway may
 * connect depends only on AGPAMConnector's emergency and server-validity checks.
 */
package com.calvodex.appgateway.cli.components.versioning;

import com.calvodex.appgateway.cli.components.probe.AGPAMConnector;
import com.calvodex.appgateway.shared.exceptions.AppGatewayVersionMismatchException;
import com.calvodex.appgateway.shared.interfaces.AppGatewayVersioning;
import com.calvodex.appgateway.shared.utils.AgServiceClassLoader;

import java.util.ArrayList;

public class AgCLIVersioning {

    /**
     * Assigned in the static block below, which runs after CLI_VERSIONING_IMPL is created because
     * static initializers run in source order.
     */
    private static final AppGatewayVersioning TARGET_VERSIONING_IMPL;

    private static class AgCLIVersion implements AppGatewayVersioning {

        private static final ArrayList<Double> SUPPORTED_AGSERVER_VERSION = new ArrayList<>();
        /**
         * Reported as 5600.0 by getVersion and also added to the supported list next to 5.0, 5.1
         * and 5.5.
         */
        private static final Integer AG_CLI_VERSION = 5600;

        private static final double PSM_SUPPORTED_VERSION;

        static {
            SUPPORTED_AGSERVER_VERSION.add(5.0);
            SUPPORTED_AGSERVER_VERSION.add(5.1);
            SUPPORTED_AGSERVER_VERSION.add(5.5);
            SUPPORTED_AGSERVER_VERSION.add(Double.parseDouble(String.valueOf(AG_CLI_VERSION)));
            PSM_SUPPORTED_VERSION = 5.0;
        }

        /**
         * Accepts every version, including null, so in the compatibility check only the target
         * implementation decides.
         */
        @Override
        public Boolean isRemoteVersionSupported(Double version) {
            return Boolean.TRUE;
        }

        @Override
        public Double getVersion() {
            return Double.parseDouble(String.valueOf(AG_CLI_VERSION));
        }

        @Override
        public String productName() {
            return "AgCLI";
        }

        /**
         * Returns the same static list on every call, so changes made through the result are seen
         * by all later callers.
         */
        @Override
        public ArrayList<Double> getSupportedAGVersion() {
            return SUPPORTED_AGSERVER_VERSION;
        }

    }

    private static final AppGatewayVersioning CLI_VERSIONING_IMPL = new AgCLIVersion();

    static {
        TARGET_VERSIONING_IMPL = AgServiceClassLoader.mandatoryLoadFirst(AppGatewayVersioning.class);
    }

    public static double getVersion() {
        return CLI_VERSIONING_IMPL.getVersion();
    }

    public static ArrayList<Double> getSupportedVersion() {
        return CLI_VERSIONING_IMPL.getSupportedAGVersion();
    }

    public static double getProductVersion() {
        return TARGET_VERSIONING_IMPL.getVersion();
    }

    public static String getProductName()  {
        return TARGET_VERSIONING_IMPL.productName();
    }

    public static String getName() {
        return CLI_VERSIONING_IMPL.productName();
    }

    /**
     * True only when both implementations accept their version. An exception from either check,
     * including a null result unboxed in the condition, becomes
     * AppGatewayVersionMismatchException; otherwise the result is false.
     */
    public static Boolean checkRemoteServerCompactability(Double version, Double implVersion) throws AppGatewayVersionMismatchException {
        try {
            if (CLI_VERSIONING_IMPL.isRemoteVersionSupported(version) && TARGET_VERSIONING_IMPL.isRemoteVersionSupported(implVersion)) {
                return true;
            }
        } catch (Exception exception) {
            throw new AppGatewayVersionMismatchException();
        }
        return false;
    }

    /**
     * Returns false whenever emergency measures disable the gateway; otherwise the answer is
     * whatever isValidAGServer reports.
     */
    public static boolean canAgConnect(Double agVersion) {
        if (AGPAMConnector.agPamAccess.isAppGatewayDisabledInEmergencyMeasures()) {
            return false;
        }
        return AGPAMConnector.agPamAccess.isValidAGServer();
    }

    public static double getPSMSupportedVersion() {
        return AgCLIVersion.PSM_SUPPORTED_VERSION;
    }

}
