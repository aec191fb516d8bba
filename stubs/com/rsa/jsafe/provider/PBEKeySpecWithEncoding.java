package com.rsa.jsafe.provider;

import javax.crypto.spec.PBEKeySpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): a password key spec that names the charset its password is encoded with for the KDF. */
public class PBEKeySpecWithEncoding extends PBEKeySpec {
    private final String passwordCharsetName;

    public PBEKeySpecWithEncoding(char[] password, byte[] salt, int iterationCount, int keyLength,
            String passwordCharsetName) {
        super(password, salt, iterationCount, keyLength);
        this.passwordCharsetName = passwordCharsetName;
    }

    public String getPasswordCharsetName() {
        return passwordCharsetName;
    }
}
