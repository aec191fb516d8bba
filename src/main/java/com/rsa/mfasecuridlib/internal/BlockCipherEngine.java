package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.DecryptFailException;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over whole blocks for the token file: init(key, mode, chaining, iv) with mode 1 encrypt or
 * 2 decrypt and chaining 1 CBC (from iv), else ECB.
 */
public class BlockCipherEngine {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.q8";
    public Cipher encryptCipher;
    public Cipher decryptCipher;

    public void init(byte[] key, int mode, int chaining, byte[] iv) throws DecryptFailException {
        try {
            Cipher cipher = Cipher.getInstance(chaining == 1 ? "AES/CBC/NoPadding" : "AES/ECB/NoPadding");
            if (chaining == 1) {
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            } else {
                cipher.init(mode, new SecretKeySpec(key, "AES"));
            }
            if (mode == Cipher.ENCRYPT_MODE) {
                encryptCipher = cipher;
            } else {
                decryptCipher = cipher;
            }
        } catch (Exception e) {
            LogHelper.logError(TAG, "init", e);
            throw new DecryptFailException(2219);
        }
    }

    /** data followed by zeros up to whole blocks of blockSize, at least length bytes. */
    public byte[] padWithNulls(byte[] data, int length, int blockSize) {
        int size = Math.max(length, data.length);
        return Arrays.copyOf(data, (size + blockSize - 1) / blockSize * blockSize);
    }

    public byte[] decrypt(byte[] data) throws DecryptFailException {
        try {
            return decryptCipher.doFinal(data);
        } catch (Exception e) {
            LogHelper.logError(TAG, "decrypt", e);
            throw new DecryptFailException(2227);
        }
    }
}
