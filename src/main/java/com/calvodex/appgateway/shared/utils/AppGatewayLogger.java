/*
 * A thin wrapper over java.util.logging, in which each getLogger call builds a new wrapper around
 * the named logger.
 */
package com.calvodex.appgateway.shared.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AppGatewayLogger {

    private final Logger logger;

    private AppGatewayLogger(String name) {
        this.logger = Logger.getLogger(name);
    }

    public static AppGatewayLogger getLogger(String name) {
        return new AppGatewayLogger(name);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void log(Level level, String message) {
        logger.log(level, message);
    }

    /**
     * Logs at SEVERE with the throwable's message and its stack trace.
     */
    public void exception(Throwable throwable) {
        logger.log(Level.SEVERE, throwable.getMessage(), throwable);
    }
}
