package com.rsa.jsafe.cert.cmp;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): protection by a password-based MAC (PBMHmacSHA1) over a secret shared with the CA. */
public interface MACProtection extends MessageProtection {
    String getAlgorithm();

    char[] getSharedSecret();
}
