/*
 * Wraps two AES ciphers, one for encryption and one for decryption, that init2 sets up from the
 * same key and IV with the mode name from BlockCipherMode and no padding. init2 has to run before
 * decrypt, which passes whole buffers to the decrypt cipher. Because the cipher never pads,
 * padWithNulls zero-extends data to a whole number of blocks.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher2 {
    /**
     * Both stay null until init2 runs.
     */
    public Cipher encryptCipher, decryptCipher;

    public void init2(byte[] key, int cipherMode, int paddingMode, byte[] iv) throws InvalidParameterException, EncryptFailException {
        // Zero mode codes and a null or empty key or IV are rejected with code 2211 before the
        // provider is used.
        if (key == null  ||
                cipherMode == 0 ||
                paddingMode == 0 ||
                iv == null ||
                key.length == 0 ||
                iv.length == 0) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.q8", "initWithIV", "data is null", 2211);
        }

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        final SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        // The transformation string ends up as AES/<mode name>/NoPadding.
        final StringBuilder cipherName = StringBuilderFactory.newStringBuilder("AES/").append(BlockCipherMode.modeName(cipherMode)).append("/");
        // the padding name is looked up, but the cipher always runs without padding
        PaddingModes.paddingName(paddingMode);
        final String aesCipher = cipherName.append("NoPadding").toString();

        // Both ciphers come from the JSAFE provider. Each JCE failure is logged and rethrown as
        // EncryptFailException: 2220 for a missing algorithm, 2222 for missing padding, 2219 for a
        // bad key and 2225 for a bad IV.
        try {
            encryptCipher = Cipher.getInstance(aesCipher, FipsProviderInstaller.getJsafeProvider());
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
            decryptCipher = Cipher.getInstance(aesCipher, FipsProviderInstaller.getJsafeProvider());
            decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
        } catch (NoSuchAlgorithmException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.q8", "NoSuchAlgorithmException", e);
            throw new EncryptFailException(2220);
        } catch (NoSuchPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.q8", "NoSuchPaddingException", e);
            throw new EncryptFailException(2222);
        } catch (final InvalidKeyException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.q8", "InvalidKeyException", e);
            throw new EncryptFailException(2219);
        } catch (InvalidAlgorithmParameterException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.q8", "InvalidAlgorithmParameterException", e);
            throw new EncryptFailException(2225);
        }
    }

    /**
     * Runs the whole input through doFinal in one step, which leaves the cipher ready for another
     * call with the same key and IV. A null or empty input throws InvalidParameterException 2211,
     * which the catch blocks below do not intercept.
     */
    public byte[] decrypt(byte[] data) throws DecryptFailException, InvalidParameterException {
        try {
            if (data == null || data.length == 0) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.q8", "decrypt", "data is null");
                throw new InvalidParameterException(2211);
            }
            // With no padding, input the mode cannot process surfaces here as
            // IllegalBlockSizeException and is reported as 2227.
            return decryptCipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.q8", "IllegalBlockSizeException", e);
            throw new DecryptFailException(2227);
        } catch (BadPaddingException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.q8", "BadPaddingException", e);
            throw new DecryptFailException(2226);
        }
    }

    /**
     * Example: dataSize 20 and blockSize 16 give extra 4 and a 32-byte result whose bytes 20 to 31
     * are zero. When dataSize is already a multiple, including 0, the input array itself is
     * returned, not a copy, even if it is longer than dataSize.
     */
    public final byte[] padWithNulls(byte[] data, int dataSize, int blockSize) throws InvalidParameterException {
        if (data.length == 0 || blockSize <= 0) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.q8", "padDataWithNulls", "data is null", 2211);
        }

        int extra = dataSize % blockSize;
        if (extra != 0) {
            int padding = (dataSize / blockSize + 1) * blockSize;

            byte[] padded = new byte[padding];
            System.arraycopy(data, 0, padded, 0, dataSize);

            // The new array is already zero-filled by Java; the loop rewrites zeros over the last
            // blockSize - extra bytes, which is exactly the space left after the copied data.
            for (int i = padded.length - (blockSize - extra); i < padded.length; i++) {
                padded[i] = (byte) 0x00;
            }

            return padded;
        } else {
            return data;
        }
    }
}
