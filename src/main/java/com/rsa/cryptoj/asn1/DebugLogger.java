package com.rsa.cryptoj.asn1;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug output of path validation and revocation checking, to the java.util.logging logger named
 * by the com.rsa.crypto.logger property; without that property it is off.
 */
public final class DebugLogger {
    private final Logger logger;

    public DebugLogger() {
        String name = FipsModuleLoader.getLoggerName();
        this.logger = name == null ? null : Logger.getLogger(name);
    }

    public static boolean isEnabled() {
        return FipsModuleLoader.getLoggerName() != null;
    }

    public void log(String message) {
        if (logger != null) {
            logger.log(Level.INFO, message);
        }
    }

    public void debug(String message) {
        if (logger != null) {
            logger.log(Level.FINE, message);
        }
    }
}
