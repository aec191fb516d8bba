/*
 * Holds the inputs to a TLS master secret derivation and is built by TlsMasterSecretKeyGenerator
 * from the reflected JDK spec. The constructor validates both versions and copies both randoms,
 * and the random getters return copies, so callers cannot alter the stored arrays.
 */
package com.rsa.cryptoj.asn1;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

public class TlsMasterSecretParameters implements AlgorithmParameterSpec {
    private final SecretKey premasterSecret;
    private final int majorVersion;
    private final int minorVersion;
    private final byte[] clientRandom;
    private final byte[] serverRandom;
    private String prfHashAlg;
    private int prfHashLength;
    private int prfBlockSize;
    private String cipherName;

    /**
     * Keeps each version within one byte so that major<<8|minor fits in 16 bits; a value such as
     * 256 is rejected.
     */
    static int checkVersion(int version) {
        if (version >= 0 && version <= 255) {
            return version;
        } else {
            throw new IllegalArgumentException("Version must be between 0 and 255.");
        }
    }

    public SecretKey getPremasterSecret() {
        return this.premasterSecret;
    }

    /**
     * premasterSecret is kept by reference, while both randoms are cloned; a null random throws
     * NullPointerException from clone.
     */
    public TlsMasterSecretParameters(SecretKey premasterSecret, int majorVersion, int minorVersion, byte[] clientRandom, byte[] serverRandom, String prfHashAlg, int prfHashLength, int prfBlockSize, String cipherName) {
        if (premasterSecret == null) {
            throw new NullPointerException("premasterSecret must not be null.");
        } else {
            this.premasterSecret = premasterSecret;
            this.majorVersion = checkVersion(majorVersion);
            this.minorVersion = checkVersion(minorVersion);
            this.clientRandom = clientRandom.clone();
            this.serverRandom = serverRandom.clone();
            this.prfHashAlg = prfHashAlg;
            this.prfHashLength = prfHashLength;
            this.prfBlockSize = prfBlockSize;
            this.cipherName = cipherName;
        }
    }

    public int getMajorVersion() {
        return this.majorVersion;
    }

    public int getMinorVersion() {
        return this.minorVersion;
    }

    /**
     * Returns a copy, so changing the result leaves the stored random unchanged.
     */
    public byte[] getClientRandom() {
        return this.clientRandom.clone();
    }

    public byte[] getServerRandom() {
        return this.serverRandom.clone();
    }

    public String getPRFHashAlg() {
        return this.prfHashAlg;
    }

    public int getPRFHashLength() {
        return this.prfHashLength;
    }

    public int getPRFBlockSize() {
        return this.prfBlockSize;
    }

    public String getCipherName() {
        return this.cipherName;
    }
}
