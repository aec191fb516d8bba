package com.raltevo.android.vhbuildertools.sdkconfig;

import android.content.Context;

import com.raltevo.android.vhbuildertools.keypair.TarsusHostImpl;
import com.ts.mobile.sdk.TransmitSDKXm;

/**
 * Stand-in for the Transmit SDK's engine builder (the sign-in engine is not part of this project).
 * TransmitSDK.getInstance() builds the engine through it: initialize() prepares, build() returns
 * the stand-in engine, {@link StandInTransmitSdk}, working through the app's SDK host
 * (TarsusHostImpl, made here with this configuration, as the engine's builder makes it).
 */
public class HostConfig {
    private final Context context;
    private boolean initialized;

    public HostConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void initialize() {
        initialized = true;
    }

    public TransmitSDKXm build() {
        if (!initialized) {
            throw new IllegalStateException("HostConfig.initialize() was not called");
        }
        return new StandInTransmitSdk(context, new TarsusHostImpl(context, this));
    }
}
