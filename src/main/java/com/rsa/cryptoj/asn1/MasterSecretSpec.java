package com.rsa.cryptoj.asn1;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Algorithm parameters holding a protocol version and an optional encoded
 * 48-byte secret.
 */
public class MasterSecretSpec implements AlgorithmParameterSpec {

    private static final String SECRET_LENGTH_ERROR = "Encoded secret is not exactly 48 bytes.";

    /**
     * The major version of the protocol.
     */
    private final int majorVersion;

    /**
     * The minor version of the protocol.
     */
    private final int minorVersion;

    /**
     * The encoded 48-byte secret, or null if no secret was given.
     */
    private final byte[] encodedSecret;

    /**
     * Creates a Master Secret Spec.
     *
     * @param major The major protocol version.
     * @param minor The minor protocol version.
     */
    public MasterSecretSpec(int major, int minor) {
        this.majorVersion = TlsMasterSecretParameters.checkVersion(major);
        this.minorVersion = TlsMasterSecretParameters.checkVersion(minor);
        // A null secret marks a spec that carries versions only.
        this.encodedSecret = null;
    }

    /**
     * Creates a Master Secret Spec wrapping an encoded secret.
     *
     * @param major The major protocol version.
     * @param minor The minor protocol version.
     * @param secret The encoded 48-byte secret, or null.
     */
    public MasterSecretSpec(int major, int minor, byte[] secret) {
        this.majorVersion = TlsMasterSecretParameters.checkVersion(major);
        this.minorVersion = TlsMasterSecretParameters.checkVersion(minor);

        if (secret != null) {
            // Only a null secret skips this check; any non-null array, an empty one included, must
            // hold exactly 48 bytes.
            if (secret.length != 48) {
                throw new IllegalArgumentException(SECRET_LENGTH_ERROR);
            }
            // The array is copied so later changes by the caller cannot alter the stored secret;
            // getEncodedSecret copies again for the same reason.
            this.encodedSecret = secret.clone();
        } else {
            this.encodedSecret = null;
        }
    }

    public int getMajorVersion() {
        return majorVersion;
    }

    public int getMinorVersion() {
        return minorVersion;
    }

    public byte[] getEncodedSecret() {
        return encodedSecret == null ? null : encodedSecret.clone();
    }
}
