package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.NativeFaceInput;

/**
 * Factory methods for face authentication input, which always throw.
 * Face authentication is not currently supported on Android.
 */
public class UnsupportedFaceInput extends NativeFaceInput {
    /**
     * Always throws UnsupportedOperationException and never returns an input; the arguments are
     * ignored.
     */
    public static NativeFaceInput createUnsupported(String authenticatorId, String input, ControlRequestType controlRequestType) {
        throw new UnsupportedOperationException("Not supported on Android");
    }

    /**
     * Throws the same exception whatever authenticatorId is given.
     */
    public static NativeFaceInput createUnsupportedFromId(String authenticatorId) {
        throw new UnsupportedOperationException("Not supported on Android");
    }
}
