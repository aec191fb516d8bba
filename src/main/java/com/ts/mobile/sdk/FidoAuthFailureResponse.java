package com.ts.mobile.sdk;

/**
 * A FIDO client's failure, with the authenticator's state.
 */
public abstract class FidoAuthFailureResponse extends FidoInputResponse {
    public static String __tarsusInterfaceName = "FidoAuthFailureResponse";
    private AuthenticationError mFailureError;
    private Boolean mExpired;
    private Boolean mLocked;
    private Boolean mRegistered;
    private AuthenticatorRegistrationStatus mRegistrationStatus;

    public AuthenticationError getFailureError() {
        return mFailureError;
    }

    public void setFailureError(AuthenticationError failureError) {
        mFailureError = failureError;
    }

    public Boolean getExpired() {
        return mExpired;
    }

    public void setExpired(Boolean expired) {
        mExpired = expired;
    }

    public Boolean getLocked() {
        return mLocked;
    }

    public void setLocked(Boolean locked) {
        mLocked = locked;
    }

    public Boolean getRegistered() {
        return mRegistered;
    }

    public void setRegistered(Boolean registered) {
        mRegistered = registered;
    }

    public AuthenticatorRegistrationStatus getRegistrationStatus() {
        return mRegistrationStatus;
    }

    public void setRegistrationStatus(AuthenticatorRegistrationStatus registrationStatus) {
        mRegistrationStatus = registrationStatus;
    }
}
