/*
 * Fetches or creates secret keys held by the Android Keystore under an alias the caller chooses.
 * getOrCreateKey loads the alias first and, only when nothing is stored, generates either an
 * AES-GCM key or an HMAC-SHA256 key. The keystore then keeps that key under the alias for later
 * loads. Every checked keystore exception along the way is logged and turned into a
 * DecryptFailException with its own code, so callers handle a single exception type.
 */
package com.rsa.mfasecuridlib.internal;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.rsa.mfasecuridlib.exception.DecryptFailException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class HardwareKeyStore {

    private static final String ANDROID_KEYSTORE = "AndroidKeyStore";

    public SecretKey loadKey(String alias) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException, UnrecoverableKeyException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEYSTORE);
        // The Android Keystore provider takes no stream or password, so load(null) simply
        // initializes it; getKey returns null when the alias is absent.
        keyStore.load(null);
        return (SecretKey) keyStore.getKey(alias, null);
    }

    public SecretKey generateAesKey(String alias, boolean userAuthRequired) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                ANDROID_KEYSTORE);

        // A 128-bit AES key for encryption and decryption, limited to GCM with no padding; when
        // userAuthRequired is true, the key can only be used after the user authenticates.
        keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(128)
                .setUserAuthenticationRequired(userAuthRequired)
                .build());

        return keyGenerator.generateKey();
    }

    public SecretKey generateHmacKey(String alias, boolean userAuthRequired) throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_HMAC_SHA256,
                ANDROID_KEYSTORE
        );

        // A signing-only key that cannot encrypt; like the AES key, it may require user
        // authentication.
        keyGenerator.init(new KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_SIGN
        )
                .setUserAuthenticationRequired(userAuthRequired)
                .build()
        );

        return keyGenerator.generateKey();
    }

    public final SecretKey getOrCreateKey(String hardwareKeyAlias, boolean isBiometricEnabled, boolean useHmac) throws DecryptFailException {
        // --- GET KEYSTORE ENTRY ---
        try {
            SecretKey key = loadKey(hardwareKeyAlias);
            // The key type chosen on first creation sticks: later calls with a different useHmac
            // still return the stored key.
            if (null == key) {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.d9", "getHWKey", "Hardware backed keystore has to be generated " + useHmac);
                // isBiometricEnabled becomes the key's user-authentication requirement in either
                // branch.
                if (useHmac) {
                    return generateHmacKey(hardwareKeyAlias, isBiometricEnabled);
                }
                return generateAesKey(hardwareKeyAlias, isBiometricEnabled);
            }

            return key;
        } catch (IOException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.d9", "IOException", e);
            // Codes 130 to 136 each identify which exception type caused the failure.
            throw new DecryptFailException(130);
        } catch (CertificateException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.d9", "CertificateException", e);
            throw new DecryptFailException(131);
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.d9", "NoSuchAlgorithmException", e);
            throw new DecryptFailException(132);
        } catch (UnrecoverableKeyException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.d9", "UnrecoverableKeyException", e);
            throw new DecryptFailException(133);
        } catch (KeyStoreException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.d9", "KeyStoreException", e);
            throw new DecryptFailException(134);
        } catch (InvalidAlgorithmParameterException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.d9", "InvalidAlgorithmParameterException", e);
            throw new DecryptFailException(135);
        } catch (NoSuchProviderException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.d9", "NoSuchProviderException", e);
            throw new DecryptFailException(136);
        }
    }
}
