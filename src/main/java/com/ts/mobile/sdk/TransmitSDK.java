/*
 * Holds one SDK instance for the whole process, built lazily from the application context.
 * setApplicationContext must run first, and only once. The first getInstance call then initializes
 * a HostConfig from that context and keeps what it builds. Every later call returns that same
 * object.
 */
package com.ts.mobile.sdk;

import android.content.Context;

import com.raltevo.android.vhbuildertools.init.XmaVerifier;
import com.raltevo.android.vhbuildertools.sdkconfig.HostConfig;

public abstract class TransmitSDK {

    private static TransmitSDKXm s_instance;

    private static Context s_appContext;

    public static synchronized TransmitSDKXm getInstance() {
        if (s_appContext == null) {
            throw new IllegalStateException("Context was not initialized. Did you call TransmitSDK.setApplicationContext()?");
        }

        // Both methods are synchronized on the class, so two threads making the first call at the
        // same time still build only one instance.
        if (s_instance == null) {
            HostConfig configuration = new HostConfig(s_appContext);
            configuration.initialize();

            s_instance = configuration.build();
        }

        return s_instance;
    }

    public static synchronized void setApplicationContext(Context appContext) {
        // A second call throws even when it passes the same context, so the context and the
        // certificate loaded from it cannot be replaced.
        if (s_appContext != null) {
            throw new IllegalStateException("Context can be initialized only once");
        }
        s_appContext = appContext;
        XmaVerifier.loadCertificate(s_appContext);
    }
}
