package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.provider.TLSKDFKeyGenSpec;

import java.util.Arrays;
import java.util.List;

/**
 * TLS secret derivation function.
 */
class TlsPrf {

    /**
     * Versions put the major number in the high byte and the minor in the low byte: 3 and 1 give
     * 0x0301 (769), 3 and 3 give 0x0303 (771).
     */
    public static final int VERSION_TLS10 = (3 << 8) | 1;
    public static final int VERSION_TLS12 = (3 << 8) | 3;

    private static final int PAD_CHAR_BASE = 0x41;

    static final byte[] MASTER_SECRET_LABEL = "master secret".getBytes();
    static final byte[][] PAD_BLOCKS = createPadBlocks();

    private static String getPrfName(final int protocolVersion,
                          final String secretHash) {
        // Only the TLS 1.2 value selects a hash-specific KDF; every other version value uses
        // KDFTLS10.
        if (protocolVersion == VERSION_TLS12) {
            if (secretHash == null) {
                return "KDFTLS12/null";
            }

            if ((secretHash.equals("SHA224")) ||
                (secretHash.equals("SHA-224"))) {
                return "KDFTLS12/SHA224";
            }

            if ((secretHash.equals("SHA384")) ||
                (secretHash.equals("SHA-384"))) {
                return "KDFTLS12/SHA384";
            }

            if ((secretHash.equals("SHA512")) ||
                (secretHash.equals("SHA-512"))) {
                return "KDFTLS12/SHA512";
            }
            else {
                return "KDFTLS12/SHA256";
            }
        }
        else {
            return "KDFTLS10";
        }
    }

    /**
     * Computes a TLS secret with the KDF selected by the cipher suite's
     * protocol version and secret hash.
     *
     * @param protocolVersion The version of the protocol.
     * @param secret The secret to derive from.
     * @param label The label for this secret.
     * @param seed The seed for the secret.
     * @return The requested encoded secret.
     */
    static byte[] deriveSecret(final int protocolVersion,
                               final byte[] secret, final byte[] label,
                               final byte[] seed,
                               final int cipherSuiteProtocolVersion,
                               final String cipherSuiteSecretHash,
                               final ProviderContext providerContext,
                               List<DeviceType> preferredDevices) {
        TLSKDFKeyGenSpec params = null;

        String prf = getPrfName(cipherSuiteProtocolVersion,
                                cipherSuiteSecretHash);

        try {
            SecretKeyGenerator generator =
                new SecretKeyGenerator(prf, providerContext, preferredDevices);

            params = new TLSKDFKeyGenSpec(protocolVersion, secret, label, seed);

            return generator.engineGenerateSecret(params).getEncoded();
        } catch (Exception e) {
            // Every failure, from generator creation to encoding, surfaces as this one
            // IllegalStateException.
            throw new IllegalStateException("Could not compute secret.");
        } finally {
            // Sensitive data in the spec is cleared whether generation succeeded or threw.
            if (null != params) {
                params.clearSensitiveData();
            }
        }
    }

    /**
     * Concatenates two byte arrays.
     *
     * @param left The first part.
     * @param right The second part.
     * @return A new array holding left followed by right.
     */
    static byte[] concat(final byte[] left, final byte[] right) {
        final int leftLength = left.length;
        final int rightLength = right.length;

        final byte[] result = new byte[leftLength + rightLength];
        System.arraycopy(left, 0, result, 0, leftLength);
        System.arraycopy(right, 0, result, leftLength, rightLength);

        return result;
    }

    private static byte[][] createPadBlocks() {
        // Block i holds i+1 copies of the byte 0x41+i: block 0 is one 0x41 byte, block 2 is three
        // 0x43 bytes; ten blocks in all.
        byte[][] result = new byte[10][];

        for (int i = 0; i < 10; i++) {
            result[i] = new byte[i+1];
            Arrays.fill(result[i], (byte)(PAD_CHAR_BASE + i));
        }

        return result;
    }
}
