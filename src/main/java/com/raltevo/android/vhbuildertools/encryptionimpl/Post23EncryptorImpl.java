package com.raltevo.android.vhbuildertools.encryptionimpl;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.raltevo.android.vhbuildertools.crypto.DecryptionException;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.errors.SdkError;
import com.raltevo.android.vhbuildertools.logging.Logger2;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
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
    private static final String TAG = Logger2.createTag(Post23EncryptorImpl.class);
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String STORAGE_KEY_ALIAS = "com.ts.storage.master";
    private static final String AES_MODE = "AES/GCM/NoPadding";
    private static final String RSA_MODE = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final OAEPParameterSpec OAEP = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
    private static final int IV_LENGTH = 12;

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
                callback.onKeyGenerated(new KeyData(alias, keyStore.getCertificate(alias).getPublicKey()));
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
            callback.onKeyGenerated(new KeyData(alias, pair.getPublic()));
        } catch (GeneralSecurityException | RuntimeException e) {
            Logger2.error(TAG, "key generation failed for " + alias, e);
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
}
