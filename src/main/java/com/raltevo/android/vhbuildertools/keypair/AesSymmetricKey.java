/*
 * Wraps raw secret bytes as an AES key behind the SDK's SymmetricKey interface and hands the
 * actual encryption and decryption to an injected Encryptor. Both operations take hex input, run
 * synchronously and return a Promise that is already settled, rejecting with an Internal error on
 * any failure. The key class fixed at construction sets the Encryptor's forceNoHMAC argument:
 * NoIntegrityAES passes true and GeneralPurposeAES passes false. No other class is accepted by the
 * constructor or by create.
 */
package com.raltevo.android.vhbuildertools.keypair;

import com.raltevo.android.vhbuildertools.async.ByteStrings;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.SymmetricKey;

import java.nio.charset.Charset;

import javax.crypto.spec.SecretKeySpec;

public class AesSymmetricKey implements SymmetricKey {
    private KeyClass keyClass;
    private Encryptor cipher;
    private SecretKeySpec secretKey;

    private static final String logTag = Logger.tagFor(AesSymmetricKey.class);

    /**
     * Any class other than the two AES ones throws IllegalArgumentException, so every instance
     * that gets built has secretKey set.
     */
    public AesSymmetricKey(KeyClass keyClass, Encryptor cipher, byte[] secret) {
        this.keyClass = keyClass;
        this.cipher = cipher;
        switch (keyClass) {
            case GeneralPurposeAES:
            case NoIntegrityAES:
                secretKey = new SecretKeySpec(secret, "AES");
                break;
            default:
                throw new IllegalArgumentException("Unhandled symmetric key class: " + keyClass.name());
        }
    }

    /**
     * Applies the same class check as the constructor but returns the SymmetricKey interface type.
     */
    public static SymmetricKey create(KeyClass keyClass, Encryptor cipher, byte[] secret) {
        switch (keyClass) {
            case NoIntegrityAES:
            case GeneralPurposeAES:
                return new AesSymmetricKey(keyClass, cipher, secret);
            default:
                throw new IllegalArgumentException("Unhandled key class: " + keyClass.name());
        }
    }

    public byte[] getEncodedKey()
    {
        return secretKey.getEncoded();
    }

    @Override
    public Promise<String, AuthenticationError> decrypt(
            String input,
            String contentType) {
        Promise<String, AuthenticationError> promise = new Promise<>();

        switch (keyClass) {
            case GeneralPurposeAES:
            case NoIntegrityAES:
                try {
                    // The hex input is decoded to bytes and read as UTF-8 text, because the
                    // Encryptor's decrypt takes a String; for example, hex "6162" becomes "ab".
                    String encoded = new String(ByteStrings.hexToBytes(input), Charset.forName("UTF-8"));
                    boolean forceNoHMAC = (keyClass == KeyClass.NoIntegrityAES);
                    // The Encryptor's plaintext bytes are converted with ByteStrings.fromBytes
                    // before the promise resolves.
                    promise.resolve(ByteStrings.fromBytes (cipher.decrypt(encoded, secretKey, forceNoHMAC)));
                } catch (Throwable t) {
                    Logger.logWarning(logTag, "Decryption failed", t);
                    promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "operation failed" ));
                }
                break;
            default:
                Logger.logDebug(logTag, "Unhandled key class: " + keyClass.name());
                promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "operation cannot complete"));
                break;
        }
        return promise;
    }

    @Override
    public Promise<String, AuthenticationError> encrypt(String input) {
        final Promise<String, AuthenticationError> promise = new Promise<>();

        switch (keyClass) {
            case GeneralPurposeAES:
            case NoIntegrityAES:
                try {
                    boolean forceNoHMAC = (keyClass == KeyClass.NoIntegrityAES);
                    // The Encryptor gets the hex input as raw bytes, and the bytes of its result
                    // go through ByteStrings.fromBytes. Unlike decrypt, a failure here puts the
                    // exception message into the rejection.
                    promise.resolve(ByteStrings.fromBytes(cipher.encrypt(ByteStrings.hexToBytes(input), secretKey, forceNoHMAC).getBytes()));
                } catch (Throwable t) {
                    promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Encryption failed: " + t.getMessage()));
                }
                break;
            default:
                promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unhandled key class: " + keyClass.name()));
                break;
        }
        return promise;
    }

    @Override
    public KeyBiometricProtectionMode getBioProtected() {
        return KeyBiometricProtectionMode.None;
    }

    @Override
    public KeyClass getKeyClass() {
        return keyClass;
    }

    @Override
    public String getTag() {
        // Every instance returns this same fixed string, and no per-key tag is stored.
        return "<volatile>";
    }
}
