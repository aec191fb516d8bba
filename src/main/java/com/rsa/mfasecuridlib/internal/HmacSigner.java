/*
 * Wraps an HMAC-SHA256 Mac from the provider given by FipsProviderInstaller and turns its failures
 * into library exceptions with numeric codes. The constructor keys the Mac, update feeds data and
 * finish returns the 32-byte tag. Standard JCA doFinal resets the Mac with the same key, so one
 * instance can sign several messages in turn.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoInitializationException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
    public Mac mac;

    public HmacSigner(byte[] key) throws CryptoInitializationException {
        initKey(key, "HmacSHA256");
    }

    public void update(byte[] data) throws CryptoInitializationException, InvalidParameterException {
        // Null data is rejected with code 2020 instead of being passed to the Mac; an
        // IllegalStateException from an uninitialised Mac becomes code 2025.
        if (data != null) {
            try {
                mac.update(data);
            } catch (IllegalStateException ex) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.f4", "IllegalStateException", ex);
                throw new CryptoInitializationException(2025);
            }
        } else {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.f4", "InvalidParameterException");
            throw new InvalidParameterException(2020);
        }
    }

    /**
     * The codes name the failing step: 2020 for a null or empty key, 2002 when the provider lacks
     * the algorithm, 2028 when the key spec is refused, and 2027 when init rejects the key.
     */
    public final void initKey(byte[] keyData, String algo) throws CryptoInitializationException {
        if (keyData == null || keyData.length == 0) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.f4", "CryptoInitializationException");
            throw new CryptoInitializationException(2020);
        }

        try {
            // mac is replaced before the key is checked, so a later failure here leaves an unkeyed
            // Mac in the field.
            mac = Mac.getInstance(algo, FipsProviderInstaller.getJsafeProvider());
        } catch (NoSuchAlgorithmException ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.f4", "NoSuchAlgorithmException", ex);
            throw new CryptoInitializationException(2002);
        }

        SecretKeySpec key;
        try {
            key = new SecretKeySpec(keyData, algo);
        } catch (IllegalArgumentException ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.f4", "IllegalArgumentException", ex);
            throw new CryptoInitializationException(2028);
        }

        try {
            mac.init(key);

        } catch (InvalidKeyException ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.f4", "IllegalStateException", ex);
            throw new CryptoInitializationException(2027);
        }

    }

    public byte[] finish() throws CryptoInitializationException {
        try {
            return mac.doFinal();
        } catch (IllegalStateException ex) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.f4", "IllegalStateException", ex);
            throw new CryptoInitializationException(2025);
        }
    }
}
