/*
 * Derives a key from a password string with PBKDF2 over SHA-256, a fixed salt and 100 iterations,
 * returning the encoded key bytes, or null when the algorithm, provider or key spec is rejected.
 */
package com.rsa.mfasecuridlib.internal;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * A StringDecoder which derives a key from the input password using
 * PBKDF2 with a fixed salt.
 */

public class Pbkdf2KeyDeriver implements StringDecoder {
    public static final byte[] salt = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    @Override
    public byte[] decode(String input) {
        try {
            // The key length 128 is given in bits; a null input throws NullPointerException at
            // toCharArray, since the catch does not cover it.
            SecretKey secretkey =
                    SecretKeyFactory.getInstance("PBKDF2WithSHA256", "JsafeJCE")
                            .generateSecret(new PBEKeySpec(input.toCharArray(), salt, 100, 128));
            return secretkey.getEncoded();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidKeySpecException e) {
            e.printStackTrace();
            return null;
        }
    }
}
