/*
 * Numeric result codes, with the same values as the HTTP success and bad-request codes.
 */
package com.calvodex.appgateway.shared.constants;

public class ResultStatusCodes {

    public static final int SUCCESS_OUTPUT = 200;

    public static final int INVALID_OUTPUT = 400;
}
