package com.ts.mobile.sdk;

/**
 * Failure response of a placeholder authenticator, carrying the
 * {@link AuthenticatorRegistrationStatus registration status} alongside the failure.
 */
public abstract class PlaceholderAuthFailureResponse extends PlaceholderInputResponse {

    /**
     * Hides the field of the same name in PlaceholderInputResponse instead of overriding it, so
     * the value read depends on the type named at the access.
     */
    public static String __tarsusInterfaceName = "PlaceholderAuthFailureResponse";

    /**
     * Indicates whether or not the placeholder has expired
     *
     * @return A boolean indicating whether or not the placeholder has expired
     */
    public Boolean getExpired() {
        // A boxed Boolean, so it can be null; unboxing it in a condition throws
        // NullPointerException.
        return mExpired;
    }

    /**
     * Any error that caused the authentication (or registration) to fail.
     *
     * @return error
     */
    public AuthenticationError getFailureError() {
        return mFailureError;
    }

    /**
     * Indicates whether or not the placeholder has been locked
     *
     * @return A boolean indicating whether or not the placeholder has been locked
     */
    public Boolean getLocked() {
        return mLocked;
    }

    /**
     * Indicates whether or not the user associated with the placeholder is registered
     *
     * @return A boolean indicating whether or not the user associated with the placeholder is registered
     */
    public Boolean getRegistered() {
        return mRegistered;
    }

    /**
     * The registration status for the placeholder.
     *
     * @return status
     */
    public AuthenticatorRegistrationStatus getRegistrationStatus() {
        // Kept apart from the expired, locked and registered flags; setting one of them never
        // changes the others.
        return mRegistrationStatus;
    }

    /**
     * Changes whether or not this placeholder should report itself as expired
     *
     * @param expired A boolean indicating whether or not the placeholder has expired
     */
    public void setExpired(Boolean expired) {
        // Stores the value without any check; passing null puts the flag back to the unset state.
        mExpired = expired;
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
     * Changes whether or not this placeholder should report itself as locked
     *
     * @param locked A boolean indicating whether or not the placeholder has been locked
     */
    public void setLocked(Boolean locked) {
        mLocked = locked;
    }

    /**
     * Changes whether or not this placeholder should report itself as registered
     *
     * @param registered A boolean indicating whether or not the user associated with the
     *                   placeholder has been registered
     */
    public void setRegistered(Boolean registered) {
        mRegistered = registered;
    }

    /**
     * Changes the registration status of the placeholder.
     *
     * @param registrationStatus The registration status
     */
    public void setRegistrationStatus(AuthenticatorRegistrationStatus registrationStatus) {
        mRegistrationStatus = registrationStatus;
    }

    /**
     * None of these fields has an initial value, so every getter returns null until its setter
     * runs. Each flag can be true, false or unset.
     */
    private Boolean mExpired;
    private AuthenticationError mFailureError;
    private Boolean mLocked;
    private Boolean mRegistered;
    private AuthenticatorRegistrationStatus mRegistrationStatus;
}
