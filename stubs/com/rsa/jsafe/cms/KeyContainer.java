package com.rsa.jsafe.cms;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

import javax.crypto.SecretKey;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): the key a recipient uses to
 * recover the content-encryption key. The library's callers make it from a password, so it holds
 * no private, public or secret key.
 */
public final class KeyContainer {
    private final char[] password;

    public KeyContainer(char[] password) {
        this.password = password;
    }

    public char[] getPassword() {
        return password;
    }

    public PrivateKey getPrivateKey() {
        return null;
    }

    public PublicKey getPublicKey() {
        return null;
    }

    public SecretKey getSecretKey() {
        return null;
    }

    /** The JCE provider for the key-transport cipher; null selects the library's own. */
    public Provider getCipherJceProvider() {
        return null;
    }
}
