package com.rsa.cryptoj.asn1;

import com.rsa.crypto.DHParams;
import com.rsa.crypto.DSAParams;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.PQGParams;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Domain parameters as the arrays of values ("parts") of the JSAFE key and parameter formats, and
 * back:
 * <ul>
 * <li>"DSA": p, q, g; "DSAParametersExtended": p, q, g, seed, counter, digest id;</li>
 * <li>"DH": p, g, private value length; "X942DH": p, q, g, j, seed, counter;</li>
 * <li>EC: a named curve as its name, else the twelve slots of ECParametersExtended: 0 version, 1
 * field type (4 prime, 1 trinomial, 2 pentanomial), 2 field (the prime, or m and the middle terms
 * as 4-byte values), 3 a, 4 b, 5 seed, 6 base point (uncompressed), 7 order, 8 cofactor, 9 digest
 * id, 10 base point seed, 11 its digest id (slots 5 and 9 for versions below 3, 10 and 11 above 1).</li>
 * </ul>
 * Numbers are unsigned big-endian.
 */
public final class DomainParamParts {
    private static final int PRIME_FIELD = 4;
    private static final int TRINOMIAL = 1;
    private static final int PENTANOMIAL = 2;

    private DomainParamParts() {
    }

    private static byte[] intBytes(int value) {
        return BigInteger.valueOf(value).toByteArray();
    }

    private static int toInt(byte[] value) {
        return value == null || value.length == 0 ? 0 : new BigInteger(1, value).intValue();
    }

    private static byte[] octets(com.rsa.crypto.BigNum value) {
        return value == null ? null : value.toOctetString();
    }

    public static byte[][] getPqgDomainParts(String format, PQGParams params) {
        byte[] p = octets(params.getP());
        byte[] q = octets(params.getQ());
        byte[] g = octets(params.getG());
        if (format.startsWith("X942")) {
            DHParams dh = params instanceof DHParams ? (DHParams) params : null;
            return new byte[][] {p, q, g, dh == null ? null : octets(dh.getJ()), dh == null ? null : dh.getSeed(),
                dh == null || dh.getSeed() == null ? null : intBytes(dh.getCounter())};
        }
        if (format.contains("DH")) {
            int length = params instanceof DHParams ? ((DHParams) params).getMaxExponentLen() : 0;
            return new byte[][] {p, g, length > 0 ? intBytes(length) : null};
        }
        if (format.endsWith("Extended")) {
            DSAParams dsa = params instanceof DSAParams ? (DSAParams) params : null;
            byte[] seed = dsa == null ? null : dsa.getSeed();
            return new byte[][] {p, q, g, seed, seed == null ? null : intBytes(dsa.getCounter()),
                dsa == null || dsa.getDigestAlg() == null ? null : new byte[] {DigestLengths.toDigestId(dsa.getDigestAlg())}};
        }
        return new byte[][] {p, q, g};
    }

    public static byte[][] getEcDomainParts(String format, ECParams params) {
        if (params.getCurveName() != null && !format.endsWith("Extended")) {
            return new byte[][] {params.getCurveName().getBytes(StandardCharsets.US_ASCII)};
        }
        int version = params.getVersion() <= 0 ? 1 : params.getVersion();
        byte[][] parts = new byte[12][];
        parts[0] = new byte[] {(byte) version};
        if (params.getFieldType() == 0) {
            parts[1] = intBytes(PRIME_FIELD);
            parts[2] = octets(params.getFieldPrime());
        } else {
            parts[1] = intBytes(TRINOMIAL);
            parts[2] = ByteBuffer.allocate(8).putInt(params.getFieldSize()).putInt(params.getFieldMidTerms()).array();
        }
        parts[3] = octets(params.getA());
        parts[4] = octets(params.getB());
        parts[6] = params.getBase().getEncoded();
        parts[7] = octets(params.getOrder());
        parts[8] = intBytes(params.getCofactor());
        byte[] digestId = params.getDigest() == null ? null : new byte[] {DigestLengths.toDigestId(params.getDigest())};
        byte[] baseDigestId = params.getBaseDigest() == null ? null
                : new byte[] {DigestLengths.toDigestId(params.getBaseDigest())};
        parts[5] = version < 3 ? params.getSeed() : null;
        parts[9] = version < 3 ? digestId : null;
        parts[10] = version > 1 ? params.getBaseSeed() : null;
        parts[11] = version > 1 ? baseDigestId : null;
        return parts;
    }

    public static byte[][] toParts(String format, PQGParams params) {
        return getPqgDomainParts(format, params);
    }

    public static byte[][] toParts(String format, ECParams params) {
        return getEcDomainParts(format, params);
    }

    public static byte[][] encodeParams(String format, DomainParams params) {
        if (params instanceof ECParams) {
            return getEcDomainParts(format, (ECParams) params);
        }
        return getPqgDomainParts(format, (PQGParams) params);
    }

    /** The parameters of the format's parts, made by the builder. */
    public static DomainParams createDomainParams(String format, byte[][] parts, KeyBuilder builder) {
        if (format.contains("EC")) {
            return createEcParams(parts, builder);
        }
        if (format.startsWith("X942")) {
            checkCount(format, parts, 6);
            return builder.newDHParams(parts[0], parts[2], parts[1], parts[3], parts[4], toInt(parts[5]));
        }
        if (format.contains("DH")) {
            checkCount(format, parts, 3);
            return builder.newDHParams(parts[0], parts[1], null, null, null, 0);
        }
        if (parts.length == 6) {
            String digest = DigestLengths.toDigestName(parts[5], null);
            return builder.newDSAParams(parts[0], parts[1], parts[2], parts[3], toInt(parts[4]), digest);
        }
        checkCount(format, parts, 3);
        return builder.newDSAParams(parts[0], parts[1], parts[2], null, 0, null);
    }

    private static void checkCount(String format, byte[][] parts, int count) {
        if (parts.length < count) {
            throw new InvalidAlgorithmParameterException("Invalid " + format + " parameters: expected " + count + " values.");
        }
    }

    private static ECParams createEcParams(byte[][] parts, KeyBuilder builder) {
        if (parts.length == 1) {
            return builder.newECParams(new String(parts[0], StandardCharsets.US_ASCII));
        }
        checkCount("EC", parts, 9);
        int version = toInt(parts[0]);
        byte[] seed = version < 3 ? parts[5] : null;
        String digest = version < 3 && parts.length > 9 ? DigestLengths.toDigestName(parts[9], null) : null;
        byte[] baseSeed = version > 1 && parts.length > 10 ? parts[10] : null;
        String baseDigest = version > 1 && parts.length > 11 ? DigestLengths.toDigestName(parts[11], null) : null;
        byte[] point = parts[6];
        int coordinate = (point.length - 1) / 2;
        byte[] x = java.util.Arrays.copyOfRange(point, 1, 1 + coordinate);
        byte[] y = java.util.Arrays.copyOfRange(point, 1 + coordinate, point.length);
        int cofactor = parts[8] == null ? 1 : toInt(parts[8]);
        int fieldType = toInt(parts[1]);
        if (fieldType == PRIME_FIELD) {
            return builder.newECParams(parts[2], parts[3], parts[4], seed, x, y, cofactor, parts[7], digest, version,
                    baseSeed, baseDigest);
        }
        ByteBuffer field = ByteBuffer.wrap(parts[2]);
        int m = field.getInt();
        int[] midTerms = new int[fieldType == PENTANOMIAL ? 3 : 1];
        for (int i = 0; i < midTerms.length; i++) {
            midTerms[i] = field.getInt();
        }
        return builder.newECParams(m, midTerms, parts[3], parts[4], seed, x, y, cofactor, parts[7], digest, version,
                baseSeed, baseDigest);
    }
}
