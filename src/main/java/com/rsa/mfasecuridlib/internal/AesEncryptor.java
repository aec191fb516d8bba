/*
 * Encrypts exactly one 16-byte block with AES in ECB mode and no padding, under a 16-byte key. A
 * null argument raises an invalid-parameter error and a wrong length raises
 * InvalidLengthException. Each checked JCE failure is logged and rethrown as a CryptoException
 * with its own code. No state is kept between calls, and each call obtains a fresh Cipher.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.InvalidLengthException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    /**
     * The result is 16 bytes, since ECB without padding turns one 16-byte input block into one
     * 16-byte output block.
     */
    public static byte[] encrypt(byte[] data, byte[]key)
            throws CryptoException, InvalidLengthException, InvalidParameterException {

        // Either argument being null gives code 2060, and the message names data even when the key
        // is the null one.
        if (data == null || key == null) {
            throw InvalidParameterExceptionFactory.createInvalidParameterException(
                    "com.rsa.mfasecuridlib.internal.e", "encrypt", "data is null", "Invalid buffer (null)",
                    2060);
        }

        // Both arrays must be exactly 16 bytes: one AES block and a 128-bit key. A 24- or 32-byte
        // key is rejected here even though AES itself would accept it.
        if (16 != data.length || 16 != key.length) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.e", "encrypt", "data length is incorrect");
            throw new InvalidLengthException("Invalid buffer length",
                                             2061);
        }

        try {
            // The cipher comes from the provider returned by FipsProviderInstaller, not from the
            // platform default.
            final Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding",
                                                     FipsProviderInstaller.getJsafeProvider());

            // The key spec covers the whole key array, from offset 0 through key.length.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, key.length, "AES"));
            // ECB uses no IV, so the same block under the same key always encrypts to the same
            // output.
            return cipher.doFinal(data);

        } catch (IllegalStateException e) {

            // Each catch logs the cause and then maps it to its own code from 2063 to 2068. The
            // caught exception goes only to the log and is not passed to the new CryptoException,
            // so callers tell failures apart by code.
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e", "IllegalStateException", e);
            throw new CryptoException("IllegalStateException",
                                      2063);
        } catch (IllegalBlockSizeException e) {

            LogHelper.logError("com.rsa.mfasecuridlib.internal.e", "IllegalBlockSizeException", e);
            throw new CryptoException("IllegalBlockSizeException",
                    2064);

        } catch (BadPaddingException e) {

            LogHelper.logError("com.rsa.mfasecuridlib.internal.e", "BadPaddingException", e);
            throw new CryptoException("CryptoException",
                    2065);

        } catch (NoSuchPaddingException e) {

            LogHelper.logError("com.rsa.mfasecuridlib.internal.e", "NoSuchPaddingException", e);
            throw new CryptoException("NoSuchPaddingException",
                    2066);

        } catch (NoSuchAlgorithmException e) {

            LogHelper.logError("com.rsa.mfasecuridlib.internal.e", "NoSuchAlgorithmException", e);
            throw new CryptoException("NoSuchAlgorithmException",
                    2067);

        } catch (InvalidKeyException e) {

            LogHelper.logError("com.rsa.mfasecuridlib.internal.e", "InvalidKeyException", e);
            throw new CryptoException("InvalidKeyException",
                    2068);

        }
    }
}
