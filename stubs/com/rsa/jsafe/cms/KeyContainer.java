package com.rsa.jsafe.cms;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.SecretKey;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): the key a recipient uses to
 * recover the content-encryption key. The library's callers hand in a password; the other keys
 * stay absent.
 */
public final class KeyContainer {
    private final char[] password;
    private PrivateKey privateKey;
    private PublicKey publicKey;
    private SecretKey secretKey;
    private Provider cipherJceProvider;

    public KeyContainer(char[] password) {
        this.password = password;
    }

    public char[] getPassword() {
        return password;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public SecretKey getSecretKey() {
        return secretKey;
    }

    /** The JCE provider for the key-transport cipher; null selects the library's own. */
    public Provider getCipherJceProvider() {
        return cipherJceProvider;
    }
}
