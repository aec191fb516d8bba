package com.raltevo.android.vhbuildertools.transmit;

import android.content.Context;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.SDKConnectionSettings;
import com.ts.mobile.sdk.TransmitSDK;
import com.ts.mobile.sdk.TransmitSDKXm;
import com.ts.mobile.sdk.TransportProvider;
import com.ts.mobile.sdk.UIHandler;

/**
 * Hands the SDK the application context (once per process), the connection settings, the
 * transport and the app's UI handler, then initializes it.
 */
public class TransmitWrapperImpl implements TransmitWrapper {
    private static final String TAG = Logger.createTag(TransmitWrapperImpl.class);
    private static boolean contextSet;

    private final Context context;
    private final UIHandler uiHandler;
    private final SDKConnectionSettings connectionSettings;
    private final TransportProvider transportProvider;

    public TransmitWrapperImpl(Context context, UIHandler uiHandler, SDKConnectionSettings connectionSettings, TransportProvider transportProvider) {
        this.context = context.getApplicationContext();
        this.uiHandler = uiHandler;
        this.connectionSettings = connectionSettings;
        this.transportProvider = transportProvider;
    }

    @Override
    public TransmitSDKXm a() {
        return TransmitSDK.getInstance();
    }

    @Override
    public Promise<Boolean, AuthenticationError> b() {
        synchronized (TransmitWrapperImpl.class) {
            if (!contextSet) {
                TransmitSDK.setApplicationContext(context);
                contextSet = true;
            }
        }
        TransmitSDKXm sdk = a();
        sdk.setConnectionSettings(connectionSettings);
        sdk.setTransportProvider(transportProvider);
        sdk.setUiHandler(uiHandler);
        Promise<Boolean, AuthenticationError> initialized = sdk.initialize();
        initialized.addCallback(new com.raltevo.android.vhbuildertools.async.PromiseCallback<Boolean, AuthenticationError>() {
            @Override
            public void onComplete(Boolean value) {
                Logger.info(TAG, "Transmit SDK initialized");
            }

            @Override
            public void onReject(AuthenticationError error) {
                Logger.error(TAG, "Transmit SDK failed to initialize: " + error.getMessage());
            }
        });
        return initialized;
    }

    /** Clears every user's SDK data (the developer console's reset). */
    public void flush() {
        a().clearAllData();
    }
}
