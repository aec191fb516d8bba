/*
 * Static checked helpers for 16-byte block work: encryptAes validates sizes before handing off to
 * AesEncryptor, and xor combines two equal-length arrays byte by byte.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.InvalidLengthException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

public class CryptoUtils {

    // 16-byte block ending in 0x87
    public static final byte[] GF_POLY_BLOCK = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            -121};

    /**
     * Key and block must both be exactly 16 bytes. Anything else, including null, raises
     * InvalidParameterException before AesEncryptor is called, so only single-block input is
     * accepted.
     */
    public static byte[] encryptAes(final byte[] k, final byte[] text)
            throws InvalidParameterException, InvalidLengthException, CryptoException {
        if (k == null || k.length != 16 || text == null || text.length != 16) {
            throw InvalidParameterExceptionFactory.createInvalidParameterException("com.rsa.mfasecuridlib.internal.ba", "encryptAes", "data is invalid", "invalid data for encryption", 2060);
        }
        return AesEncryptor.encrypt(k, text);
    }

    /**
     * Builds a new array and leaves both inputs unchanged. For example, {0x0F, 0xF0} xor {0xFF,
     * 0xFF} gives {0xF0, 0x0F}. Empty arrays and arrays of different lengths are rejected.
     */
    public static byte[] xor(final byte[] block1, final byte[] block2) throws InvalidParameterException {
        if (block1 == null || block1.length != block2.length || block1.length == 0) {
            throw InvalidParameterExceptionFactory.createInvalidParameterException("com.rsa.mfasecuridlib.internal.ba", "xor", "data is invalid", "invalid parameters for Xor", 2060);
        }
        byte[] result = new byte[block1.length];
        for (int i = 0; i < block1.length; i++) {
            result[i] = block1[i];
            result[i] ^= block2[i];
        }
        return result;
    }

}
