/*
 * Wraps a PIN in the SDK's PIN input; fromPin calls the constructor, which stores it through
 * setPin.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.PinInput;

public class PinSubmission extends PinInput {
    public PinSubmission(String pin) {
        setPin(pin);
    }

    public static PinInput fromPin(String pin) {
        return new PinSubmission(pin);
    }
}
