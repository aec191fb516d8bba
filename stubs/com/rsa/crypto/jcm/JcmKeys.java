package com.rsa.crypto.jcm;

import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.BigNum;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DHParams;
import com.rsa.crypto.DSAParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.ECPoint;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.Key;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PasswordKey;
import com.rsa.crypto.SecureRandom;
import com.rsa.crypto.SharedSecretKey;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.util.Arrays;

/**
 * Stand-in for the crypto engine (the vendor's native engine can't be had): the software module's
 * keys and domain parameters. Public and private keys hold the JCA key (BouncyCastle) that the
 * operations use.
 */
final class JcmKeys {
    private JcmKeys() {
    }

    /** What every key of the module has. */
    abstract static class BaseKey implements Key {
        final CryptoModule module;
        private final String alg;

        BaseKey(CryptoModule module, String alg) {
            this.module = module;
            this.alg = alg;
        }

        @Override
        public String getAlg() {
            return alg;
        }

        @Override
        public CryptoModule getCryptoModule() {
            return module;
        }

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A secret key's bytes. */
    static class Secret extends BaseKey implements com.rsa.crypto.SecretKey {
        byte[] data;

        Secret(CryptoModule module, String alg, byte[] data) {
            super(module, alg);
            this.data = data.clone();
        }

        @Override
        public byte[] getKeyData() {
            if (data == null) {
                throw new InvalidKeyException("The key has been wiped.");
            }
            return data.clone();
        }

        @Override
        public void clearSensitiveData() {
            Jcm.wipe(data);
            data = null;
        }

        @Override
        public Object clone() {
            Secret copy = (Secret) super.clone();
            copy.data = data == null ? null : data.clone();
            return copy;
        }
    }

    /** A password; its key data is its UTF-8 encoding. */
    static final class Password extends BaseKey implements PasswordKey {
        private char[] password;

        Password(CryptoModule module, char[] password) {
            super(module, "PBE");
            this.password = password.clone();
        }

        @Override
        public char[] getPassword() {
            return password.clone();
        }

        @Override
        public byte[] getKeyData() {
            ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
            byte[] out = new byte[bytes.remaining()];
            bytes.get(out);
            return out;
        }

        @Override
        public void clearSensitiveData() {
            Arrays.fill(password, '\0');
        }

        @Override
        public Object clone() {
            Password copy = (Password) super.clone();
            copy.password = password.clone();
            return copy;
        }
    }

    /** A secret split by Shamir's scheme: the shares and the sharing's values. */
    static final class Shared extends Secret implements SharedSecretKey {
        private final AlgorithmParams sharedParams;

        Shared(CryptoModule module, byte[] secret, AlgorithmParams sharedParams) {
            super(module, "SSS", secret);
            this.sharedParams = sharedParams;
        }

        @Override
        public AlgorithmParams getSharedParams() {
            return sharedParams;
        }

        @Override
        public void clearSensitiveData() {
            super.clearSensitiveData();
            sharedParams.clearSensitiveData();
        }
    }

    /** A public or private key over a JCA key. */
    abstract static class Asymmetric<K extends java.security.Key> extends BaseKey {
        K jca;

        Asymmetric(CryptoModule module, String alg, K jca) {
            super(module, alg);
            this.jca = jca;
        }

        K jca() {
            if (jca == null) {
                throw new InvalidKeyException("The key has been wiped.");
            }
            return jca;
        }

        @Override
        public void clearSensitiveData() {
            jca = null;
        }
    }

    static final class RsaPublic extends Asymmetric<java.security.interfaces.RSAPublicKey>
            implements com.rsa.crypto.RSAPublicKey {
        RsaPublic(CryptoModule module, java.security.interfaces.RSAPublicKey jca) {
            super(module, "RSA", jca);
        }

        @Override
        public BigNum getN() {
            return Jcm.num(jca().getModulus());
        }

        @Override
        public BigNum getE() {
            return Jcm.num(jca().getPublicExponent());
        }

        @Override
        public boolean isValid(SecureRandom random) {
            BigInteger n = jca().getModulus();
            BigInteger e = jca().getPublicExponent();
            return n.testBit(0) && e.testBit(0) && e.compareTo(BigInteger.ONE) > 0 && e.compareTo(n) < 0;
        }
    }

    static final class RsaPrivate extends Asymmetric<java.security.interfaces.RSAPrivateKey>
            implements com.rsa.crypto.RSAPrivateKey {
        RsaPrivate(CryptoModule module, java.security.interfaces.RSAPrivateKey jca) {
            super(module, "RSA", jca);
        }

        private java.security.interfaces.RSAPrivateCrtKey crt() {
            return jca() instanceof java.security.interfaces.RSAPrivateCrtKey
                    ? (java.security.interfaces.RSAPrivateCrtKey) jca() : null;
        }

        @Override
        public BigNum getN() {
            return Jcm.num(jca().getModulus());
        }

        @Override
        public BigNum getD() {
            return Jcm.num(jca().getPrivateExponent());
        }

        @Override
        public BigNum getE() {
            return crt() == null ? null : Jcm.num(crt().getPublicExponent());
        }

        @Override
        public BigNum getP() {
            return crt() == null ? null : Jcm.num(crt().getPrimeP());
        }

        @Override
        public BigNum getQ() {
            return crt() == null ? null : Jcm.num(crt().getPrimeQ());
        }

        @Override
        public BigNum getExpP() {
            return crt() == null ? null : Jcm.num(crt().getPrimeExponentP());
        }

        @Override
        public BigNum getExpQ() {
            return crt() == null ? null : Jcm.num(crt().getPrimeExponentQ());
        }

        @Override
        public BigNum getCoeff() {
            return crt() == null ? null : Jcm.num(crt().getCrtCoefficient());
        }

        @Override
        public boolean hasCRTInfo() {
            return crt() != null;
        }

        @Override
        public boolean isMultiprime() {
            return false;
        }

        @Override
        public BigNum[] getOtherMultiPrimeInfo() {
            return null;
        }

        @Override
        public boolean isValid() {
            return crt() == null || crt().getPrimeP().multiply(crt().getPrimeQ()).equals(crt().getModulus());
        }
    }

    static final class DsaPublic extends Asymmetric<java.security.interfaces.DSAPublicKey>
            implements com.rsa.crypto.DSAPublicKey {
        private final DSAParams params;

        DsaPublic(CryptoModule module, java.security.interfaces.DSAPublicKey jca, DSAParams params) {
            super(module, "DSA", jca);
            this.params = params;
        }

        @Override
        public BigNum getY() {
            return Jcm.num(jca().getY());
        }

        @Override
        public DSAParams getParams() {
            return params;
        }

        @Override
        public boolean isValid(SecureRandom random) {
            return inGroup(jca().getY(), Jcm.big(params.getP()), Jcm.big(params.getQ()));
        }
    }

    static final class DsaPrivate extends Asymmetric<java.security.interfaces.DSAPrivateKey>
            implements com.rsa.crypto.DSAPrivateKey {
        private final DSAParams params;

        DsaPrivate(CryptoModule module, java.security.interfaces.DSAPrivateKey jca, DSAParams params) {
            super(module, "DSA", jca);
            this.params = params;
        }

        @Override
        public BigNum getX() {
            return Jcm.num(jca().getX());
        }

        @Override
        public DSAParams getParams() {
            return params;
        }

        @Override
        public boolean isValid() {
            BigInteger x = jca().getX();
            return x.signum() > 0 && x.compareTo(Jcm.big(params.getQ())) < 0;
        }
    }

    static final class DhPublic extends Asymmetric<javax.crypto.interfaces.DHPublicKey>
            implements com.rsa.crypto.DHPublicKey {
        private final DHParams params;

        DhPublic(CryptoModule module, javax.crypto.interfaces.DHPublicKey jca, DHParams params) {
            super(module, "DH", jca);
            this.params = params;
        }

        @Override
        public BigNum getY() {
            return Jcm.num(jca().getY());
        }

        @Override
        public DHParams getParams() {
            return params;
        }

        @Override
        public boolean isValid(SecureRandom random) {
            return inGroup(jca().getY(), Jcm.big(params.getP()), Jcm.big(params.getQ()));
        }
    }

    static final class DhPrivate extends Asymmetric<javax.crypto.interfaces.DHPrivateKey>
            implements com.rsa.crypto.DHPrivateKey {
        private final DHParams params;

        DhPrivate(CryptoModule module, javax.crypto.interfaces.DHPrivateKey jca, DHParams params) {
            super(module, "DH", jca);
            this.params = params;
        }

        @Override
        public BigNum getX() {
            return Jcm.num(jca().getX());
        }

        @Override
        public DHParams getParams() {
            return params;
        }

        @Override
        public boolean isValid() {
            BigInteger x = jca().getX();
            return x.signum() > 0 && x.compareTo(Jcm.big(params.getP()).subtract(BigInteger.ONE)) < 0;
        }
    }

    static final class EcPublic extends Asymmetric<java.security.interfaces.ECPublicKey>
            implements com.rsa.crypto.ECPublicKey {
        private final ECParams params;

        EcPublic(CryptoModule module, java.security.interfaces.ECPublicKey jca, ECParams params) {
            super(module, "EC", jca);
            this.params = params;
        }

        @Override
        public ECPoint getPublicPoint() {
            return new Jcm.Point(jca().getW(), jca().getParams().getCurve().getField().getFieldSize());
        }

        @Override
        public ECParams getParams() {
            return params;
        }

        @Override
        public boolean isValid(SecureRandom random) {
            try {
                JcaKeys.toJca(this);
                return !jca().getW().equals(java.security.spec.ECPoint.POINT_INFINITY);
            } catch (RuntimeException e) {
                return false;
            }
        }
    }

    static final class EcPrivate extends Asymmetric<java.security.interfaces.ECPrivateKey>
            implements com.rsa.crypto.ECPrivateKey {
        private final ECParams params;

        EcPrivate(CryptoModule module, java.security.interfaces.ECPrivateKey jca, ECParams params) {
            super(module, "EC", jca);
            this.params = params;
        }

        @Override
        public BigNum getD() {
            return Jcm.num(jca().getS());
        }

        @Override
        public ECParams getParams() {
            return params;
        }

        @Override
        public boolean isValid() {
            BigInteger s = jca().getS();
            return s.signum() > 0 && s.compareTo(jca().getParams().getOrder()) < 0;
        }
    }

    /** 1 &lt; y &lt; p-1, and y^q = 1 mod p when the subprime is known. */
    static boolean inGroup(BigInteger y, BigInteger p, BigInteger q) {
        if (y.compareTo(BigInteger.ONE) <= 0 || y.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
            return false;
        }
        return q == null || y.modPow(q, p).equals(BigInteger.ONE);
    }

    /** What every parameter set of the module has. */
    abstract static class BaseParams implements AlgorithmParams {
        @Override
        public void clearSensitiveData() {
        }

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** What DSA and DH parameters share: p, q (or null), g, and the FIPS 186 seed and counter. */
    abstract static class Pqg extends BaseParams implements PQGParams {
        final BigInteger p;
        final BigInteger q;
        final BigInteger g;
        private final byte[] seed;
        private final int counter;

        Pqg(BigInteger p, BigInteger q, BigInteger g, byte[] seed, int counter) {
            this.p = p;
            this.q = q;
            this.g = g;
            this.seed = seed == null ? null : seed.clone();
            this.counter = counter;
        }

        @Override
        public BigNum getP() {
            return Jcm.num(p);
        }

        @Override
        public BigNum getQ() {
            return Jcm.num(q);
        }

        @Override
        public BigNum getG() {
            return Jcm.num(g);
        }

        public byte[] getSeed() {
            return seed == null ? null : seed.clone();
        }

        public int getCounter() {
            return counter;
        }
    }

    /** DSA parameters (and PQG parameters with no generation values). */
    static final class Dsa extends Pqg implements DSAParams {
        private final String digest;

        Dsa(BigInteger p, BigInteger q, BigInteger g, byte[] seed, int counter, String digest) {
            super(p, q, g, seed, counter);
            this.digest = digest;
        }

        @Override
        public String getDigestAlg() {
            return digest;
        }
    }

    /** Diffie-Hellman parameters: PKCS #3 (p, g), or X9.42 with q and j. */
    static final class Dh extends Pqg implements DHParams {
        private final BigInteger j;
        private final int maxExponentLen;

        Dh(BigInteger p, BigInteger g, BigInteger q, BigInteger j, byte[] seed, int counter, int maxExponentLen) {
            super(p, q, g, seed, counter);
            this.j = j;
            this.maxExponentLen = maxExponentLen;
        }

        static Dh of(PQGParams params) {
            if (params instanceof Dh) {
                return (Dh) params;
            }
            if (params instanceof DHParams) {
                DHParams dh = (DHParams) params;
                return new Dh(Jcm.big(dh.getP()), Jcm.big(dh.getG()), Jcm.big(dh.getQ()), Jcm.big(dh.getJ()),
                        dh.getSeed(), dh.getCounter(), dh.getMaxExponentLen());
            }
            return new Dh(Jcm.big(params.getP()), Jcm.big(params.getG()), Jcm.big(params.getQ()), null, null, 0, 0);
        }

        @Override
        public BigNum getJ() {
            return Jcm.num(j);
        }

        @Override
        public int getMaxExponentLen() {
            return maxExponentLen;
        }
    }

    /** EC parameters: a named curve, or explicit values with how they were generated. */
    static final class Ec extends BaseParams implements ECParams {
        final ECParameterSpec spec;
        private final String curveName;
        private final byte[] seed;
        private final String digest;
        private final int version;
        private final byte[] baseSeed;
        private final String baseDigest;

        Ec(ECParameterSpec spec, String curveName, byte[] seed, String digest, int version, byte[] baseSeed,
                String baseDigest) {
            this.spec = spec;
            this.curveName = curveName;
            this.seed = seed == null ? null : seed.clone();
            this.digest = digest;
            this.version = version;
            this.baseSeed = baseSeed == null ? null : baseSeed.clone();
            this.baseDigest = baseDigest;
        }

        private ECField field() {
            return spec.getCurve().getField();
        }

        @Override
        public String getCurveName() {
            return curveName;
        }

        @Override
        public int getFieldType() {
            return field() instanceof ECFieldFp ? 0 : 1;
        }

        @Override
        public BigNum getFieldPrime() {
            return field() instanceof ECFieldFp ? Jcm.num(((ECFieldFp) field()).getP()) : null;
        }

        @Override
        public int getFieldSize() {
            return field().getFieldSize();
        }

        @Override
        public int getFieldMidTerms() {
            int[] mid = field() instanceof ECFieldF2m ? ((ECFieldF2m) field()).getMidTermsOfReductionPolynomial() : null;
            return mid == null || mid.length == 0 ? 0 : mid[0];
        }

        @Override
        public BigNum getA() {
            return Jcm.num(spec.getCurve().getA());
        }

        @Override
        public BigNum getB() {
            return Jcm.num(spec.getCurve().getB());
        }

        @Override
        public ECPoint getBase() {
            return new Jcm.Point(spec.getGenerator(), getFieldSize());
        }

        @Override
        public BigNum getOrder() {
            return Jcm.num(spec.getOrder());
        }

        @Override
        public int getCofactor() {
            return spec.getCofactor();
        }

        @Override
        public byte[] getSeed() {
            return seed == null ? null : seed.clone();
        }

        @Override
        public String getDigest() {
            return digest;
        }

        @Override
        public int getVersion() {
            return version;
        }

        @Override
        public byte[] getBaseSeed() {
            return baseSeed == null ? null : baseSeed.clone();
        }

        @Override
        public String getBaseDigest() {
            return baseDigest;
        }
    }
}
