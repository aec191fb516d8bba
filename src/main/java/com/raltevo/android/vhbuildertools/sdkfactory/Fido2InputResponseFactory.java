/*
 * Builds an SDK FIDO2 input response that carries only a display name, set after construction
 * through the inherited setter.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.Fido2InputResponse;

public class Fido2InputResponseFactory extends Fido2InputResponse {
    public static Fido2InputResponse create(String displayName) {
        final Fido2InputResponse fido2InputResponse = new Fido2InputResponseFactory();
        fido2InputResponse.setDisplayName(displayName);
        return fido2InputResponse;
    }
}
