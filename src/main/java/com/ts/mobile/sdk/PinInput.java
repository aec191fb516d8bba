package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.PinSubmission;

/**
 * Input response of a PIN authenticator.
 */
public abstract class PinInput extends InputResponseType {
    public static String __tarsusInterfaceName = "PinInput";
    private String mPin;

    public static PinInput create(String pin) {
        return PinSubmission.fromPin(pin);
    }

    public String getPin() {
        return mPin;
    }

    public void setPin(String pin) {
        mPin = pin;
    }
}
