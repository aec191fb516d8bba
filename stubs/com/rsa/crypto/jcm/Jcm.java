package com.rsa.crypto.jcm;

import com.rsa.crypto.BigNum;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.ECPoint;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.NoSuchAlgorithmException;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.util.Arrays;
import java.util.Locale;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.BigIntegers;

/**
 * Stand-in for the crypto engine (the vendor's native engine can't be had): what its parts share,
 * the BouncyCastle provider that does the work, the engine's algorithm names as the JCA's, and its
 * number and point values.
 */
final class Jcm {
    static final Provider BC = new BouncyCastleProvider();

    private Jcm() {
    }

    /** The engine's digest name ("SHA256", "SHA-256", "SHA512-224", "SHA" …) as the JCA's ("SHA-256", "SHA-512/224"), or null for none. */
    static String digest(String name) {
        String n = name.toUpperCase(Locale.ROOT).replace("-", "").replace("_", "");
        switch (n) {
            case "NODIGEST":
            case "NONE":
                return null;
            case "SHA":
            case "SHA1":
                return "SHA-1";
            case "SHA224":
            case "SHA256":
            case "SHA384":
            case "SHA512":
                return "SHA-" + n.substring(3);
            case "SHA512224":
                return "SHA-512/224";
            case "SHA512256":
                return "SHA-512/256";
            case "MD2":
            case "MD4":
            case "MD5":
                return n;
            default:
                throw new NoSuchAlgorithmException("Unknown digest: " + name);
        }
    }

    /** The digest as a JCA signature or MAC prefix ("SHA256", "SHA512(224)"). */
    static String digestPrefix(String name) {
        String jca = digest(name);
        if (jca == null) {
            return "NONE";
        }
        return jca.replace("-", "").replace("SHA512/224", "SHA512(224)").replace("SHA512/256", "SHA512(256)");
    }

    /** A JCA failure as the engine's exception of the same kind. */
    static CryptoException failure(Exception e) {
        if (e instanceof CryptoException) {
            return (CryptoException) e;
        }
        String message = e.getMessage() == null ? e.toString() : e.getMessage();
        if (e instanceof java.security.NoSuchAlgorithmException || e instanceof javax.crypto.NoSuchPaddingException) {
            return new NoSuchAlgorithmException(message, e);
        }
        if (e instanceof java.security.InvalidKeyException || e instanceof java.security.spec.InvalidKeySpecException) {
            return new InvalidKeyException(message, e);
        }
        if (e instanceof java.security.InvalidAlgorithmParameterException
                || e instanceof java.security.spec.InvalidParameterSpecException
                || e instanceof IllegalArgumentException) {
            return new InvalidAlgorithmParameterException(message, e);
        }
        if (e instanceof javax.crypto.BadPaddingException) {
            return new com.rsa.crypto.BadPaddingException(message, e);
        }
        if (e instanceof javax.crypto.IllegalBlockSizeException) {
            return new com.rsa.crypto.IllegalBlockSizeException(message, e);
        }
        if (e instanceof java.security.SignatureException) {
            return new com.rsa.crypto.SignatureException(message, e);
        }
        if (e instanceof GeneralSecurityException) {
            return new CryptoException(message, e);
        }
        return new CryptoException(message, e);
    }

    static BigInteger toBig(byte[] unsigned) {
        return unsigned == null ? null : new BigInteger(1, unsigned);
    }

    static BigNum num(BigInteger value) {
        return value == null ? null : new Num(value);
    }

    static BigInteger big(BigNum value) {
        if (value == null) {
            return null;
        }
        return value instanceof Num ? ((Num) value).value : new BigInteger(1, value.toOctetString());
    }

    /** An int input value, or dflt when it is not set. */
    static int intParam(com.rsa.crypto.AlgInputParams params, String name, int dflt) {
        Object value = params == null ? null : params.get(name);
        return value instanceof Number ? ((Number) value).intValue() : dflt;
    }

    /** A bytes input value, or null when it is not set. */
    static byte[] bytesParam(com.rsa.crypto.AlgInputParams params, String name) {
        Object value = params == null ? null : params.get(name);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    static void wipe(byte[] data) {
        if (data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    /** A non-negative number of a key or parameter set. */
    static final class Num implements BigNum {
        final BigInteger value;

        Num(BigInteger value) {
            this.value = value;
        }

        @Override
        public byte[] toOctetString() {
            return value.signum() == 0 ? new byte[1] : BigIntegers.asUnsignedByteArray(value);
        }

        @Override
        public int getBitLength() {
            return value.bitLength();
        }
    }

    /** An affine point of a curve whose field is fieldBytes long. */
    static final class Point implements ECPoint {
        private final BigInteger x;
        private final BigInteger y;
        private final int fieldBytes;

        Point(java.security.spec.ECPoint point, int fieldBits) {
            this.x = point.getAffineX();
            this.y = point.getAffineY();
            this.fieldBytes = (fieldBits + 7) / 8;
        }

        @Override
        public byte[] getX() {
            return BigIntegers.asUnsignedByteArray(x);
        }

        @Override
        public byte[] getY() {
            return BigIntegers.asUnsignedByteArray(y);
        }

        @Override
        public byte[] getEncoded() {
            byte[] out = new byte[1 + 2 * fieldBytes];
            out[0] = 4;
            BigIntegers.asUnsignedByteArray(x, out, 1, fieldBytes);
            BigIntegers.asUnsignedByteArray(y, out, 1 + fieldBytes, fieldBytes);
            return out;
        }
    }
}
