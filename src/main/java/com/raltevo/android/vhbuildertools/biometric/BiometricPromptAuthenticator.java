/*
 * Runs biometric signing and decryption through the platform BiometricPrompt with strong
 * biometrics only, while an Encryptor supplies the keys, ciphers and signatures. signAsync and
 * decryptAsync first check support. If no prompt is open, they get a Signature or Cipher for the
 * alias, wrap the caller in a PromptCallback and open a new prompt. If a prompt is already open,
 * they point the existing callback at the new caller and data. The platform's callbacks are queued
 * as events and drained by processNextEvent, which does the crypto on success or turns errors,
 * failures and cancellations into AuthenticationCallback calls. The outer class and its callbacks
 * share the promptOpen and cancellationSignal fields.
 */
package com.raltevo.android.vhbuildertools.biometric;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import com.raltevo.android.vhbuildertools.callback.AuthenticationCallback;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.errors.SdkError;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.content.ContextPermissions;
import com.ts.mobile.sdkhost.BiometricPromptInfo;

import java.security.Signature;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

import javax.crypto.Cipher;

@TargetApi(Build.VERSION_CODES.Q)
public class BiometricPromptAuthenticator extends BaseBiometricAuthenticator {

    private static final String TAG2 = Logger.createTag(BiometricPromptAuthenticator.class);

    /**
     * Rebuilt on every authenticate call, so prompt text changes apply to the next prompt.
     */
    private BiometricPrompt biometricPrompt;
    /**
     * supported only records whether the biometric service existed at construction.
     * requireConfirmation is used only when generating keys, because buildPrompt takes its
     * confirmation flag from the prompt info instead.
     */
    private boolean supported, requireConfirmation;

    private BiometricManager biometricManager;
    private Encryptor cryptoHelper;

    /**
     * Replaced on each authenticate call. Error handling checks it to tell a cancellation
     * requested through cancelAuthentication apart from one the platform started itself.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Set after a prompt starts and cleared on success, on any error or on cancelAuthentication.
     * It decides whether the next sign or decrypt builds a new prompt or reuses the current
     * callback.
     */
    private boolean promptOpen; //flag to indicate that the prompt is or isn't displayed
    /**
     * Holds the most recent callback of each kind so that a request arriving while the prompt is
     * open can reuse it.
     */
    private DecryptCallback decryptCallback;
    private SignCallback signCallback;

    public BiometricPromptAuthenticator(Context context, boolean requireConfirmation, Encryptor helper) {
        super(context);
        this.cryptoHelper = helper;
        this.requireConfirmation = requireConfirmation;
        // getSystemService can return null; in that case every later support check fails through
        // the supported flag.
        this.biometricManager = (BiometricManager) this.context.getSystemService(Context.BIOMETRIC_SERVICE);
        if (this.biometricManager == null) {
            Logger.info(TAG2, "Biometric authentication is not supported");
            this.supported = false;
        } else {
            this.supported = true;
        }
        promptOpen = false;

    }

    @Override
    public void generateKey(String alias, Encryptor.KeyGenerationCallback callback, boolean requestBioAuth, boolean forceKeyGen) {
        if (!hasEnrolledBiometrics()) {
            Logger.info(TAG2, "No registered biometrics!");
            // Uses code 80, the same code the adapter gives NO_ENROLLED_FINGERPRINTS, and does no
            // key work.
            callback.onError(new SdkError(80, "biometrics not enrolled on device", null));
        } else {
            // The key requires biometric auth only when both flags are true. For example, a
            // constructor flag of false with requestBioAuth true passes false.
            cryptoHelper.generateKey(alias, callback, requireConfirmation && requestBioAuth, forceKeyGen);
        }
    }

    @Override
    public boolean hasEnrolledBiometrics() {
        // The permission is checked first so that canAuthenticate is only queried when the app may
        // use the sensor.
        if (ContextPermissions.checkSelfPermission(context, Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) {
            Logger.info(TAG2, "Biometrics permission is denied");
            return false;
        } else {
            int biometricState = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
            // Any state other than these four errors counts as enrolled, including success and
            // codes not listed here.
            return (BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED != biometricState
                    && BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE != biometricState
                    && BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE != biometricState)
                    && BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED != biometricState;
        }
    }

    /**
     * Reports every unsupported case, missing hardware included, as NO_PERMISSION_TO_USE_SENSOR;
     * the callers catch this and hand it to their callback.
     */
    private void checkSupported() throws AuthenticatorException {
        if (!isSupported()) {
            Logger.info(TAG2, "Biometrics is not supported or permission is denied");
            throw new AuthenticatorException(AuthenticatorError.NO_PERMISSION_TO_USE_SENSOR);
        }
    }

    @Override
    public boolean isSupported() {
        // Less strict than hasEnrolledBiometrics: a device with hardware but nothing enrolled
        // still counts as supported here.
        if (supported == false) {
            return false;
        }
        if (ContextPermissions.checkSelfPermission(context, Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            int biometricState = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
            // block success when no hardware can be found
            return BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE != biometricState
                    && BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE != biometricState;
        }
    }

    public void cancelAuthentication(boolean fallback) {
        Logger.debug(TAG2, "cancellation is requested");

        // Nothing happens if no prompt was ever started or the signal is already cancelled.
        // Clearing promptOpen makes the next request build a fresh prompt. The platform's later
        // BIOMETRIC_ERROR_CANCELED is not reported, because the signal then reads as cancelled.
        if (this.cancellationSignal != null && !this.cancellationSignal.isCanceled()) {
            this.cancellationSignal.cancel();
            this.promptOpen = false;
        }
    }

    private void buildPrompt(final BiometricPrompt.AuthenticationCallback callback) {
        //set up prompt
        BiometricPromptInfo promptCustomizationInfo = getBiometricPromptInfo();

        // getBiometricPromptInfo is dereferenced here, so setBiometricPromptInfo has to be called
        // before any sign or decrypt.
        String subTitle = promptCustomizationInfo.getLocalizedSubtitle();
        String biometricPromptDescription = promptCustomizationInfo.getLocalizedPrompt();
        // This local hides the field of the same name; the prompt follows the prompt info, not the
        // constructor flag.
        boolean requireConfirmation = promptCustomizationInfo.getRequireConfirmation();

        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(context);

        builder.setConfirmationRequired(requireConfirmation);
        // Limited to strong biometrics to match the BIOMETRIC_STRONG checks in
        // hasEnrolledBiometrics and isSupported.
        builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG);

        if (subTitle != null) {
            builder.setSubtitle(subTitle);
        }

        if (biometricPromptDescription != null) {
            builder.setDescription(biometricPromptDescription);
        }

        builder.setTitle(promptCustomizationInfo.getLocalizedTitle());
        // The cancel button is fed back as a platform USER_CANCELED error, so it goes through the
        // same event queue and ends as CancelReason.USER_INPUT.
        builder.setNegativeButton(promptCustomizationInfo.getCancelButtonTitle(),
                this.context.getMainExecutor(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancel button clicked");
                    }
                });
        this.biometricPrompt = builder.build();
    }

    @Override
    protected void decryptAsync(String alias, byte[] encrypted, AuthenticationCallback callback) {
        try {
            checkSupported();
            // While a prompt is still showing, for example after an incorrect-input report, no
            // second prompt is built; the existing callback is retargeted and given the next
            // queued event.
            if (!this.promptOpen) {
                Logger.debug(TAG2, "Setting up biometric prompt for decrypt");
                // The cipher is fetched before the callback is replaced, so a failure here leaves
                // the previous decryptCallback in place.
                Cipher cipher = cryptoHelper.getDecryptionCipher(alias);
                decryptCallback = new DecryptCallback(callback, encrypted);
                authenticate(new BiometricPrompt.CryptoObject(cipher), decryptCallback);
            } else {
                Logger.debug(TAG2, "Biometric prompt already open, refreshing listeners");
                decryptCallback.refreshListeners(callback, encrypted);
                // refreshListeners has cleared finished, so the next queued event, if there is
                // one, goes to the new caller.
                decryptCallback.processNextEvent();
            }
        } catch (AuthenticatorException ex) {
            // The int 1 passed here reaches the caller as the second code of the SdkError.
            callback.authenticateError(ex.getErrorCode(), 1);
        } catch (SecurityException e) {
            Logger.error(TAG2, "Caught security exception", e);
            callback.authenticateError(AuthenticatorError.NO_PERMISSION_TO_USE_SENSOR, 1);
        } catch (RuntimeException e) {
            Logger.error(TAG2, "Caught runtime exception", e);
            // Keystore invalidation arrives wrapped as the cause of a runtime exception.
            // IllegalArgumentException is reported with 0 rather than 1.
            if (e.getCause() != null && e.getCause() instanceof KeyPermanentlyInvalidatedException) {
                callback.authenticateError(AuthenticatorError.KEY_INVALIDATED, 1);
            } else if (e instanceof IllegalArgumentException) {
                callback.authenticateError(AuthenticatorError.ILLEGAL_ARGUMENT, 0);
            } else {
                callback.authenticateError(AuthenticatorError.GENERIC_ERROR, 1);
            }
        }
    }

    @Override
    protected String encryptSync(String alias, byte[] plainText) {
        // No prompt is involved; only sign and decrypt need user authentication.
        return cryptoHelper.encrypt(alias, plainText);
    }


    @Override
    protected void signAsync(String alias, byte[] challenge, AuthenticationCallback callback) {
        try {
            checkSupported();
            if (!this.promptOpen) {
                Logger.debug(TAG2, "Setting up biometric prompt to sign challenge");
                // Unlike decrypt, the callback is replaced before the key lookup, so a failing
                // getSignature still swaps in the new signCallback.
                signCallback = new SignCallback(callback, challenge);
                Signature signature = cryptoHelper.getSignature(alias);
                authenticate(new BiometricPrompt.CryptoObject(signature), signCallback);

            } else {
                Logger.debug(TAG2, "Biometric prompt already open, refreshing listener");
                signCallback.refreshListeners(callback, challenge);
                signCallback.processNextEvent();
            }
        } catch (AuthenticatorException ex) {
            callback.authenticateError(ex.getErrorCode(), 1);
        } catch (SecurityException e) {
            Logger.error(TAG2, "Caught security exception", e);
            callback.authenticateError(AuthenticatorError.NO_PERMISSION_TO_USE_SENSOR, 1);
        } catch (RuntimeException e) {
            Logger.error(TAG2, "Caught runtime exception", e);
            if (e.getCause() != null && e.getCause() instanceof KeyPermanentlyInvalidatedException) {
                callback.authenticateError(AuthenticatorError.KEY_INVALIDATED, 1);
            } else if (e instanceof IllegalArgumentException) {
                callback.authenticateError(AuthenticatorError.ILLEGAL_ARGUMENT, 0);
            } else {
                callback.authenticateError(AuthenticatorError.GENERIC_ERROR, 1);
            }
        }
    }

    /**
     * The order matters: a new signal, then a prompt wired to this callback, then the start call.
     * Platform callbacks run on the main executor, and promptOpen is set only after authenticate
     * has returned without throwing.
     */
    protected void authenticate(final BiometricPrompt.CryptoObject crypto, final PromptCallback callback) {
        cancellationSignal = new CancellationSignal();
        buildPrompt(callback);
        this.biometricPrompt.authenticate(crypto, cancellationSignal, this.context.getMainExecutor(), callback);
        this.promptOpen = true;
    }

    /**
     * On success, decrypts the stored data with the cipher that the platform has unlocked.
     */
    private class DecryptCallback extends PromptCallback {

        public DecryptCallback(AuthenticationCallback callback, byte[] challenge) {
            super(callback, challenge);
        }

        @Override
        public void handleAuthenticationSuccess2(BiometricPrompt.AuthenticationResult result) {
            Logger.debug(TAG2, "handleAuthenticationSuccess()");
            // State is cleared before the crypto work, so a failure below still leaves the prompt
            // marked as closed and the callback as done.
            BiometricPromptAuthenticator.this.promptOpen = false;
            finished = true;
            try {
                Cipher cipher = result.getCryptoObject().getCipher();
                String cipherText = BiometricPromptAuthenticator.this.cryptoHelper.decrypt(cipher, challenge);
                callback.authenticationSuccess(cipherText, null);
            } catch (Throwable t) { // Catches anything, treated as KEY_INVALIDATED
                Logger.error(TAG2, "Failed to decrypt challenge, treat as key invalidation", t);
                callback.authenticateError(AuthenticatorError.KEY_INVALIDATED, 1);
            }
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            Logger.debug(TAG2, "onAuthenticationSucceeded() decrypt");
            ((EventQueue) eventQueue).addSuccessEvent(EventType.AUTH_SUCCESS, result);
            processNextEvent();
        }
    }

    private class SignCallback extends PromptCallback {

        public SignCallback(AuthenticationCallback callback, byte[] challenge) {
            super(callback, challenge);
        }

        @Override
        public void handleAuthenticationSuccess2(BiometricPrompt.AuthenticationResult result) {
            Logger.debug(TAG2, "onAuthenticationSucceeded()");
            BiometricPromptAuthenticator.this.promptOpen = false;
            finished = true;
            try {
                Signature signature = result.getCryptoObject().getSignature();
                // Signs the stored challenge with the Signature the platform has unlocked and
                // passes the result string on.
                String signedChallenge = BiometricPromptAuthenticator.this.cryptoHelper.sign(signature, challenge);
                callback.authenticationSuccess(signedChallenge, null);
            } catch (Throwable t) { // Catches anything, treated as KEY_INVALIDATED
                Logger.error(TAG2, "Failed to sign challenge, treat as key invalidation", t);
                callback.authenticateError(AuthenticatorError.KEY_INVALIDATED, 1);
            }
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            ((EventQueue) eventQueue).addSuccessEvent(EventType.AUTH_SUCCESS, result);
            processNextEvent();
        }
    }

    /**
     * * Abstract callback implementation with common handling for biometric prompt callbacks.
     * Takes care of routing failures/errors to the corresponding callbacks
     */
    protected abstract class PromptCallback extends BiometricPrompt.AuthenticationCallback {
        /**
         * callback and challenge are swapped by refreshListeners. errorReported lets only the
         * first platform error into the queue. failedAttempts counts the failed matches since the
         * last error report.
         */
        AuthenticationCallback callback;
        byte[] challenge;
        private boolean errorReported = false;
        private int failedAttempts = 0;

        /**
         * Once true, processNextEvent discards the events it takes from the queue until
         * refreshListeners clears the flag.
         */
        protected boolean finished;
        //a queue of events that have occured during flow execution
        protected Queue<BiometricEvent> eventQueue;

        public PromptCallback(AuthenticationCallback callback, byte[] challenge) {
            this.callback = callback;
            this.challenge = challenge;
            this.eventQueue = new EventQueue();
            this.finished = false;
        }

        /**
         * Process the next event from the queue
         */
        protected void processNextEvent() {
            // Locks the queue because platform callbacks on the main executor and refresh calls
            // from the requesting thread can both drain it.
            synchronized (this.eventQueue) {
                BiometricEvent event = eventQueue.poll();
                // The event is polled before the finished check, so an event taken while finished
                // is dropped rather than kept for later.
                if (event == null || this.finished) {
                    return; //don't process any events if done
                }
                switch (event.type) {
                    case AUTH_SUCCESS:
                        handleAuthenticationSuccess2(event.result);
                        break;
                    case AUTH_ERROR:
                        //just handle it individually
                        handleAuthenticationError2(event.errorCode, event.message);
                        break;
                    case AUTH_FAIL:
                        //collapse all further attempts into one - they are treated the same anyway
                        while (eventQueue.peek() != null && eventQueue.peek().type == EventType.AUTH_FAIL) {
                            eventQueue.poll();
                        }
                        handleIncorrectInput();
                        break;
                    default:
                        Logger.warn(TAG2, "Unhandled biometric event type");
                }
            }
        }

        /**
         * call when authentication succeeded and cryptoobject is returned
         *
         * @param result
         */
        public abstract void handleAuthenticationSuccess2(BiometricPrompt.AuthenticationResult result);

        /**
         * Handles incorrect input - fingerprint pressed on the fingerprint sensor does not match
         * the ones that are registered
         */
        public void handleIncorrectInput() {
            // A single failed match shows the path: failedAttempts goes from 0 to 1, and
            // notifyError reports DEVICE_BIOMETRICS_INCORRECT_INPUT with 1, which the adapter
            // turns into SdkError(81, 1, ...). promptOpen stays true, so the next request reuses
            // this callback.
            notifyError(AuthenticatorError.DEVICE_BIOMETRICS_INCORRECT_INPUT);
        }

        public void handleAuthenticationError2(int errorCode, CharSequence errString) {
            Logger.info(TAG2, "handleAuthenticationError(): " + errString);
            // A platform error ends the session, so the next request builds a new prompt.
            BiometricPromptAuthenticator.this.promptOpen = false;
            switch (errorCode) {
                case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
                case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
                    // The lockout itself is counted as one more attempt in the number reported
                    // with the error.
                    failedAttempts++;
                    notifyError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT == errorCode
                            ? AuthenticatorError.OS_LOCK_TEMPORARY
                            : AuthenticatorError.OS_LOCK_PERMANENT);
                    break;
                case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
                    //user input
                    notifyCancelled(CancelReason.USER_INPUT);
                    break;
                case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
                    Logger.debug(TAG2, "operation internally cancelled");
                    // A cancellation that the code requested through cancelAuthentication is not
                    // reported; only one it did not request becomes UNKNOWN.
                    if (cancellationSignal == null || !cancellationSignal.isCanceled()) {
                        notifyCancelled(CancelReason.UNKNOWN);
                    }
                    break;
                case BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT:
                    //timeout
                    notifyCancelled(CancelReason.TIMEOUT);
                    break;
                default:
                    // Codes not listed, such as hardware errors, become GENERIC_ERROR, which the
                    // adapter reports as code 65535.
                    Logger.warn(TAG2, String.format(Locale.US, "Unhandled error: %s (%d) ", errString, errorCode));
                    notifyError(AuthenticatorError.GENERIC_ERROR);
            }
        }

        /**
         * Notifies a biometric operation has been cancelled
         *
         * @param cancelReason
         */
        private void notifyCancelled(CancelReason cancelReason) {
            // finished is set before the caller is notified, so events arriving during the
            // callback are discarded.
            this.finished = true;
            callback.authenticateCancelled(cancelReason);
        }

        /**
         * Notifies for error during biometric operation.
         *
         * @param reason
         */
        private void notifyError(AuthenticatorError reason) {
            this.finished = true;
            // The count is read and reset before delivery, so each failure is reported exactly
            // once.
            int attempts = failedAttempts;
            failedAttempts = 0;
            callback.authenticateError(reason, attempts);
        }

        /**
         * Refresh the cached callback and data references and reset the finished state. This is done
         * whenever authentication is requested again while the biometric prompt is still open.
         */
        public void refreshListeners(AuthenticationCallback callback, byte[] data) {
            // errorReported and failedAttempts are left unchanged, so failures keep counting
            // across refreshes and a second platform error is still ignored.
            this.callback = callback;
            this.challenge = data;
            this.finished = false;
        }


        //Event handling
        @Override
        public void onAuthenticationError(final int errorCode, final CharSequence errString) {
            Logger.info(TAG2, "onAuthenticationError(): " + errString);
            // A new PromptCallback is created for each prompt, so each prompt reports at most one
            // error.
            if (errorReported) {
                return;
            }
            errorReported = true;
            ((EventQueue) eventQueue).addErrorEvent(EventType.AUTH_ERROR, errorCode, errString);
            processNextEvent();
        }

        @Override
        public void onAuthenticationFailed() {
            Logger.verbose(TAG2, "onAuthenticationFailed()");
            // The counter goes up before the event is queued, so the count reported includes this
            // failure.
            failedAttempts++;
            ((EventQueue) eventQueue).addFailEvent(EventType.AUTH_FAIL);
            processNextEvent();
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            // Help messages are only logged; they neither end the operation nor reach the caller.
            Logger.verbose(TAG2, "onAuthenticationHelp(): " + helpString);
        }
    }

    /**
     * Success events carry only the result. Error events carry the code and message. Fail events
     * use -1 and "" as fillers for the fields they don't use.
     */
    class BiometricEvent {
        EventType type;
        BiometricPrompt.AuthenticationResult result;
        int errorCode;
        CharSequence message;

        public BiometricEvent(EventType type, BiometricPrompt.AuthenticationResult result, int errorCode, CharSequence message) {
            this.type = type;
            this.result = result;
            this.errorCode = errorCode;
            this.message = message;
        }

        public BiometricEvent(EventType eventType, BiometricPrompt.AuthenticationResult cryptoObject) {
            this(eventType, cryptoObject, -1, "");
        }

        public BiometricEvent(EventType eventType, int errorCode, CharSequence message) {
            this(eventType, null, errorCode, message);
        }

        public BiometricEvent(EventType eventType) {
            this(eventType, null, -1, "");
        }
    }

    /**
     * A LinkedList used as a first-in, first-out queue; the helpers only build the matching kind
     * of BiometricEvent.
     */
    class EventQueue extends LinkedList<BiometricEvent> {
        public void addFailEvent(EventType type) {
            this.add(new BiometricEvent(type));
        }

        public void addErrorEvent(EventType type, int errorCode, CharSequence message) {
            this.add(new BiometricEvent(type, errorCode, message));
        }

        public void addSuccessEvent(EventType type, BiometricPrompt.AuthenticationResult result) {
            this.add(new BiometricEvent(type, result));
        }
    }

    /**
     * Internal types of events which an execution flow can generate
     */
    enum EventType {
        /**
         * Each type has its own handler in processNextEvent; AUTH_FAIL events in a row are merged
         * there.
         */
        AUTH_SUCCESS,
        AUTH_ERROR,
        AUTH_FAIL
    }
}
