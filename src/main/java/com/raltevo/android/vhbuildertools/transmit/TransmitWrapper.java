package com.raltevo.android.vhbuildertools.transmit;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.TransmitSDKXm;

/**
 * The app's hold on the Transmit SDK: a() is the SDK instance the journeys run on, b() sets it up
 * and initializes it (the splash screen calls it once at start).
 */
public interface TransmitWrapper {
    TransmitSDKXm a();

    Promise<Boolean, AuthenticationError> b();
}
