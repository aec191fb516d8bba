package com.rsa.crypto.jcm;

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
import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PasswordKey;
import com.rsa.crypto.RSAPrivateKey;
import com.rsa.crypto.RSAPublicKey;
import com.rsa.crypto.SecretKey;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.security.spec.KeySpec;
import java.util.Arrays;

/** Stand-in for the crypto engine (the vendor's native engine can't be had): the software module's key builder. */
final class JcmKeyBuilder implements KeyBuilder {
    private final CryptoModule module;

    JcmKeyBuilder(CryptoModule module) {
        this.module = module;
    }

    private static <K> K generate(String algorithm, KeySpec spec, boolean isPrivate) {
        try {
            KeyFactory factory = KeyFactory.getInstance(algorithm, Jcm.BC);
            @SuppressWarnings("unchecked")
            K key = (K) (isPrivate ? factory.generatePrivate(spec) : factory.generatePublic(spec));
            return key;
        } catch (GeneralSecurityException e) {
            throw Jcm.failure(e);
        }
    }

    @Override
    public SecretKey newSecretKey(byte[] data, int offset, int len) {
        return newSecretKey(data, offset, len, "Secret");
    }

    @Override
    public SecretKey newSecretKey(byte[] data, int offset, int len, String alg) {
        byte[] bytes = Arrays.copyOfRange(data, offset, offset + len);
        try {
            return new JcmKeys.Secret(module, alg, bytes);
        } finally {
            Jcm.wipe(bytes);
        }
    }

    @Override
    public PasswordKey newPasswordKey(char[] password, int offset, int len) {
        char[] chars = Arrays.copyOfRange(password, offset, offset + len);
        try {
            return new JcmKeys.Password(module, chars);
        } finally {
            Arrays.fill(chars, '\0');
        }
    }

    /** Lagrange interpolation of the shares at x = 0 modulo the modulus, checked against the secret's digest. */
    @Override
    public SecretKey recoverShamirSecretKey(byte[] modulus, byte[][] xData, byte[][] yData, String digest,
            byte[] digestData) {
        BigInteger p = Jcm.toBig(modulus);
        BigInteger secret = BigInteger.ZERO;
        for (int i = 0; i < xData.length; i++) {
            BigInteger xi = Jcm.toBig(xData[i]);
            BigInteger term = Jcm.toBig(yData[i]);
            for (int j = 0; j < xData.length; j++) {
                if (j != i) {
                    BigInteger xj = Jcm.toBig(xData[j]);
                    term = term.multiply(xj).multiply(xj.subtract(xi).modInverse(p)).mod(p);
                }
            }
            secret = secret.add(term).mod(p);
        }
        byte[] secretBytes = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(secret);
        if (digestData != null && !Arrays.equals(JcmOps.Md.of(digest, secretBytes), digestData)) {
            throw new InvalidKeyException("The shares do not give the shared secret.");
        }
        return new JcmKeys.Secret(module, "SSS", secretBytes);
    }

    @Override
    public RSAPublicKey newRSAPublicKey(byte[] n, byte[] e) {
        return new JcmKeys.RsaPublic(module, generate("RSA",
                new java.security.spec.RSAPublicKeySpec(Jcm.toBig(n), Jcm.toBig(e)), false));
    }

    @Override
    public RSAPrivateKey newRSAPrivateKey(byte[] n, byte[] d) {
        return new JcmKeys.RsaPrivate(module, generate("RSA",
                new java.security.spec.RSAPrivateKeySpec(Jcm.toBig(n), Jcm.toBig(d)), true));
    }

    @Override
    public RSAPrivateKey newRSAPrivateKey(byte[] n, byte[] e, byte[] d, byte[] p, byte[] q, byte[] expP,
            byte[] expQ, byte[] coeff, byte[][] otherPrimeInfo) {
        if (otherPrimeInfo != null && otherPrimeInfo.length > 0) {
            throw new InvalidKeyException("Multi-prime RSA keys are not supported.");
        }
        return new JcmKeys.RsaPrivate(module, generate("RSA", new java.security.spec.RSAPrivateCrtKeySpec(
                Jcm.toBig(n), Jcm.toBig(e), Jcm.toBig(d), Jcm.toBig(p), Jcm.toBig(q), Jcm.toBig(expP),
                Jcm.toBig(expQ), Jcm.toBig(coeff)), true));
    }

    @Override
    public PQGParams newPQGParams(byte[] p, byte[] q, byte[] g) {
        return new JcmKeys.Dsa(Jcm.toBig(p), Jcm.toBig(q), Jcm.toBig(g), null, 0, null);
    }

    @Override
    public DSAParams newDSAParams(byte[] p, byte[] q, byte[] g, byte[] seed, int counter, String digest) {
        return new JcmKeys.Dsa(Jcm.toBig(p), Jcm.toBig(q), Jcm.toBig(g), seed, counter, digest);
    }

    @Override
    public DHParams newDHParams(byte[] p, byte[] g, byte[] q, byte[] j, byte[] seed, int counter) {
        return new JcmKeys.Dh(Jcm.toBig(p), Jcm.toBig(g), Jcm.toBig(q), Jcm.toBig(j), seed, counter, 0);
    }

    private static DSAParams dsa(PQGParams params) {
        if (params instanceof DSAParams) {
            return (DSAParams) params;
        }
        return new JcmKeys.Dsa(Jcm.big(params.getP()), Jcm.big(params.getQ()), Jcm.big(params.getG()), null, 0, null);
    }

    @Override
    public DSAPublicKey newDSAPublicKey(byte[] y, PQGParams params) {
        DSAParams dsa = dsa(params);
        return new JcmKeys.DsaPublic(module, generate("DSA", new java.security.spec.DSAPublicKeySpec(Jcm.toBig(y),
                Jcm.big(dsa.getP()), Jcm.big(dsa.getQ()), Jcm.big(dsa.getG())), false), dsa);
    }

    @Override
    public DSAPrivateKey newDSAPrivateKey(byte[] x, PQGParams params) {
        DSAParams dsa = dsa(params);
        return new JcmKeys.DsaPrivate(module, generate("DSA", new java.security.spec.DSAPrivateKeySpec(Jcm.toBig(x),
                Jcm.big(dsa.getP()), Jcm.big(dsa.getQ()), Jcm.big(dsa.getG())), true), dsa);
    }

    @Override
    public DHPublicKey newDHPublicKey(byte[] y, PQGParams params) {
        DHParams dh = JcmKeys.Dh.of(params);
        return new JcmKeys.DhPublic(module, generate("DH",
                new org.bouncycastle.jcajce.spec.DHExtendedPublicKeySpec(Jcm.toBig(y), JcaKeys.dhSpec(dh)), false), dh);
    }

    @Override
    public DHPrivateKey newDHPrivateKey(byte[] x, PQGParams params) {
        DHParams dh = JcmKeys.Dh.of(params);
        return new JcmKeys.DhPrivate(module, generate("DH",
                new org.bouncycastle.jcajce.spec.DHExtendedPrivateKeySpec(Jcm.toBig(x), JcaKeys.dhSpec(dh)), true), dh);
    }

    @Override
    public ECParams newECParams(String curveName) {
        return new JcmKeys.Ec(JcaKeys.namedCurve(curveName), curveName, null, null, 1, null, null);
    }

    private static ECParams explicit(java.security.spec.ECField field, byte[] a, byte[] b, byte[] seed, byte[] baseX,
            byte[] baseY, int cofactor, byte[] order, String digest, int version, byte[] baseSeed, String baseDigest) {
        ECParameterSpec spec = new ECParameterSpec(new EllipticCurve(field, Jcm.toBig(a), Jcm.toBig(b), seed),
                new ECPoint(Jcm.toBig(baseX), Jcm.toBig(baseY)), Jcm.toBig(order), cofactor);
        return new JcmKeys.Ec(spec, null, seed, digest, version, baseSeed, baseDigest);
    }

    @Override
    public ECParams newECParams(byte[] p, byte[] a, byte[] b, byte[] seed, byte[] baseX, byte[] baseY, int cofactor,
            byte[] order, String digest, int version, byte[] baseSeed, String baseDigest) {
        return explicit(new ECFieldFp(Jcm.toBig(p)), a, b, seed, baseX, baseY, cofactor, order, digest, version,
                baseSeed, baseDigest);
    }

    @Override
    public ECParams newECParams(int m, int[] midTerms, byte[] a, byte[] b, byte[] seed, byte[] baseX, byte[] baseY,
            int cofactor, byte[] order, String digest, int version, byte[] baseSeed, String baseDigest) {
        java.security.spec.ECField field = midTerms == null ? new ECFieldF2m(m) : new ECFieldF2m(m, midTerms);
        return explicit(field, a, b, seed, baseX, baseY, cofactor, order, digest, version, baseSeed, baseDigest);
    }

    @Override
    public ECParams newECParams(int m, int midTerm, byte[] a, byte[] b, byte[] seed, byte[] baseX, byte[] baseY,
            int cofactor, byte[] order, String digest, int version, byte[] baseSeed, String baseDigest) {
        return newECParams(m, new int[] {midTerm}, a, b, seed, baseX, baseY, cofactor, order, digest, version,
                baseSeed, baseDigest);
    }

    @Override
    public ECPublicKey newECPublicKey(byte[] x, byte[] y, ECParams params) {
        return new JcmKeys.EcPublic(module, generate("EC", new java.security.spec.ECPublicKeySpec(
                new ECPoint(Jcm.toBig(x), Jcm.toBig(y)), JcaKeys.ecSpec(params)), false), params);
    }

    @Override
    public ECPrivateKey newECPrivateKey(byte[] d, ECParams params) {
        return new JcmKeys.EcPrivate(module, generate("EC",
                new java.security.spec.ECPrivateKeySpec(Jcm.toBig(d), JcaKeys.ecSpec(params)), true), params);
    }
}
