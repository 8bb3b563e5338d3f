/*
 * Pins AgCLIVersioning's fixed values and the product values from the host, named HostProduct at
 * version 1.0. It also checks compatibility and whether a gateway may connect. The last test sets
 * host.appgateway system properties and expects canAgConnect to follow them.
 */
package com.calvodex.appgateway.cli.components.versioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class AgCLIVersioningTest {

    @Test
    void answersTheCliVersionsAndTheProductsFromTheHost() {
        assertEquals(5600.0, AgCLIVersioning.getVersion());
        assertEquals("AgCLI", AgCLIVersioning.getName());
        // The list ends with the CLI's own version, 5600.0.
        assertEquals(List.of(5.0, 5.1, 5.5, 5600.0), AgCLIVersioning.getSupportedVersion());
        assertEquals(5.0, AgCLIVersioning.getPSMSupportedVersion());
        assertEquals(1.0, AgCLIVersioning.getProductVersion());
        assertEquals("HostProduct", AgCLIVersioning.getProductName());
    }

    @Test
    void compatibleOnlyWhenTheProductAcceptsTheImplVersion() {
        assertTrue(AgCLIVersioning.checkRemoteServerCompactability(5600.0, 1.0));
        // The same CLI version with product version 2.0 is incompatible, so the product version
        // decides the result.
        assertFalse(AgCLIVersioning.checkRemoteServerCompactability(5600.0, 2.0));
    }

    @Test
    void canAgConnectIsRefusedInEmergencyElseFollowsValidServer() {
        try {
            System.setProperty("host.appgateway.emergencyDisabled", "true");
            assertFalse(AgCLIVersioning.canAgConnect(5600.0));
            // With the emergency flag cleared and no validServer property set, the connection is
            // expected to be allowed.
            System.clearProperty("host.appgateway.emergencyDisabled");
            assertTrue(AgCLIVersioning.canAgConnect(5600.0));
            System.setProperty("host.appgateway.validServer", "false");
            assertFalse(AgCLIVersioning.canAgConnect(5600.0));
        } finally {
            System.clearProperty("host.appgateway.emergencyDisabled");
            System.clearProperty("host.appgateway.validServer");
        }
    }
}
