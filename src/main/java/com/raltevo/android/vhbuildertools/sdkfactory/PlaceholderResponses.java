/*
 * Builds the success and failure responses that a placeholder authentication step hands back to
 * the SDK. Each method creates an empty anonymous subclass of the SDK response type, fills it
 * through its setters and returns it as the common placeholder input type.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.PlaceholderAuthFailureResponse;
import com.ts.mobile.sdk.PlaceholderAuthSuccessResponse;
import com.ts.mobile.sdk.PlaceholderInputResponse;

/**
 * Factory methods for placeholder responses that are passed into the SDK.
 */
public class PlaceholderResponses extends PlaceholderInputResponse {

    public static PlaceholderInputResponse failure(AuthenticationError error) {
        PlaceholderAuthFailureResponse failureResponse = new PlaceholderAuthFailureResponse() {
        };
        failureResponse.setFailureError(error);
        return failureResponse;
    }

    public static PlaceholderInputResponse success(String token) {
        PlaceholderAuthSuccessResponse response = new PlaceholderAuthSuccessResponse() {
        };
        response.setPlaceholderToken(token);
        return response;
    }

    /**
     * Copies the authenticator's expired, locked, registered and registration-status values onto
     * the failure alongside the error; a null status throws NullPointerException at the first
     * getter.
     */
    public static PlaceholderInputResponse failureWithStatus(AuthenticatorDescription status, AuthenticationError error) {
        PlaceholderAuthFailureResponse failureResponse = new PlaceholderAuthFailureResponse() {
        };

        failureResponse.setFailureError(error);
        failureResponse.setExpired(status.getExpired());
        failureResponse.setLocked(status.getLocked());
        failureResponse.setRegistered(status.getRegistered());
        failureResponse.setRegistrationStatus(status.getRegistrationStatus());

        return failureResponse;
    }
}
