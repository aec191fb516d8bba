/*
 * Represents a device-held key pair whose signing, decryption and encryption are done by an
 * injected CryptoProvider, which may show a biometric prompt before it answers. Each operation
 * returns a Promise that the provider's callback later resolves, rejects with a mapped biometric
 * error, or rejects as UserCanceled. setBiometricPromptInfo has to come before signing or
 * decrypting if a prompt controller is wanted, because both read the stored prompt info, UI
 * handler and session to build one lazily. closeKeyPair uses that controller or the
 * awaitingConfirmation flag to cancel a pending prompt. The public key is converted to JSON once
 * in the constructor, and decrypted output can become a new key pair through BaseKeyPair.
 */
package com.raltevo.android.vhbuildertools.keypair;

import com.raltevo.android.vhbuildertools.biometric.BaseBiometricAuthenticator;
import com.raltevo.android.vhbuildertools.biometric.BiometricPromptAuthenticator;
import com.raltevo.android.vhbuildertools.codec.Base64Util;
import com.raltevo.android.vhbuildertools.async.ByteStrings;
import com.raltevo.android.vhbuildertools.async.PromiseCallback;
import com.raltevo.android.vhbuildertools.crypto.CryptoProvider;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.ts.common.api.core.Error;
import com.ts.common.internal.core.external_authenticators.FingerprintCryptographyProvider;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.sdk.FingerprintPromptController;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdkhost.BiometricPromptInfo;
import com.ts.mobile.sdkhost.Consts;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class BiometricKeyPair implements KeyPair {
    private KeyClass keyClass;
    private String tag;
    private KeyBiometricProtectionMode bioProtection;
    private org.json.JSONObject publicKeyJson;
    private CryptoProvider cryptoProvider;
    private Encryptor cipher;
    private UIHandler uiHandler;
    private UIAuthenticatorSession<FingerprintInput> authenticatorSession;
    /**
     * Set when sign or decrypt starts on a BaseBiometricAuthenticator provider; closeKeyPair
     * cancels only while it is true and then clears it.
     */
    private boolean awaitingConfirmation;

    private BiometricPromptInfo promptInfo;

    /**
     * Built on the first sign or decrypt that has a FingerprintCryptographyProvider and a non-null
     * UI handler, then reused: later calls only show it again.
     */
    private FingerprintPromptController promptController = null;
    private static final String logTag = Logger.tagFor(BiometricKeyPair.class);


    public BiometricKeyPair(String tag, KeyClass keyClass, KeyBiometricProtectionMode bioProtection, CryptoProvider cryptoProvider, Encryptor.KeyData keyData, Encryptor cipher) {
        this.keyClass = keyClass;
        this.tag = tag;
        this.bioProtection = bioProtection;
        this.cryptoProvider = cryptoProvider;
        this.cipher = cipher;
        // Computed once here; if the conversion fails the field stays null, and publicKeyToJson
        // then returns null.
        publicKeyJson = buildPublicKeyJson(keyClass, keyData);
        this.awaitingConfirmation = false;
    }

    // Maps core error codes to internal biometric error codes where known
    public static AuthenticationError toAuthenticationError(Error error) {
        Integer internalError;
        switch (error.getErrorCode()) {
            case 9:
                internalError = Consts.InternalErrorBiometricKeyStoreError;
                break;
            case 47:
                internalError = Consts.InternalErrorBiometricOsLockPermanent;
                break;
            case 48:
                internalError = Consts.InternalErrorBiometricOsLockTemporary;
                break;
            case 80:
                internalError = Consts.InternalErrorBiometricNotConfigured;
                break;
            case 81:
                internalError = Consts.InternalErrorWrongBiometric;
                break;
            case 84:
                internalError = Consts.InternalErrorBiometricInvalidated;
                break;
            default:
                internalError = null;
                break;
        }

        // For the six listed codes the result is an Internal error whose data holds the matching
        // constant under internal_error and the failure count under num_failures; for example,
        // code 81 yields internal_error = Consts.InternalErrorWrongBiometric.
        if (internalError != null) {

            AuthenticationErrorImpl reportError = new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, error.getMessage());
            reportError.putData("internal_error", internalError);
            reportError.putData("num_failures", error.getUnderlyingFailureCount());

            return reportError;
        }
        else {
            // Codes not in the list are wrapped as they are by AuthenticationErrorImpl's Error
            // constructor, with no extra data.
            return new AuthenticationErrorImpl(error);
        }
    }

    private JSONObject buildPublicKeyJson(KeyClass keyClass, Encryptor.KeyData keyData) {
        JSONObject pubKeyJson = new JSONObject();
        try {
            switch (keyClass) {

                // FIDO keys arrive as Base64 DER in X.509 form; they are parsed into an
                // ECPublicKey and re-encoded by EcKeyPair.encodePublicKey, so the JSON holds the
                // raw form tagged ecraw.
                case FidoECCSigningKey:
                    // convert DER to RAW
                    byte[] pkDer = Base64Util.decode(keyData.getKey(), 0);
                    ECPublicKey ecPublicKey = (ECPublicKey)KeyFactory.getInstance("EC")
                            .generatePublic(new X509EncodedKeySpec(pkDer));
                    pubKeyJson.put("key", Base64Util.encode(EcKeyPair.encodePublicKey(ecPublicKey), 0));
                    pubKeyJson.put("type", "ecraw"); // raw ecc
                    break;
                default:
                    // Other classes pass the provider's key string and type through unchanged.
                    pubKeyJson.put("key", keyData.getKey());
                    pubKeyJson.put("type", keyData.getType());
                    break;
            }

            return pubKeyJson;
        } catch (JSONException|NoSuchAlgorithmException|InvalidKeySpecException e) {
            Logger.logError(logTag, "Failed to get key data", e);
        }

        return null;
    }

    /**
     * The promise settles only when a CryptoCallback method fires, which can be after this method
     * returns and after the biometric UI finishes.
     */
    private Promise<String, AuthenticationError> signBytes(byte[] data) {

        final Promise<String, AuthenticationError> promise = new Promise<>();

        try {

            if (cryptoProvider instanceof FingerprintCryptographyProvider) {
                // If we've already created a prompt, show it. Otherwise create a prompt controller for it
                if (promptController == null) {
                    // With no UI handler from setBiometricPromptInfo, no controller is made and
                    // signing goes ahead without one. If createFingerprintPromptController returns
                    // null, nothing is set on the provider, and the next call tries again.
                    if (uiHandler != null) {
                        promptController = uiHandler.createFingerprintPromptController(authenticatorSession);
                        if (promptController != null) {
                            ((FingerprintCryptographyProvider) cryptoProvider).setPromptController(promptController);
                            ((FingerprintCryptographyProvider) cryptoProvider)
                                    .setBiometricPromptInfo(promptInfo);
                        }

                    }

                } else {
                    promptController.show();
                }
            } else if (cryptoProvider instanceof BaseBiometricAuthenticator){
                // Marks a confirmation as pending so that closeKeyPair can cancel it.
                awaitingConfirmation = true;
                ((BaseBiometricAuthenticator) cryptoProvider).setBiometricPromptInfo(promptInfo);
            }

            cryptoProvider.sign(getTag(), data, new CryptoProvider.CryptoCallback() {
                @Override
                public void onSuccess(String data) {
                    // FIDO signatures come back as Base64 DER and are reduced to raw form, then
                    // Base64-encoded again; other classes pass the provider string through
                    // unchanged.
                    if (keyClass == KeyClass.FidoECCSigningKey) {
                        // convert the DER signature to raw format
                        byte[] out = EcKeyPair.derToRaw(Base64Util.decode(data, 0));
                        promise.resolve(Base64Util.encode(out, 0));
                    } else {
                        promise.resolve(data);
                    }
                }
                @Override
                public void onError(Error error) {
                    Logger.logDebug(logTag, "failed to sign data: " + error);
                    promise.reject(toAuthenticationError(error));
                }

                @Override
                public void onCancel(String message) {
                    promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.UserCanceled, message));
                }

            });
        } catch (Exception ex) {
            // Failures that happen before any callback, such as the provider throwing, become
            // Internal rejections carrying the exception message.
            Logger.logError(logTag, "failed to sign data", ex);
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, ex.getMessage()));
        }

        return promise;
    }

    @Override
    public void closeKeyPair() {
        // When a controller exists, a FingerprintCryptographyProvider is cancelled through its own
        // cancel(true), and any other provider only has the controller hidden. Without a
        // controller, a pending BiometricPromptAuthenticator confirmation is cancelled. In any
        // other state nothing happens.
        if (promptController != null) {
            if (cryptoProvider instanceof FingerprintCryptographyProvider) {
                ((FingerprintCryptographyProvider) cryptoProvider).cancel(true);
            } else {
                promptController.hide();
            }
        }else if (cryptoProvider instanceof BiometricPromptAuthenticator && awaitingConfirmation) {
            ((BiometricPromptAuthenticator) cryptoProvider).cancelAuthentication(true);
            awaitingConfirmation = false;
        }
    }

    @Override
    public Promise<String, AuthenticationError> decrypt(String input) {

        final Promise<String, AuthenticationError> promise = new Promise<>();

        try {

            // Uses the same prompt preparation as signBytes on the same fields, so a controller
            // built by the first decrypt is reused by a later sign, and the other way round.
            if (cryptoProvider instanceof FingerprintCryptographyProvider) {
                // If we've already created a prompt, show it. Otherwise create a prompt controller for it
                if (promptController == null) {
                    if (uiHandler != null) {
                        promptController = uiHandler.createFingerprintPromptController(authenticatorSession);
                        if (promptController != null) {
                            ((FingerprintCryptographyProvider) cryptoProvider).setPromptController(promptController);
                            ((FingerprintCryptographyProvider) cryptoProvider)
                                    .setBiometricPromptInfo(promptInfo);
                        }
                    }
                } else {
                    promptController.show();
                }
            } else if (cryptoProvider instanceof BaseBiometricAuthenticator){
                awaitingConfirmation = true;
                ((BaseBiometricAuthenticator) cryptoProvider)
                        .setBiometricPromptInfo(promptInfo);
            }

            // The ciphertext comes in as hex; the provider's Base64 result is decoded and
            // converted with ByteStrings.fromBytes.
            cryptoProvider.decrypt(getTag(), ByteStrings.hexToBytes(input), new CryptoProvider.CryptoCallback() {
                @Override
                public void onSuccess(String data) {
                    promise.resolve(ByteStrings.fromBytes(Base64Util.decode(data, 2)));
                }
                @Override
                public void onError(Error error) {
                    Logger.logDebug(logTag, "failed to decrypt data: " + error);
                    promise.reject(toAuthenticationError(error));
                }

                @Override
                public void onCancel(String message) {
                    promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.UserCanceled, message));
                }
            });
        } catch (Exception ex) {
            Logger.logError(logTag, "failed to decrypt data", ex);
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, ex.getMessage()));
        }

        return promise;
    }

    @Override
    public Promise<String, AuthenticationError> encrypt(String data) {
        final Promise<String, AuthenticationError> promise = new Promise<>();

        // Only StdEncryptionKey may encrypt; any other class is rejected at once, without calling
        // the provider.
        if (keyClass != KeyClass.StdEncryptionKey) {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "key doesn't support encryption: " + tag));
            return promise;
        }

        // No prompt preparation happens here, unlike sign and decrypt, so awaitingConfirmation and
        // the controller are left untouched.
        cryptoProvider.encrypt(tag, ByteStrings.hexToBytes(data), new CryptoProvider.CryptoCallback() {
            @Override
            public void onSuccess(String data) {
                promise.resolve(ByteStrings.fromBytes(Base64Util.decode(data, 2)));
            }
            @Override
            public void onError(Error error) {
                promise.reject(toAuthenticationError(error));
            }

            @Override
            public void onCancel(String message) {
                promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.UserCanceled, message));
            }
        });

        return promise;
    }

    @Override
    public KeyBiometricProtectionMode getBioProtected() {
        return bioProtection;
    }

    @Override
    public KeyClass getKeyClass() {
        return keyClass;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public JSONObject publicKeyToJson() {
        return publicKeyJson;
    }

    @Override
    public void setBiometricPromptInfo(BiometricPromptInfo promptInfo, UIHandler uiHandler, UIAuthenticatorSession<FingerprintInput> authenticatorSession) {
        // Only stores the values, which the next sign or decrypt reads. A controller that was
        // already built is kept, so a new UI handler or session does not replace it.
        this.promptInfo = promptInfo;
        this.uiHandler = uiHandler;
        this.authenticatorSession = authenticatorSession;
    }

    @Override
    public Promise<String, AuthenticationError> signHex(String data) {
        final Promise<String, AuthenticationError> promise = new Promise<>();
        // The hex input is signed as bytes, and the Base64 string from signBytes is decoded and
        // then converted with ByteStrings.fromBytes.
        signBytes(ByteStrings.hexToBytes(data)).addCallback(new PromiseCallback<String, AuthenticationError>() {
            @Override
            public void onComplete(String data)
            {
                promise.resolve(ByteStrings.fromBytes(Base64Util.decode(data, 0)));
            }

            @Override
            public void onReject(AuthenticationError reason)
            {
                promise.reject(reason);
            }
        });

        return promise;
    }

    @Override
    public Promise<KeyPair, AuthenticationError> unwrapAsymmetricKeyPairFromPrivateKeyHex(String key, final KeyClass  unwrappedKeyClass) {
        final Promise<KeyPair, AuthenticationError> promise = new Promise<>();

        // Decrypting the wrapped key can bring up the biometric prompt. The result is turned back
        // into bytes and parsed as the requested class by BaseKeyPair.keyPairFromBytes, using this
        // pair's Encryptor.
        decrypt (key).addCallback(new PromiseCallback<String, AuthenticationError>() {
            @Override
            public void onComplete(String data)
            {
                try {
                    KeyPair kp = BaseKeyPair.keyPairFromBytes(unwrappedKeyClass, ByteStrings.hexToBytes(data), cipher);
                    promise.resolve(kp);
                } catch (GeneralSecurityException ex) {
                    // A parse failure becomes an Internal rejection, while rejections from decrypt
                    // are forwarded unchanged.
                    promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, ex.getMessage()));
                }
            }

            @Override
            public void onReject(AuthenticationError reason) {
                promise.reject(reason);
            }
        });
        return promise;
    }

    @Override
    public Promise<SymmetricKey, AuthenticationError> unwrapSymmetricKeyHex(String key, KeyClass unwrappedKeyClass) {
        final Promise<SymmetricKey, AuthenticationError> promise = new Promise<>();
        // Always rejects: this class neither unwraps nor, in wrapSymmetricKey below, wraps
        // symmetric keys.
        promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unsupported operation 'unwrapSymmetricKeyHex' for KeyPair"));
        return promise;
    }

    @Override
    public Promise<String, AuthenticationError> wrapSymmetricKey(SymmetricKey symmetricKey) {
        final Promise<String, AuthenticationError> promise = new Promise<>();
        promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unsupported operation 'wrapSymmetricKey' for KeyPair"));
        return promise;
    }
}
