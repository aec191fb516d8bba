/*
 * Exposes biometric key operations through the CryptoProvider interface while leaving the actual
 * biometric work to subclasses. sign and decrypt hand the request to signAsync or decryptAsync
 * together with a CallbackAdapter. The adapter later turns each AuthenticationCallback outcome
 * into a CryptoCallback call: a success passes on the result string, a cancellation passes the
 * reason name, and an error becomes an SdkError. encrypt needs no prompt; it calls encryptSync and
 * reports the outcome before returning. Prompt text stored through setBiometricPromptInfo is kept
 * for subclasses to read when they build their prompt.
 */
package com.raltevo.android.vhbuildertools.biometric;

import android.content.Context;

import com.raltevo.android.vhbuildertools.authenticator.Authenticator;
import com.raltevo.android.vhbuildertools.callback.AuthenticationCallback;
import com.raltevo.android.vhbuildertools.crypto.CryptoProvider;
import com.raltevo.android.vhbuildertools.errors.SdkError;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.ts.common.api.core.Error;
import com.ts.mobile.sdkhost.BiometricPromptInfo;

/**
 * Base biometric authenticator which routes the crypto provider operations to asynchronous
 * biometric operations and adapts their results to the crypto callbacks.
 */
public abstract class BaseBiometricAuthenticator implements BiometricAuthenticator, CryptoProvider {
    private final static String TAG = Logger.createTag(BaseBiometricAuthenticator.class);

    protected Context context;
    /**
     * Null until setBiometricPromptInfo is called; a subclass that reads its fields needs it set
     * before any sign or decrypt.
     */
    private BiometricPromptInfo promptInfo; //used to customize the biometric prompt

    public BaseBiometricAuthenticator(Context context) {
        this.context = context;
    }

    @Override
    public void sign(String alias, byte[] challenge, final CryptoCallback callback) {
        // Returns at once; the result reaches the caller only when the subclass invokes the
        // adapter, possibly on another thread.
        signAsync(alias, challenge, new CallbackAdapter(callback));
    }

    @Override
    public void encrypt(String alias, byte[] plainText, CryptoProvider.CryptoCallback callback) {
        try {
            // Any exception from encryptSync, runtime ones included, is reported through onError
            // with code 65535 instead of being thrown to the caller.
            callback.onSuccess(encryptSync(alias, plainText));
        } catch (Exception e) {
            Logger.error(TAG, "failed to encrypt", e);
            callback.onError(new SdkError(65535, "encryption failed", e));
        }
    }

    @Override
    public void decrypt(String alias, byte[] encrypted, final CryptoProvider.CryptoCallback callback) {
        decryptAsync(alias, encrypted, new CallbackAdapter(callback));
    }

    /**
     * Asynchronously sign the challenge with the given key
     */
    protected abstract void signAsync(String alias, byte[] challenge, AuthenticationCallback callback);


    /**
     * Synchronously encrypt the given plain text
     */
    protected abstract String encryptSync(String alias, byte[] plainText);

    /**
     * Create a new decipher instance and decrypt the input data.
     */
    protected abstract void decryptAsync(String alias, byte[] encrypted, AuthenticationCallback callback);


    /**
     * Gets the biometric prompt info.
     */
    protected BiometricPromptInfo getBiometricPromptInfo() {
        return promptInfo;
    }


    /**
     * Sets the biometric prompt info to customize user prompts during auth operations.
     *
     * @param promptInfo
     */
    public void setBiometricPromptInfo(final BiometricPromptInfo promptInfo) {
        this.promptInfo = promptInfo;
    }

    //an adapter class for wrapping the internal callback into the crypto callback
    private static class CallbackAdapter implements AuthenticationCallback {

        /**
         * The only link back to the caller; every adapter method forwards to it.
         */
        private CryptoCallback callback;

        CallbackAdapter(final CryptoCallback callback) {
            this.callback = callback;
        }

        @Override
        public void authenticateError(BiometricAuthenticator.AuthenticatorError reason, int errorCode) {
            Logger.info(TAG, "authenticateError(): " + reason.name());
            Error error = toError(reason, errorCode);
            callback.onError(error);
        }

        @Override
        public void authenticationSuccess(String cipher, Authenticator.CryptoObject cryptoObject) {
            Logger.debug(TAG, "authenticationSuccess()");
            // The crypto object is dropped; only the string result reaches the crypto callback.
            callback.onSuccess(cipher);
        }

        @Override
        public void authenticateCancelled(BiometricAuthenticator.CancelReason r) {
            Logger.info(TAG, "authenticateCancelled(): " + r.name());
            // The reason goes out as the enum constant name, so USER_INPUT arrives as the string
            // "USER_INPUT".
            callback.onCancel(r.name());
        }

        /**
         * Each listed reason maps to a fixed SdkError code, and the caller's int is passed through
         * as the second code. For example, OS_LOCK_TEMPORARY with errorCode 1 becomes SdkError(48,
         * 1, ...).
         */
        private static Error toError(final BiometricAuthenticator.AuthenticatorError reason, final int errorCode) {
            switch (reason) {
                case NO_ENROLLED_FINGERPRINTS:
                    return new SdkError(80, errorCode, "biometrics not enrolled on device", null);
                case KEY_INVALIDATED:
                    return new SdkError(84, errorCode, "encryption key was invalidated", null);
                case NOT_SUPPORTED_ON_DEVICE:
                    return new SdkError(49, errorCode, "biometrics authentication is disabled", null);
                case OS_LOCK_TEMPORARY:
                    return new SdkError(48, errorCode, "system temporary lockout occurred", null);
                case OS_LOCK_PERMANENT:
                    return new SdkError(47, errorCode, "system permanent lockout occurred", null);
                case DEVICE_BIOMETRICS_INCORRECT_INPUT:
                    return new SdkError(81, errorCode, "biometric input is incorrect", null);
                case ILLEGAL_ARGUMENT:
                    return new SdkError(65534, errorCode, "invalid argument passed to biometric API", null);
                case GENERIC_ERROR:
                // NO_PERMISSION_TO_USE_SENSOR and BAD_REGISTRATION_STATE also land here; this
                // branch uses the constructor without errorCode, so that int is lost.
                default:
                    return new SdkError(65535, "an error occurred: " + reason.name(), null);
            }
        }

    }
}
