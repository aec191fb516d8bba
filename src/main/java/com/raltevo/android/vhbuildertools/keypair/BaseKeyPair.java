/*
 * Wraps a Java public/private key pair behind the SDK KeyPair contract, with subclasses naming the
 * algorithms through cipherAlgorithm, keyAlgorithm, signatureAlgorithm and publicKeyType. Keys
 * come from KeySpecs, a hex X.509 or PKCS#8 encoding, a pipe-joined Base64 export, or fresh
 * generation. Each public operation decodes hex, runs a protected byte helper (decryptBytes,
 * encryptBytes or signBytes) and returns hex in a Promise that is already settled when it is
 * returned. Unwrapping decrypts with this pair and builds a new key that carries the same
 * sdkParams.
 */
package com.raltevo.android.vhbuildertools.keypair;

import android.util.Base64;

import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.async.ByteStrings;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdkhost.BiometricPromptInfo;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseKeyPair implements com.ts.mobile.sdkhost.KeyPair {
    private static final String TAG = Logger.tagOf(BaseKeyPair.class);

    /**
     * Either half may stay null, since the spec and hex constructors set only the parts they are
     * given.
     */
    protected PublicKey publicKey;
    protected PrivateKey privateKey;
    /**
     * Not used by the operations here; it is only handed on to keys built by the unwrap methods.
     */
    private Encryptor sdkParams;

    /**
     * A null spec leaves that half null, which is how EcKeyPair makes a private-only pair from a
     * scalar. keyAlgorithm() runs during construction, before subclass fields are set, so
     * overrides must return a constant.
     */
    protected BaseKeyPair(KeySpec privateKeySpec, KeySpec publicKeySpec, Encryptor sdkParams)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        this(sdkParams);
        KeyFactory factory = KeyFactory.getInstance(keyAlgorithm());
        privateKey = (privateKeySpec != null) ? factory.generatePrivate(privateKeySpec) : null;
        publicKey = (publicKeySpec != null) ? factory.generatePublic(publicKeySpec) : null;
    }

    /**
     * A null encoding generates a fresh pair with the provider defaults for keyAlgorithm().
     * Otherwise the hex becomes an X.509 public key when publicOnly is set, or a PKCS#8 private
     * key when it is not, and only that half is set.
     */
    protected BaseKeyPair(String encoding, boolean publicOnly, Encryptor sdkParams)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        this(sdkParams);
        if (encoding == null) {
            java.security.KeyPair kp = KeyPairGenerator.getInstance(keyAlgorithm()).generateKeyPair();
            privateKey = kp.getPrivate();
            publicKey = kp.getPublic();
        } else {
            KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm());
            if (publicOnly) {
                publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(ByteStrings.fromHex(encoding)));
            } else {
                privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(ByteStrings.fromHex(encoding)));
            }
        }
    }

    /**
     * Reads the exportKeyPair form: public Base64, then a pipe, then private Base64. The pipe is
     * escaped because split takes a regex. Split drops trailing empty parts, so "abc|" yields one
     * part and is rejected like input with no pipe or with two pipes.
     */
    protected BaseKeyPair(String keyPairEncoding, Encryptor sdkParams) throws GeneralSecurityException {
        this(sdkParams);
        String[] keyEncoding = keyPairEncoding.split("\\|");
        if (keyEncoding.length != 2) {
            throw new InvalidKeySpecException("Not enough key components");
        }

        KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm());
        publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(keyEncoding[0], 0)));
        privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(keyEncoding[1], 0)));
    }

    protected BaseKeyPair(Encryptor sdkParams) {
        this.sdkParams = sdkParams;
    }

    /**
     * Only FidoECCSigningKey is accepted, yielding a private-only EcKeyPair; other classes throw
     * GeneralSecurityException. data must be at most 33 bytes, because a longer array makes the
     * copy offset negative and arraycopy throws IndexOutOfBoundsException. Example: 32 bytes
     * starting with 0xFF land at offset 1, so d is read as 0x00FF... and stays positive.
     */
    public static KeyPair keyPairFromBytes(KeyClass keyClass, byte[] data, Encryptor sdkParams) throws GeneralSecurityException {
        byte[] secretD = new byte[33];
        // Right-align into 33 bytes so the leading zero byte keeps the value positive
        System.arraycopy(data, 0, secretD, secretD.length - data.length, data.length);

        switch (keyClass) {
            case FidoECCSigningKey:
                return new EcKeyPair(new BigInteger(secretD), sdkParams);
            default:
                throw new GeneralSecurityException("Cannot unwrap key of class " + keyClass);
        }
    }

    /**
     * Inverse of the (String, Encryptor) constructor, and it needs both halves. Flag 0 is
     * Base64.DEFAULT, which may insert line breaks but never a pipe, so the separator stays
     * unique.
     */
    public String exportKeyPair() {
        return Base64.encodeToString(publicKey.getEncoded(), 0) + "|"
                + Base64.encodeToString(privateKey.getEncoded(), 0);
    }

    protected abstract String cipherAlgorithm();

    /**
     * Nothing is held open, so closing changes nothing.
     */
    @Override
    public void closeKeyPair() {
    }

    protected abstract String keyAlgorithm();

    @Override
    public Promise<String, AuthenticationError> decrypt(String hexData) {
        Promise<String, AuthenticationError> promise = new Promise<>();
        try {
            promise.resolve(ByteStrings.toHex(decryptBytes(ByteStrings.fromHex(hexData))));
        } catch (GeneralSecurityException e) {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal,
                    "Unable to decrypt: " + e.getMessage()));
        }
        return promise;
    }

    protected abstract String publicKeyType();

    @Override
    public Promise<String, AuthenticationError> encrypt(String hexData) {
        Promise<String, AuthenticationError> promise = new Promise<>();
        try {
            promise.resolve(ByteStrings.toHex(encryptBytes(ByteStrings.fromHex(hexData))));
        } catch (GeneralSecurityException e) {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal,
                    "Unable to encrypt: " + e.getMessage()));
        }
        return promise;
    }

    protected abstract String signatureAlgorithm();

    /**
     * Base path through a JCA Cipher named by cipherAlgorithm(), taking the result from doFinal.
     * EcKeyPair overrides this and encryptBytes with its own scheme.
     */
    protected byte[] decryptBytes(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(cipherAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        cipher.update(data);
        return cipher.doFinal();
    }

    @Override
    public KeyBiometricProtectionMode getBioProtected() {
        return KeyBiometricProtectionMode.None;
    }

    @Override
    public String getTag() {
        return "<volatile>";
    }

    protected byte[] encryptBytes(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(cipherAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        cipher.update(data);
        return cipher.doFinal();
    }

    protected byte[] signBytes(byte[] data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance(signatureAlgorithm());
        signature.initSign(privateKey);
        signature.update(data);
        return signature.sign();
    }

    @Override
    public JSONObject publicKeyToJson() {
        JSONObject out = new JSONObject();
        try {
            out.put("key", Base64.encodeToString(publicKey.getEncoded(), 0));
            out.put("type", publicKeyType());
        } catch (JSONException e) {
            Logger.error(TAG, "Error obtaining public key JSON representation", e);
            return null;
        }

        return out;
    }

    @Override
    public void setBiometricPromptInfo(BiometricPromptInfo info, UIHandler handler, UIAuthenticatorSession<FingerprintInput> authenticatorSession) {
        // do nothing
    }

    @Override
    public Promise<String, AuthenticationError> signHex(String hexData) {
        Promise<String, AuthenticationError> promise = new Promise<>();
        try {
            promise.resolve(ByteStrings.toHex(signBytes(ByteStrings.fromHex(hexData))));
        } catch (GeneralSecurityException e) {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal,
                    "Unable to sign: " + e.getMessage()));
        }
        return promise;
    }

    @Override
    public Promise<KeyPair, AuthenticationError> unwrapAsymmetricKeyPairFromPrivateKeyHex(String encryptedPrivateKeyHex, KeyClass keyClass) {
        Promise<KeyPair, AuthenticationError> promise = new Promise<>();
        try {
            promise.resolve(keyPairFromBytes(keyClass, decryptBytes(ByteStrings.fromHex(encryptedPrivateKeyHex)), sdkParams));
        } catch (GeneralSecurityException e) {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal,
                    "Unable to decrypt: " + e.getMessage()));
        }
        return promise;
    }

    @Override
    public Promise<SymmetricKey, AuthenticationError> unwrapSymmetricKeyHex(String encryptedKeyHex, KeyClass keyClass) {
        Promise<SymmetricKey, AuthenticationError> promise = new Promise<>();
        try {
            byte[] encodedKey = decryptBytes(ByteStrings.fromHex(encryptedKeyHex));
            promise.resolve(AesSymmetricKey.create(keyClass, sdkParams, encodedKey));
        } catch (GeneralSecurityException e) {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal,
                    "Unable to unwrap: " + e.getMessage()));
        }
        return promise;
    }

    @Override
    public Promise<String, AuthenticationError> wrapSymmetricKey(SymmetricKey sourceKey) {
        Promise<String, AuthenticationError> promise = new Promise<>();
        try {
            if (sourceKey instanceof AesSymmetricKey) {
                byte[] wrapped = encryptBytes(((AesSymmetricKey) sourceKey).getEncodedKey());
                promise.resolve(ByteStrings.toHex(wrapped));
            } else {
                promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal,
                        "Unable to wrap symmetric key of type " + sourceKey.getClass() + " (" + sourceKey.getKeyClass() + ")"));
            }
        } catch (GeneralSecurityException e) {
            promise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal,
                    "Unable to wrap: " + e.getMessage()));
        }
        return promise;
    }
}
