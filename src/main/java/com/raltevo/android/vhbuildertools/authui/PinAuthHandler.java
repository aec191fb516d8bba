/*
 * Asks for a PIN through the base class's text input dialog and resolves a new promise on each
 * call, either with the entered code or with a cancel request.
 */
package com.raltevo.android.vhbuildertools.authui;

import android.view.ViewGroup;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticatorType;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.PinInput;

import java.util.Locale;

public class PinAuthHandler extends TextAuthenticatorView<PinInput> {

    /**
     * Used only in the hint text; the entered code is not checked against it here.
     */
    private int pinLength;

    public PinAuthHandler(ViewGroup container, int pinLength) {
        super(container);
        this.pinLength = pinLength;
    }

    @Override
    protected String getInputHint(AuthenticatorType authenticatorType) {
        // Locale.US keeps the count in ASCII digits, so Pincode with length 4 gives the hint
        // Pincode (4 digits).
        return String.format(Locale.US, "%s (%d digits)", authenticatorType.name(), pinLength);
    }

    @Override
    public Promise<InputOrControlResponse<PinInput>, Void> promiseInput() {
        // Each call captures its own promise in the callback, so no field holds it.
        final Promise<InputOrControlResponse<PinInput>, Void> promise = new Promise<>();
        showInputDialog(AuthenticatorType.Pincode, new InputCallback() {
            @Override
            public void onSubmit(String code) {
                promise.resolve(InputOrControlResponse.createInputResponse(PinInput.create(code)));
            }

            @Override
            public void onCancel() {
                promise.resolve(InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.CancelAuthenticator)));
            }
        });
        return promise;
    }
}
