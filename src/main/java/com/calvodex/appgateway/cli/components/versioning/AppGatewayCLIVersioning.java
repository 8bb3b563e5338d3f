/*
 * Declares an empty CLI versioning interface with no methods.
 */
package com.calvodex.appgateway.cli.components.versioning;

public interface AppGatewayCLIVersioning {

}
