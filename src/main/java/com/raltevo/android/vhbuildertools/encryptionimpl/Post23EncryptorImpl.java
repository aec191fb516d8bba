package com.raltevo.android.vhbuildertools.encryptionimpl;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.raltevo.android.vhbuildertools.crypto.DecryptionException;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.errors.SdkError;
import com.raltevo.android.vhbuildertools.logging.Logger;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Arrays;

import android.security.keystore.KeyPermanentlyInvalidatedException;

import com.raltevo.android.vhbuildertools.crypto.ConstantTimeEquals;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * Encryptor on the Android key store (API 23 and up): the SDK's storage is sealed with an AES-GCM
 * key; authenticator keys are RSA key pairs that sign and decrypt, optionally only after the user
 * authenticates.
 */
public class Post23EncryptorImpl implements Encryptor {
    private static final String TAG = Logger.createTag(Post23EncryptorImpl.class);
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String STORAGE_KEY_ALIAS = "com.ts.storage.master";
    private static final String AES_MODE = "AES/GCM/NoPadding";
    private static final String RSA_MODE = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final OAEPParameterSpec OAEP = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
    private static final int IV_LENGTH = 12;
    private static final String AES_CBC_MODE = "AES/CBC/PKCS5Padding";
    private static final int CBC_IV_LENGTH = 16;
    private static final int HMAC_LENGTH = 32;
    /** Code of a key store failure, as the host maps it (InternalErrorBiometricKeyStoreError). */
    private static final int KEY_STORE_ERROR = 9;

    private final Context context;

    public Post23EncryptorImpl(Context context) {
        this.context = context;
    }

    private static KeyStore keyStore() throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            return keyStore;
        } catch (java.io.IOException e) {
            throw new GeneralSecurityException(e);
        }
    }

    private static SecretKey storageKey() throws GeneralSecurityException {
        KeyStore keyStore = keyStore();
        if (keyStore.containsAlias(STORAGE_KEY_ALIAS)) {
            return (SecretKey) keyStore.getKey(STORAGE_KEY_ALIAS, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(STORAGE_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    private static String base64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    @Override
    public String encrypt(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, storageKey());
            byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return base64(ByteBuffer.allocate(IV_LENGTH + sealed.length).put(cipher.getIV()).put(sealed).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("storage encryption failed", e);
        }
    }

    @Override
    public byte[] decrypt(String encrypted) throws DecryptionException {
        if (encrypted == null) {
            throw new DecryptionException("nothing stored", null);
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.DECRYPT_MODE, storageKey(), new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new DecryptionException("storage decryption failed", e);
        }
    }

    @Override
    public void generateKey(String alias, KeyGenerationCallback callback, boolean requireUserAuthentication, boolean forceKeyGen) {
        try {
            KeyStore keyStore = keyStore();
            if (!forceKeyGen && keyStore.containsAlias(alias)) {
                callback.onKeyGenerated(keyData(keyStore.getCertificate(alias).getPublicKey()));
                return;
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, KEY_STORE);
            generator.initialize(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setKeySize(2048)
                    .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA1)
                    .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                    .setUserAuthenticationRequired(requireUserAuthentication)
                    .build());
            KeyPair pair = generator.generateKeyPair();
            callback.onKeyGenerated(keyData(pair.getPublic()));
        } catch (GeneralSecurityException | RuntimeException e) {
            Logger.error(TAG, "key generation failed for " + alias, e);
            callback.onError(new SdkError(65535, "key generation failed", e));
        }
    }

    @Override
    public String encrypt(String alias, byte[] plainText) {
        try {
            PublicKey key = keyStore().getCertificate(alias).getPublicKey();
            Cipher cipher = Cipher.getInstance(RSA_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, key, OAEP);
            return base64(cipher.doFinal(plainText));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encryption with " + alias + " failed", e);
        }
    }

    @Override
    public Cipher getDecryptionCipher(String alias) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_MODE);
            cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore().getKey(alias, null), OAEP);
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("no decryption cipher for " + alias, e);
        }
    }

    @Override
    public String decrypt(Cipher cipher, byte[] encrypted) {
        try {
            return base64(cipher.doFinal(encrypted));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("decryption failed", e);
        }
    }

    @Override
    public Signature getSignature(String alias) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign((PrivateKey) keyStore().getKey(alias, null));
            return signature;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("no signature for " + alias, e);
        }
    }

    @Override
    public String sign(Signature signature, byte[] challenge) {
        try {
            signature.update(challenge);
            return base64(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("signing failed", e);
        }
    }

    private static KeyData keyData(PublicKey key) {
        return new KeyData(base64(key.getEncoded()), key.getAlgorithm());
    }

    @Override
    public void initialize() {
        try {
            storageKey();
        } catch (GeneralSecurityException | RuntimeException e) {
            Logger.error(TAG, "key store unavailable", e);
        }
    }

    @Override
    public void sign(String alias, byte[] challenge, CryptoCallback callback) {
        try {
            callback.onSuccess(sign(getSignature(alias), challenge));
        } catch (RuntimeException e) {
            callback.onError(new SdkError(KEY_STORE_ERROR, "signing with " + alias + " failed", e));
        }
    }

    @Override
    public void encrypt(String alias, byte[] plainText, CryptoCallback callback) {
        try {
            callback.onSuccess(encrypt(alias, plainText));
        } catch (RuntimeException e) {
            callback.onError(new SdkError(KEY_STORE_ERROR, "encryption with " + alias + " failed", e));
        }
    }

    @Override
    public void decrypt(String alias, byte[] encrypted, CryptoCallback callback) {
        try {
            callback.onSuccess(decrypt(getDecryptionCipher(alias), encrypted));
        } catch (RuntimeException e) {
            callback.onError(new SdkError(KEY_STORE_ERROR, "decryption with " + alias + " failed", e));
        }
    }

    @Override
    public PublicKey getPublicKey(String alias) {
        try {
            Certificate certificate = keyStore().getCertificate(alias);
            if (certificate == null) {
                throw new IllegalStateException("no key for " + alias);
            }
            return certificate.getPublicKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("no key for " + alias, e);
        }
    }

    @Override
    public void deleteKey(String alias) {
        try {
            keyStore().deleteEntry(alias);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("deleting " + alias + " failed", e);
        }
    }

    @Override
    public boolean isKeyInvalidated(String alias) {
        try {
            Cipher cipher = Cipher.getInstance(RSA_MODE);
            cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore().getKey(alias, null), OAEP);
            return false;
        } catch (KeyPermanentlyInvalidatedException e) {
            return true;
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static byte[] hmac(SecretKey key, byte[] data, int length) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getEncoded(), "HmacSHA256"));
        mac.update(data, 0, length);
        return mac.doFinal();
    }

    @Override
    public String encrypt(byte[] plainText, SecretKey key, boolean forceNoHMAC) {
        try {
            Cipher cipher = Cipher.getInstance(AES_CBC_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] sealed = cipher.doFinal(plainText);
            ByteBuffer out = ByteBuffer.allocate(CBC_IV_LENGTH + sealed.length + (forceNoHMAC ? 0 : HMAC_LENGTH))
                    .put(cipher.getIV()).put(sealed);
            if (!forceNoHMAC) {
                out.put(hmac(key, out.array(), CBC_IV_LENGTH + sealed.length));
            }
            return base64(out.array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("encryption failed", e);
        }
    }

    @Override
    public byte[] decrypt(String encrypted, SecretKey key, boolean forceNoHMAC) throws DecryptionException {
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            int length = data.length - (forceNoHMAC ? 0 : HMAC_LENGTH);
            if (length <= CBC_IV_LENGTH) {
                throw new DecryptionException("cipher text too short", null);
            }
            if (!forceNoHMAC && !ConstantTimeEquals.isEqual(hmac(key, data, length), Arrays.copyOfRange(data, length, data.length))) {
                throw new DecryptionException("integrity check failed", null);
            }
            Cipher cipher = Cipher.getInstance(AES_CBC_MODE);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, CBC_IV_LENGTH));
            return cipher.doFinal(data, CBC_IV_LENGTH, length - CBC_IV_LENGTH);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new DecryptionException("decryption failed", e);
        }
    }

    @Override
    public SecretKey deriveKey(char[] password, byte[] salt, int iterations, int keyBits) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password, salt, iterations, keyBits));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("key derivation failed", e);
        }
    }
}
