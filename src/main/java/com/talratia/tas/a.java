package com.talratia.tas;

import android.content.Context;

/** TAS start-up: initializes the core with the client info (0 = done, -9 = already initialized). */
public final class a {
    private a() {
    }

    public static int a(Context context, TAS_CLIENT_INFO clientInfo, int irq, int timeout) {
        return atasImpl.TasInitializeImpl(context, clientInfo, irq, false, null, timeout);
    }
}
