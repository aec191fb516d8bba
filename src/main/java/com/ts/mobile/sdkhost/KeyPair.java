package com.ts.mobile.sdkhost;

import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;

import org.json.JSONObject;

/**
 * A key pair the host holds for the engine: signs, encrypts and decrypts hex data, and wraps and
 * unwraps other keys.
 */
public interface KeyPair {
    String getTag();

    KeyClass getKeyClass();

    KeyBiometricProtectionMode getBioProtected();

    JSONObject publicKeyToJson();

    Promise<String, AuthenticationError> signHex(String hexData);

    Promise<String, AuthenticationError> encrypt(String hexData);

    Promise<String, AuthenticationError> decrypt(String hexData);

    Promise<String, AuthenticationError> wrapSymmetricKey(SymmetricKey sourceKey);

    Promise<SymmetricKey, AuthenticationError> unwrapSymmetricKeyHex(String encryptedKeyHex, KeyClass keyClass);

    Promise<KeyPair, AuthenticationError> unwrapAsymmetricKeyPairFromPrivateKeyHex(String encryptedPrivateKeyHex, KeyClass keyClass);

    void setBiometricPromptInfo(BiometricPromptInfo info, UIHandler handler, UIAuthenticatorSession<FingerprintInput> authenticatorSession);

    void closeKeyPair();
}
