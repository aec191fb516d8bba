package com.ts.mobile.sdk;

/**
 * Failure response of a placeholder authenticator whose status is provided by the server.
 */
public abstract class PlaceholderAuthFailureWithServerProvidedStatusResponse extends PlaceholderInputResponse {

    /**
     * Hides the same-named field of PlaceholderInputResponse. Unlike
     * PlaceholderAuthFailureResponse, this type holds only the error and no status flags.
     */
    public static String __tarsusInterfaceName = "PlaceholderAuthFailureWithServerProvidedStatusResponse";

    /**
     * Any error that caused the authentication (or registration) to fail.
     *
     * @return error
     */
    public AuthenticationError getFailureError() {
        return mFailureError;
    }

    /**
     * Changes the error that caused the authentication (or registration) to fail
     *
     * @param error Error that caused the authentication (or registration) to fail
     */
    public void setFailureError(AuthenticationError error) {
        mFailureError = error;
    }

    /**
     * Null until setFailureError is called.
     */
    private AuthenticationError mFailureError;
}
