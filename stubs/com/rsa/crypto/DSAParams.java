package com.rsa.crypto;

/** Stand-in for the crypto engine's API: DSA domain parameters with their FIPS 186 generation values. */
public interface DSAParams extends PQGParams {
    /** The domain parameter seed, or null. */
    byte[] getSeed();

    int getCounter();

    /** The digest of the generation ("SHA1", "SHA256" …), or null. */
    String getDigestAlg();
}
