/*
 * An unchecked exception for an incompatible remote version, always with one fixed message.
 */
package com.calvodex.appgateway.shared.exceptions;

public class AppGatewayVersionMismatchException extends RuntimeException {

    public AppGatewayVersionMismatchException() {
        super("Remote version is not compatible"); //No I18N
    }
}
