/*
 * Stand-in for the TAS native core's init entry points (JNI in the vendor's shared library, which
 * can't be had). It keeps the client the app initialized with and answers with the core's result
 * codes: 0 = initialized, -9 = already initialized, -3 = bad parameter.
 */
package com.talratia.tas;

public final class TasNative {
    private TasNative() {
    }

    /** The client the core was initialized with, or null. */
    public static volatile NativeClientInfo client;

    public static synchronized int initialize(NativeClientInfo clientInfo, InitListener listener, int irq,
                                              ParamItem[] params, int paramCount, int timeout) {
        if (clientInfo == null || clientInfo.getClientKey() == null || clientInfo.getClientKey().isEmpty()) {
            return -3;
        }
        if (client != null) {
            return -9;
        }
        client = clientInfo;
        return 0;
    }

    public static int setLogger(LoggerBridge logger) {
        return logger == null ? -3 : 0;
    }
}
