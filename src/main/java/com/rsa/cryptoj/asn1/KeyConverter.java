/*
 * Rebuilds RSA, EC, DSA and DH keys inside another crypto module. convertKey unwraps any
 * ModuleWrapper on both sides and returns null if the key already lives in the target. Otherwise
 * it dispatches on the algorithm name and on private versus public type. Each to* helper reads the
 * key's numbers as byte arrays and hands them to the target module's key builder, along with
 * parameters rebuilt by the matching params helper. The RSA and DSA private-key helpers refuse
 * keys whose private value cannot be read.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DHParams;
import com.rsa.crypto.DHPrivateKey;
import com.rsa.crypto.DHPublicKey;
import com.rsa.crypto.DSAParams;
import com.rsa.crypto.DSAPrivateKey;
import com.rsa.crypto.DSAPublicKey;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.ECPrivateKey;
import com.rsa.crypto.ECPublicKey;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.Key;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.RSAPrivateKey;
import com.rsa.crypto.RSAPublicKey;

public final class KeyConverter {
    /**
     * Message for the InvalidKeyException thrown when an RSA or DSA private key has no readable
     * private value.
     */
    private static final String NOT_EXPORTABLE_MSG = "Private key data not exportable.";

    // Four-byte big-endian encodings of small integers.
    public static final byte[] BE_INT_3 = {0, 0, 0, 3};
    public static final byte[] BE_INT_2 = {0, 0, 0, 2};
    public static final byte[] BE_INT_4 = {0, 0, 0, 4};
    public static final byte[] BE_INT_0 = {0, 0, 0, 0};
    public static final byte[] BE_INT_1 = {0, 0, 0, 1};
    public static final byte[] BE_INT_3_OTHER = {0, 0, 0, 3};
    public static final byte[] BE_INT_31 = {0, 0, 0, 31};
    public static final byte[] BE_INT_16 = {0, 0, 0, 16};

    /** Returns b, then c, then a in a single new array. */
    public static byte[] concatArrays(byte[] a, byte[] b, byte[] c) {
        // The result length is b.length + c.length + a.length. For a = {1}, b = {2, 3} and c =
        // {4}, the output is {2, 3, 4, 1}. A null argument fails with NullPointerException when
        // its length is read.
        int lenA = b.length + c.length;
        byte[] intA = new byte[lenA + a.length];
        System.arraycopy(b, 0, intA, 0, b.length);
        System.arraycopy(c, 0, intA, b.length, c.length);
        System.arraycopy(a, 0, intA, b.length + c.length, a.length);
        return intA;
    }

    /**
     * P is required, while g, q and j may be null and are passed on as null. Seed and counter are
     * handed over unchanged.
     */
    private static DHParams toDHParams(DHParams params, CryptoModule module) {
        byte[] p = params.getP().toOctetString();
        byte[] g = params.getG() == null ? null : params.getG().toOctetString();
        byte[] q = params.getQ() == null ? null : params.getQ().toOctetString();
        byte[] j = params.getJ() == null ? null : params.getJ().toOctetString();
        return module.getKeyBuilder().newDHParams(p, g, q, j, params.getSeed(), params.getCounter());
    }

    /**
     * Here g is read unconditionally and only q may be null. The digest algorithm is passed along
     * with seed and counter.
     */
    private static DSAParams toDSAParams(DSAParams params, CryptoModule module) {
        byte[] p = params.getP().toOctetString();
        byte[] q = params.getQ() == null ? null : params.getQ().toOctetString();
        byte[] g = params.getG().toOctetString();
        return module.getKeyBuilder().newDSAParams(p, q, g, params.getSeed(), params.getCounter(), params.getDigestAlg());
    }

    private static ECParams toECParams(ECParams params, CryptoModule module) {
        // A named curve takes precedence: when a curve name is present, the target builds the
        // curve from that name alone and ignores every explicit field.
        if (params.getCurveName() != null) {
            return module.getKeyBuilder().newECParams(params.getCurveName());
        }
        // Field type 0 selects the form built from the field prime. Any other value falls through
        // to the field-size and middle-terms form below. Base point coordinates are already byte
        // arrays and are passed on as returned.
        if (params.getFieldType() == 0) {
            byte[] fieldPrime = params.getFieldPrime().toOctetString();
            byte[] a = params.getA().toOctetString();
            byte[] b = params.getB().toOctetString();
            byte[] baseX = params.getBase().getX();
            byte[] baseY = params.getBase().getY();
            byte[] order = params.getOrder().toOctetString();
            return module.getKeyBuilder().newECParams(fieldPrime, a, b, params.getSeed(), baseX, baseY, params.getCofactor(), order, params.getDigest(), params.getVersion(), params.getBaseSeed(), params.getBaseDigest());
        }
        int fieldSize = params.getFieldSize();
        int fieldMidTerms = params.getFieldMidTerms();
        byte[] a2 = params.getA().toOctetString();
        byte[] b2 = params.getB().toOctetString();
        byte[] baseX2 = params.getBase().getX();
        byte[] baseY2 = params.getBase().getY();
        byte[] order2 = params.getOrder().toOctetString();
        return module.getKeyBuilder().newECParams(fieldSize, fieldMidTerms, a2, b2, params.getSeed(), baseX2, baseY2, params.getCofactor(), order2, params.getDigest(), params.getVersion(), params.getBaseSeed(), params.getBaseDigest());
    }

    /** Rebuilds the key in the output module; returns null when the key already belongs to it. */
    public static Key convertKey(Key key, CryptoModule outputModule) {
        // The module comparison uses the unwrapped modules, but the helpers below receive the
        // original outputModule, wrapper included.
        CryptoModule outputHandler;
        if (key == null) {
            return null;
        }
        if (outputModule instanceof ModuleWrapper) {
            outputHandler = ((ModuleWrapper) outputModule).getUnderlyingModule();
        } else {
            outputHandler = outputModule;
        }
        CryptoModule keyModule = key.getCryptoModule();
        if (keyModule instanceof ModuleWrapper) {
            keyModule = ((ModuleWrapper) keyModule).getUnderlyingModule();
        }
        // Conversion is skipped only when both modules have the same class and are the same
        // module. With the native library loaded and a native key module, isSameNativeModule
        // decides sameness; otherwise object identity does. Modules of different classes always
        // lead to conversion.
        if (keyModule.getClass() == outputHandler.getClass()) {
            if (FipsModuleLoader.isNativeLoaded() && KeyModuleChecks.isNativeModule(keyModule)) {
                if (KeyModuleChecks.isSameNativeModule(keyModule, outputHandler)) {
                    return null;
                }
            } else if (keyModule == outputHandler) {
                return null;
            }
        }
        // Dispatch is on the exact algorithm string. Within each algorithm, any key that is not
        // the private-key type is cast to the public-key type.
        if (key.getAlg().equals("RSA")) {
            if (key instanceof RSAPrivateKey) {
                return toRSAPrivateKey((RSAPrivateKey) key, outputModule);
            }
            return toRSAPublicKey((RSAPublicKey) key, outputModule);
        } else if (key.getAlg().equals("EC")) {
            if (key instanceof ECPrivateKey) {
                return toECPrivateKey((ECPrivateKey) key, outputModule);
            }
            return toECPublicKey((ECPublicKey) key, outputModule);
        } else if (key.getAlg().equals("DSA")) {
            if (key instanceof DSAPrivateKey) {
                return toDSAPrivateKey((DSAPrivateKey) key, outputModule);
            }
            return toDSAPublicKey((DSAPublicKey) key, outputModule);
        } else if (key.getAlg().equals("DH")) {
            if (key instanceof DHPrivateKey) {
                return toDHPrivateKey((DHPrivateKey) key, outputModule);
            }
            return toDHPublicKey((DHPublicKey) key, outputModule);
        } else {
            // Any other algorithm name, including one that differs only in case, ends in
            // SecurityException. So a null return means only a null key or a key already in the
            // target module.
            throw new SecurityException("Unrecognised key algorithm " + key.getAlg());
        }
    }

    /**
     * Null parameters map to null. DHParams is tested before DSAParams, so an object implementing
     * both is rebuilt as DH. Any other PQGParams becomes generic p, q, g parameters, with q and g
     * optional.
     */
    private static PQGParams toPQGParams(PQGParams params, CryptoModule module) {
        if (params == null) {
            return null;
        }
        if (params instanceof DHParams) {
            return toDHParams((DHParams) params, module);
        }
        if (params instanceof DSAParams) {
            return toDSAParams((DSAParams) params, module);
        }
        byte[] p = params.getP().toOctetString();
        byte[] q = params.getQ() == null ? null : params.getQ().toOctetString();
        byte[] g = params.getG() == null ? null : params.getG().toOctetString();
        return module.getKeyBuilder().newPQGParams(p, q, g);
    }

    private static PrivateKey toDHPrivateKey(DHPrivateKey key, CryptoModule module) {
        byte[] x = key.getX().toOctetString();
        return module.getKeyBuilder().newDHPrivateKey(x, toDHParams(key.getParams(), module));
    }

    /**
     * A null X means the private value cannot be exported, so conversion is refused with
     * InvalidKeyException.
     */
    private static PrivateKey toDSAPrivateKey(DSAPrivateKey key, CryptoModule module) {
        if (key.getX() == null) {
            throw new InvalidKeyException(NOT_EXPORTABLE_MSG);
        }
        byte[] x = key.getX().toOctetString();
        return module.getKeyBuilder().newDSAPrivateKey(x, toDSAParams(key.getParams(), module));
    }

    private static PrivateKey toECPrivateKey(ECPrivateKey key, CryptoModule module) {
        byte[] d = key.getD().toOctetString();
        return module.getKeyBuilder().newECPrivateKey(d, toECParams(key.getParams(), module));
    }

    /**
     * A missing D is refused the same way. Without CRT information, the target gets only the
     * modulus and the private exponent.
     */
    private static PrivateKey toRSAPrivateKey(RSAPrivateKey key, CryptoModule module) {
        if (key.getD() == null) {
            throw new InvalidKeyException(NOT_EXPORTABLE_MSG);
        }
        if (!key.hasCRTInfo()) {
            byte[] n = key.getN().toOctetString();
            byte[] d = key.getD().toOctetString();
            return module.getKeyBuilder().newRSAPrivateKey(n, d);
        }
        // Extra prime entries are passed only for multiprime keys; for other keys null is passed.
        // Each entry is converted with toOctetString, so three entries yield three byte arrays in
        // the same order.
        byte[][] otherPrimeInfo = null;
        if (key.isMultiprime()) {
            byte[][] otherPrimeInfo2 = new byte[key.getOtherMultiPrimeInfo().length][];
            for (int i = 0; i < key.getOtherMultiPrimeInfo().length; i++) {
                otherPrimeInfo2[i] = key.getOtherMultiPrimeInfo()[i].toOctetString();
            }
            otherPrimeInfo = otherPrimeInfo2;
        }
        byte[] n2 = key.getN().toOctetString();
        byte[] e = key.getE().toOctetString();
        byte[] d2 = key.getD().toOctetString();
        byte[] p = key.getP().toOctetString();
        byte[] q = key.getQ().toOctetString();
        byte[] expP = key.getExpP().toOctetString();
        byte[] expQ = key.getExpQ().toOctetString();
        byte[] coeff = key.getCoeff().toOctetString();
        return module.getKeyBuilder().newRSAPrivateKey(n2, e, d2, p, q, expP, expQ, coeff, otherPrimeInfo);
    }

    private static PublicKey toDHPublicKey(DHPublicKey key, CryptoModule module) {
        byte[] y = key.getY().toOctetString();
        return module.getKeyBuilder().newDHPublicKey(y, toDHParams(key.getParams(), module));
    }

    private static PublicKey toDSAPublicKey(DSAPublicKey key, CryptoModule module) {
        byte[] y = key.getY().toOctetString();
        return module.getKeyBuilder().newDSAPublicKey(y, toDSAParams(key.getParams(), module));
    }

    /**
     * The public point's coordinates are passed as the byte arrays the point returns, without
     * toOctetString.
     */
    private static PublicKey toECPublicKey(ECPublicKey key, CryptoModule module) {
        return module.getKeyBuilder().newECPublicKey(key.getPublicPoint().getX(), key.getPublicPoint().getY(), toECParams(key.getParams(), module));
    }

    private static PublicKey toRSAPublicKey(RSAPublicKey key, CryptoModule module) {
        byte[] n = key.getN().toOctetString();
        byte[] e = key.getE().toOctetString();
        return module.getKeyBuilder().newRSAPublicKey(n, e);
    }

    private KeyConverter() {
    }
}
