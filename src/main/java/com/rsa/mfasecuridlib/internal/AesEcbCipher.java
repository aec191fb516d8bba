package com.rsa.mfasecuridlib.internal;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * Class for building a cipher based on the AES-128 ECB encryption
 * algorithm.
 */

public class AesEcbCipher {
    public Cipher encryptCipher = null;
    public Cipher decryptCipher = null;

    /**
     * Constructor to initialize the encrypt and decrypt ciphers for AesEcbCipher.
     */
    public AesEcbCipher() {
        // The named-provider lookup fails, and both fields stay null, unless a provider called
        // JsafeJCE is installed first.
        try {
            // NoPadding means input lengths must be a multiple of the 16-byte AES block.
            encryptCipher = Cipher.getInstance("AES/ECB/NoPadding", "JsafeJCE");
            decryptCipher = Cipher.getInstance("AES/ECB/NoPadding", "JsafeJCE");
        } catch (GeneralSecurityException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.oa", "GeneralSecurityException", e);
        }
    }

    /**
     * Encrypts the data with the encrypt cipher.
     *
     * @param nonce      The data to encrypt.
     * @param cipherText The byte array to put the cipher text.
     * @return The number of bytes copied into the given array.
     */
    public int encryptInto(byte[] nonce, byte[] cipherText) {
        byte[] tmpCiphertext = new byte[encryptCipher.getOutputSize(nonce.length)];
        try {
            int out = encryptCipher.update(nonce, 0, nonce.length, tmpCiphertext, 0);
            out += encryptCipher.doFinal(tmpCiphertext, out);
        } catch (GeneralSecurityException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.oa", "GeneralSecurityException", e);
            return 0;
        }
        // Output is cut to the destination size: 32 bytes of input into a 16-byte array copies 16
        // and returns 16.
        int size = Math.min(tmpCiphertext.length, cipherText.length);
        System.arraycopy(tmpCiphertext, 0, cipherText, 0, size);

        return size;
    }

    /**
     * Initializes the encrypt and decrypt ciphers with the 16 key bytes at the given offset.
     *
     * @param key    The array holding the key.
     * @param offset Offset of the key in the array.
     */
    public void initKeys(byte[] key, int offset) {
        byte[] k = new byte[16];
        // Exactly 16 bytes are taken as an AES-128 key; an array shorter than offset + 16 throws.
        System.arraycopy(key, offset, k, 0, 16);
        try {
            SecretKeyFactory factory;
            SecretKey secret;
            factory = SecretKeyFactory.getInstance("AES", "JsafeJCE");
            secret = factory.generateSecret(new SecretKeySpec(k, "AES"));
            // Both ciphers get the same key, and init also resets any earlier cipher state.
            encryptCipher.init(Cipher.ENCRYPT_MODE, secret);
            factory = SecretKeyFactory.getInstance("AES", "JsafeJCE");
            secret = factory.generateSecret(new SecretKeySpec(k, "AES"));
            decryptCipher.init(Cipher.DECRYPT_MODE, secret);
        } catch (GeneralSecurityException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.oa", "GeneralSecurityException", e);
        }

    }
}
