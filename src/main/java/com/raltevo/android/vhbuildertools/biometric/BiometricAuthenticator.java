package com.raltevo.android.vhbuildertools.biometric;

import com.raltevo.android.vhbuildertools.authenticator.Authenticator;

public interface BiometricAuthenticator extends Authenticator {

    // Enum with descriptions of possible biometric authentication errors

    public enum AuthenticatorError {
        NOT_SUPPORTED_ON_DEVICE, //in case we do not support biometrics on this device
        NO_PERMISSION_TO_USE_SENSOR, //permission to use the biometric features is missing
        NO_ENROLLED_FINGERPRINTS, //if there are no enrolled fingerprints on the device
        KEY_INVALIDATED, //key was created but was permanently invalidated
        BAD_REGISTRATION_STATE, //the registration state is not valid
        OS_LOCK_TEMPORARY, //too many failed attempts and OS puts a temp sensors lock
        OS_LOCK_PERMANENT, //Too many failed attempts and OS puts a permanent sensors lock
        ILLEGAL_ARGUMENT, //Illegal argument was passed to biometrics api
        DEVICE_BIOMETRICS_INCORRECT_INPUT, //Finger print attempt yielded wrong biometric input
        GENERIC_ERROR, //An unknown error has occured.
    }


    // enum with descriptions for the cancellation reasons
    public enum CancelReason {
        USER_INPUT, //Named as cancel button, back button..etc
        TIMEOUT, //Blocking authentication operations have timed-out
        UNKNOWN //Biometric operation was cancelled for an unknown reason
    }

    /**
     *
     * @return true if biometrics are available and have been enrolled
     */
    public boolean hasEnrolledBiometrics();


    /**
     * Carries one AuthenticatorError, whose name is also put in the message, e.g. "Biometric
     * authenticator error: KEY_INVALIDATED".
     */
    public class AuthenticatorException extends Exception {

        private AuthenticatorError errorCode;

        public AuthenticatorException(AuthenticatorError errorCode, Throwable cause) {
            super("Biometric authenticator error: " + errorCode, cause);
            this.errorCode = errorCode;
        }

        public AuthenticatorException(AuthenticatorError errorCode) {
            // Same as the two-argument form, with no cause attached.
            this(errorCode, null);
        }

        public AuthenticatorError getErrorCode() {
            return errorCode;
        }
    }
}
