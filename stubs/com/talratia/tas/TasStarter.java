/*
 * Stand-in for the TAS native core's start entry point (JNI, not available): starts the core like
 * TasNative.initialize, with the same result codes.
 */
package com.talratia.tas;

public final class TasStarter {
    private TasStarter() {
    }

    public static int start(NativeClientInfo clientInfo, int irq, ParamItem[] params, int paramCount,
                            String pluginPath, int timeout) {
        return TasNative.initialize(clientInfo, null, irq, params, paramCount, timeout);
    }
}
