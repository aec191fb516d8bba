package com.rsa.cryptoj.asn1;

import com.rsa.crypto.PasswordKey;
import com.rsa.crypto.SecretKey;

import javax.crypto.interfaces.PBEKey;

/**
 * A password-derived secret key that keeps the salt, iteration count and key length it was created
 * with.
 */
public final class PasswordBasedKey extends SecretKeyAdapter implements PBEKey {
    private final PasswordKey passwordKey;
    private final byte[] salt;
    private final int iterationCount;
    private final int keyLength;
    private final String algorithm;

    public PasswordBasedKey(
        final SecretKey key,
        final PasswordKey passwordKey,
        final byte[] salt,
        final int iterationCount,
        final int keyLength,
        final String algorithm)
    {
        super(key);
        this.passwordKey = passwordKey;
        // The salt array is stored as given; only getSalt hands out a copy.
        this.salt = salt;
        this.iterationCount = iterationCount;
        this.keyLength = keyLength;
        this.algorithm = algorithm;
    }

    /**
     * Returns the key length given when this key was created.
     *
     * @return the key length.
     */
    public int getKeyLength() {
        return this.keyLength;
    }

    public PasswordKey getPasswordKey() {
        return this.passwordKey;
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public byte[] getEncoded() {
        // The factories pass the same object as key and passwordKey, so this branch reads the
        // password from passwordKey. A null or empty password yields null rather than an empty
        // array.
        if (super.key instanceof PasswordKey) {
            final char[] passChars = this.passwordKey.getPassword();
            if(passChars == null || passChars.length == 0) {
                return null;
            }
            return BigIntConverter.encodePassword(passChars);
        } else {
            return super.getEncoded();
        }
    }

    /**
     * Return this instance's associated iteration count.
     *
     * @return the iteration count.
     */
    public int getIterationCount() {
        return this.iterationCount;
    }

    /**
     * Return the {@code char} password array.
     *
     * @return the password characters.
     */
    public char[] getPassword() {
        return this.passwordKey.getPassword();
    }

    /**
     * Return a copy of this instance's associated cryptographic salt.
     *
     * @return an array of bytes.
     */
    public byte[] getSalt() {
        // Cloned so that callers cannot change the stored salt.
        return this.salt.clone();
    }

}
