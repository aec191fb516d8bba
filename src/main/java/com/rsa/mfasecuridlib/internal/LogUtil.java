/*
 * Logs a prefix joined to an integer as one verbose message.
 */
package com.rsa.mfasecuridlib.internal;

public final class LogUtil {
    public static void logWithPrefix(String prefix, int value, String className, String methodName) {
        LogHelper.logVerbose(className, methodName, prefix + value);
    }
}
