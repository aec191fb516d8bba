/*
 * Common read access to salt, iteration count, IV and PRF name, plus the default PBKDF2 and cipher
 * names.
 */
package com.rsa.cryptoj.asn1;

public interface PbeParams {
    public static final String PBKDF2_ALGORITHM = "PBKDF2WithSHA1";
    public static final String DEFAULT_TRANSFORMATION = "DES_EDE/CBC/PKCS5PADDING";

    byte[] getSalt();

    int getIterationCount();

    byte[] getIv();

    String getPrfAlgorithm();
}
