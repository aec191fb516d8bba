/*
 * Builds the SDK FIDO input responses. A success carries the raw FIDO response JSON. A failure
 * carries the error together with the authenticator's state flags.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.FidoAuthFailureResponse;
import com.ts.mobile.sdk.FidoAuthSuccessResponse;
import com.ts.mobile.sdk.FidoInputResponse;

import org.json.JSONObject;

public class FidoInputResponseFactory extends FidoInputResponse {

    public static FidoInputResponse createSuccess(JSONObject fidoResponse) {
        FidoAuthSuccessResponse newResponse = new FidoAuthSuccessResponse() {
        };
        newResponse.setFidoResponse(fidoResponse);
        return newResponse;
    }

    public static FidoInputResponse createFailure(AuthenticatorDescription authenticatorDescription, AuthenticationError failure) {
        FidoAuthFailureResponse newResponse = new FidoAuthFailureResponse() {
        };
        newResponse.setFailureError(failure);

        // Copies expired, locked, registered and registration status from the description when the
        // call is made; a null description throws NullPointerException here.
        newResponse.setExpired(authenticatorDescription.getExpired());
        newResponse.setLocked(authenticatorDescription.getLocked());
        newResponse.setRegistered(authenticatorDescription.getRegistered());
        newResponse.setRegistrationStatus(authenticatorDescription.getRegistrationStatus());

        return newResponse;
    }
}
