package com.rsa.crypto.jcm;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgParamGenerator;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.BigNum;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.DSAParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.KDF;
import com.rsa.crypto.Key;
import com.rsa.crypto.KeyAgreement;
import com.rsa.crypto.KeyGenerator;
import com.rsa.crypto.KeyPair;
import com.rsa.crypto.KeyPairGenerator;
import com.rsa.crypto.MAC;
import com.rsa.crypto.MessageDigest;
import com.rsa.crypto.NoSuchAlgorithmException;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PasswordKey;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.SecretKey;
import com.rsa.crypto.SecureRandom;
import com.rsa.crypto.Signature;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;
import java.util.Locale;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.agreement.kdf.ConcatenationKDFGenerator;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.generators.DSAParametersGenerator;
import org.bouncycastle.crypto.generators.HKDFBytesGenerator;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.generators.SCrypt;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.DESParameters;
import org.bouncycastle.crypto.params.DSAParameterGenerationParameters;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.HKDFParameters;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;
import org.bouncycastle.jcajce.provider.util.DigestFactory;

/**
 * Stand-in for the crypto engine (the vendor's native engine can't be had): the software module's
 * signatures, MACs, digests, KDFs, key agreement, key, key pair and parameter generation, and
 * random generators.
 */
final class JcmOps {
    private JcmOps() {
    }

    private static Digest bcDigest(String name) {
        String jca = Jcm.digest(name);
        if (jca == null) {
            throw new NoSuchAlgorithmException("A digest is required: " + name);
        }
        return DigestFactory.getDigest(jca);
    }

    /** A signature "DIGEST/ALG[/…]": RSA (PKCS #1 v1.5), RSAPSS/MGF1/DIGEST, X931RSA, DSA, ECDSA; NoDigest signs the data as given. */
    static final class Sig implements Signature {
        private final JcmModule module;
        private final String algorithm;
        private final String jcaName;
        private final String mgfDigest;
        private java.security.Signature signature;
        private Key key;
        private AlgInputParams params;
        private SecureRandom random;

        Sig(JcmModule module, String algorithm) {
            this.module = module;
            this.algorithm = algorithm;
            String[] parts = algorithm.split("/");
            if (parts.length < 2) {
                throw new NoSuchAlgorithmException("Unsupported signature: " + algorithm);
            }
            String digest = Jcm.digestPrefix(parts[0]);
            String scheme = parts[1].toUpperCase(Locale.ROOT);
            switch (scheme) {
                case "RSA":
                    jcaName = digest + "withRSA";
                    mgfDigest = null;
                    break;
                case "RSAPSS":
                    mgfDigest = parts.length > 3 ? Jcm.digest(parts[3]) : Jcm.digest(parts[0]);
                    jcaName = digest.equals("NONE") ? "NONEwithRSASSA-PSS" : digest + "withRSAandMGF1";
                    break;
                case "X931RSA":
                    if (digest.equals("NONE")) {
                        throw new NoSuchAlgorithmException("Unsupported signature: " + algorithm);
                    }
                    jcaName = digest + "withRSA/X9.31";
                    mgfDigest = null;
                    break;
                case "DSA":
                case "ECDSA":
                    jcaName = digest + "with" + scheme;
                    mgfDigest = null;
                    break;
                default:
                    throw new NoSuchAlgorithmException("Unsupported signature: " + algorithm);
            }
            this.signature = newSignature();
        }

        private java.security.Signature newSignature() {
            try {
                return java.security.Signature.getInstance(jcaName, Jcm.BC);
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        private void applyParams() throws GeneralSecurityException {
            if (mgfDigest != null) {
                String digest = Jcm.digest(algorithm.split("/")[0]);
                int digestLen = java.security.MessageDigest.getInstance(mgfDigest, Jcm.BC).getDigestLength();
                int saltLen = Jcm.intParam(params, "saltLen", digestLen);
                signature.setParameter(new PSSParameterSpec(digest == null ? mgfDigest : digest, "MGF1",
                        new MGF1ParameterSpec(mgfDigest), saltLen, Jcm.intParam(params, "tfOption", 1)));
            }
        }

        @Override
        public void initSign(PrivateKey key, AlgInputParams params, SecureRandom random) {
            this.key = key;
            this.params = params;
            this.random = random;
            try {
                signature.initSign(JcaKeys.toJca(key), JcmCiphers.jceRandom(random));
                applyParams();
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        @Override
        public void initVerify(PublicKey key, AlgInputParams params) {
            this.key = key;
            this.params = params;
            try {
                signature.initVerify(JcaKeys.toJca(key));
                applyParams();
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        @Override
        public void reInit(AlgInputParams params) {
            if (key == null) {
                throw new IllegalStateException("Signature not initialized.");
            }
            if (key instanceof PrivateKey) {
                initSign((PrivateKey) key, params, random);
            } else {
                initVerify((PublicKey) key, params);
            }
        }

        @Override
        public void update(byte[] data, int offset, int len) {
            try {
                signature.update(data, offset, len);
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        @Override
        public byte[] sign() {
            try {
                return signature.sign();
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        @Override
        public boolean verify(byte[] signatureBytes) {
            try {
                return signature.verify(signatureBytes);
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        @Override
        public void clearSensitiveData() {
            key = null;
            signature = newSignature();
        }

        /** A signature with the same key and parameters, started afresh. */
        @Override
        public Object clone() {
            Sig copy = new Sig(module, algorithm);
            if (key != null) {
                copy.key = key;
                copy.params = params;
                copy.random = random;
                copy.reInit(params);
            }
            return copy;
        }
    }

    /**
     * A MAC: "HMAC/DIGEST", "CMAC" (AES), "Poly1305", or a password-based MAC whose key is derived
     * from a password key with the "salt" and "iterCount" values: "PB…/DIGEST/PKCS12" (PKCS #12),
     * "PB…/DIGEST/PKCS5V2" (PBKDF2) or "PBM[/DIGEST]" (RFC 4211's iterated hash, HMAC-SHA1 by default).
     */
    static final class Mac implements MAC {
        private final JcmModule module;
        private final String algorithm;
        private final String family;
        private final String digest;
        private javax.crypto.Mac mac;
        private SecretKey key;
        private AlgInputParams params;

        Mac(JcmModule module, String algorithm) {
            this.module = module;
            this.algorithm = algorithm;
            String[] parts = algorithm.split("/");
            String first = parts[0].toUpperCase(Locale.ROOT);
            String jcaName;
            if (first.equals("HMAC")) {
                family = null;
                digest = parts.length > 1 ? parts[1] : "SHA1";
                jcaName = "Hmac" + Jcm.digestPrefix(digest);
            } else if (first.startsWith("HMAC")) {
                family = null;
                digest = parts[0].substring(4);
                jcaName = "Hmac" + Jcm.digestPrefix(digest);
            } else if (first.equals("CMAC") || first.equals("AESCMAC")) {
                family = null;
                digest = null;
                jcaName = "AESCMAC";
            } else if (first.equals("POLY1305")) {
                family = null;
                digest = null;
                jcaName = "POLY1305";
            } else if (first.equals("PBM")) {
                family = "PBM";
                digest = parts.length > 1 ? parts[1] : "SHA1";
                jcaName = "HmacSHA1";
            } else if (first.startsWith("PB") && parts.length == 3) {
                family = parts[2].toUpperCase(Locale.ROOT);
                digest = parts[1];
                jcaName = "Hmac" + Jcm.digestPrefix(digest);
            } else {
                throw new NoSuchAlgorithmException("Unsupported MAC: " + algorithm);
            }
            try {
                this.mac = javax.crypto.Mac.getInstance(jcaName, Jcm.BC);
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        private byte[] keyBytes(SecretKey key, AlgInputParams params) {
            if (!(key instanceof PasswordKey)) {
                return key.getKeyData();
            }
            if (family == null) {
                throw new InvalidKeyException("A password key needs a password-based MAC.");
            }
            byte[] salt = Jcm.bytesParam(params, "salt");
            int iterations = Jcm.intParam(params, "iterCount", 1);
            if (salt == null) {
                throw new InvalidAlgorithmParameterException("A password-based MAC needs a salt.");
            }
            char[] password = ((PasswordKey) key).getPassword();
            try {
                switch (family) {
                    case "PKCS12": {
                        PKCS12ParametersGenerator generator = new PKCS12ParametersGenerator(bcDigest(digest));
                        generator.init(PKCS12ParametersGenerator.PKCS12PasswordToBytes(password), salt, iterations);
                        return ((KeyParameter) generator.generateDerivedMacParameters(mac.getMacLength() * 8)).getKey();
                    }
                    case "PKCS5V2": {
                        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(bcDigest(digest));
                        generator.init(PKCS5S2ParametersGenerator.PKCS5PasswordToUTF8Bytes(password), salt, iterations);
                        return ((KeyParameter) generator.generateDerivedMacParameters(mac.getMacLength() * 8)).getKey();
                    }
                    case "PBM": {
                        Digest owf = bcDigest(digest);
                        byte[] value = new byte[owf.getDigestSize()];
                        byte[] input = new String(password).getBytes(StandardCharsets.UTF_8);
                        owf.update(input, 0, input.length);
                        owf.update(salt, 0, salt.length);
                        owf.doFinal(value, 0);
                        for (int i = 1; i < iterations; i++) {
                            owf.update(value, 0, value.length);
                            owf.doFinal(value, 0);
                        }
                        return value;
                    }
                    default:
                        throw new NoSuchAlgorithmException("Unsupported password-based MAC: " + algorithm);
                }
            } finally {
                Arrays.fill(password, '\0');
            }
        }

        @Override
        public void init(SecretKey key, AlgInputParams params) {
            this.key = key;
            this.params = params;
            byte[] bytes = keyBytes(key, params);
            try {
                mac.init(new javax.crypto.spec.SecretKeySpec(bytes, mac.getAlgorithm()));
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            } finally {
                Jcm.wipe(bytes);
            }
        }

        @Override
        public void reset(AlgInputParams params) {
            if (params != null && key != null) {
                init(key, params);
            } else {
                mac.reset();
            }
        }

        @Override
        public void update(byte[] data, int offset, int len) {
            mac.update(data, offset, len);
        }

        @Override
        public int mac(byte[] output, int offset) {
            try {
                mac.doFinal(output, offset);
                return mac.getMacLength();
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        @Override
        public boolean verify(byte[] expected, int offset, int len) {
            byte[] actual = mac.doFinal();
            return java.security.MessageDigest.isEqual(actual, Arrays.copyOfRange(expected, offset, offset + len));
        }

        @Override
        public int getMacLength() {
            return mac.getMacLength();
        }

        @Override
        public void clearSensitiveData() {
            mac.reset();
            key = null;
        }

        @Override
        public Object clone() {
            Mac copy = new Mac(module, algorithm);
            try {
                copy.mac = (javax.crypto.Mac) mac.clone();
            } catch (CloneNotSupportedException e) {
                if (key != null) {
                    copy.init(key, params);
                }
            }
            copy.key = key;
            copy.params = params;
            return copy;
        }
    }

    /** A digest (SHA1, SHA224 … SHA512-256, MD2, MD5). */
    static final class Md implements MessageDigest {
        private java.security.MessageDigest digest;

        Md(String algorithm) {
            String jca = Jcm.digest(algorithm);
            if (jca == null) {
                throw new NoSuchAlgorithmException("A digest is required: " + algorithm);
            }
            try {
                this.digest = java.security.MessageDigest.getInstance(jca, Jcm.BC);
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        static byte[] of(String algorithm, byte[] data) {
            Md digest = new Md(algorithm);
            digest.update(data, 0, data.length);
            byte[] out = new byte[digest.getDigestSize()];
            digest.digest(out, 0);
            return out;
        }

        @Override
        public void update(byte[] data, int offset, int len) {
            digest.update(data, offset, len);
        }

        @Override
        public int digest(byte[] output, int offset) {
            try {
                return digest.digest(output, offset, digest.getDigestLength());
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        @Override
        public void reset() {
            digest.reset();
        }

        @Override
        public int getDigestSize() {
            return digest.getDigestLength();
        }

        @Override
        public void clearSensitiveData() {
            digest.reset();
        }

        @Override
        public Object clone() {
            try {
                Md copy = (Md) super.clone();
                copy.digest = (java.security.MessageDigest) digest.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new CryptoException("The digest can't be cloned.", e);
            }
        }
    }

    /**
     * A KDF: "PBKDF2/DIGEST" (salt, iterCount, keyBits, passwordCharset), "scrypt" (salt,
     * costParameter, blockSize, parallelizationParameter, keyBits), "HKDF/HMAC/DIGEST" (salt, info,
     * keyBits, expand), "SSKDF/DIGEST" (NIST SP 800-56C single step: info, keyBits).
     */
    static final class Kdf implements KDF {
        private final JcmModule module;
        private final String algorithm;

        Kdf(JcmModule module, String algorithm) {
            this.module = module;
            this.algorithm = algorithm;
            String first = algorithm.split("/")[0].toUpperCase(Locale.ROOT);
            if (!first.equals("PBKDF2") && !first.equals("SCRYPT") && !first.equals("HKDF") && !first.equals("SSKDF")) {
                throw new NoSuchAlgorithmException("Unsupported KDF: " + algorithm);
            }
            if (!first.equals("SCRYPT")) {
                bcDigest(digestName());
            }
        }

        private String digestName() {
            String[] parts = algorithm.split("/");
            return parts[parts.length - 1];
        }

        private static byte[] secretBytes(SecretKey input, AlgInputParams params) {
            if (!(input instanceof PasswordKey)) {
                return input == null ? new byte[0] : input.getKeyData();
            }
            char[] password = ((PasswordKey) input).getPassword();
            Object charset = params.get("passwordCharset");
            try {
                java.nio.ByteBuffer bytes = (charset instanceof String ? Charset.forName((String) charset)
                        : StandardCharsets.UTF_8).encode(java.nio.CharBuffer.wrap(password));
                byte[] out = new byte[bytes.remaining()];
                bytes.get(out);
                return out;
            } finally {
                Arrays.fill(password, '\0');
            }
        }

        @Override
        public SecretKey generate(SecretKey input, AlgInputParams params) {
            int keyBytes = (Jcm.intParam(params, "keyBits", 128) + 7) / 8;
            byte[] secret = secretBytes(input, params);
            byte[] salt = Jcm.bytesParam(params, "salt");
            byte[] info = Jcm.bytesParam(params, "info");
            byte[] out;
            try {
                switch (algorithm.split("/")[0].toUpperCase(Locale.ROOT)) {
                    case "PBKDF2": {
                        PKCS5S2ParametersGenerator generator = new PKCS5S2ParametersGenerator(bcDigest(digestName()));
                        generator.init(secret, salt == null ? new byte[0] : salt, Jcm.intParam(params, "iterCount", 1000));
                        out = ((KeyParameter) generator.generateDerivedMacParameters(keyBytes * 8)).getKey();
                        break;
                    }
                    case "SCRYPT":
                        out = SCrypt.generate(secret, salt == null ? new byte[0] : salt,
                                Jcm.intParam(params, "costParameter", 16384), Jcm.intParam(params, "blockSize", 8),
                                Jcm.intParam(params, "parallelizationParameter", 1), keyBytes);
                        break;
                    case "HKDF": {
                        HKDFBytesGenerator generator = new HKDFBytesGenerator(bcDigest(digestName()));
                        boolean expandOnly = Boolean.TRUE.equals(params.get("expand"));
                        generator.init(expandOnly ? HKDFParameters.skipExtractParameters(secret, info)
                                : new HKDFParameters(secret, salt, info));
                        out = new byte[keyBytes];
                        generator.generateBytes(out, 0, keyBytes);
                        break;
                    }
                    default: {
                        ConcatenationKDFGenerator generator = new ConcatenationKDFGenerator(bcDigest(digestName()));
                        generator.init(new KDFParameters(secret, info == null ? new byte[0] : info));
                        out = new byte[keyBytes];
                        generator.generateBytes(out, 0, keyBytes);
                        break;
                    }
                }
            } catch (IllegalArgumentException e) {
                throw new InvalidAlgorithmParameterException(e.getMessage(), e);
            } finally {
                Jcm.wipe(secret);
            }
            try {
                return new JcmKeys.Secret(module, algorithm, out);
            } finally {
                Jcm.wipe(out);
            }
        }

        @Override
        public void clearSensitiveData() {
        }

        @Override
        public Object clone() {
            return new Kdf(module, algorithm);
        }
    }

    /** Key agreement: "DH", "ECDH", or "ECDHC" (cofactor ECDH). */
    static final class Agreement implements KeyAgreement {
        private final JcmModule module;
        private javax.crypto.KeyAgreement agreement;

        Agreement(JcmModule module, String algorithm) {
            this.module = module;
            String name = algorithm.toUpperCase(Locale.ROOT);
            String jca = name.equals("DH") || name.equals("X942DH") ? "DH" : name.equals("ECDH") ? "ECDH"
                    : name.equals("ECDHC") ? "ECCDH" : null;
            if (jca == null) {
                throw new NoSuchAlgorithmException("Unsupported key agreement: " + algorithm);
            }
            try {
                this.agreement = javax.crypto.KeyAgreement.getInstance(jca, Jcm.BC);
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        @Override
        public void init(PrivateKey key) {
            try {
                agreement.init(JcaKeys.toJca(key));
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        @Override
        public Key doPhase(PublicKey peerKey, boolean lastPhase) {
            try {
                java.security.Key intermediate = agreement.doPhase(JcaKeys.toJca(peerKey), lastPhase);
                return intermediate instanceof java.security.PublicKey
                        ? JcaKeys.fromJca((java.security.PublicKey) intermediate, module) : null;
            } catch (GeneralSecurityException | IllegalStateException e) {
                throw e instanceof IllegalStateException ? new InvalidKeyException(e.getMessage(), e) : Jcm.failure((Exception) e);
            }
        }

        @Override
        public byte[] getSecret() {
            try {
                return agreement.generateSecret();
            } catch (IllegalStateException e) {
                throw new InvalidKeyException(e.getMessage(), e);
            }
        }

        @Override
        public void clearSensitiveData() {
        }
    }

    /**
     * A secret key generator: random key bytes of the asked size (DES keys with odd parity); for
     * "Poly1305" the given "secret", and for "SSS" Shamir shares of the given or a random secret
     * ("keyThreshold", "xData", "digest").
     */
    static final class SecretKeyGenerator implements KeyGenerator {
        private final JcmModule module;
        private final String algorithm;
        private AlgInputParams params;

        SecretKeyGenerator(JcmModule module, String algorithm) {
            this.module = module;
            this.algorithm = algorithm;
        }

        @Override
        public void initialize(AlgInputParams params) {
            this.params = params;
        }

        @Override
        public SecretKey generate(int keyBits, SecureRandom random) {
            java.security.SecureRandom rnd = JcmCiphers.jceRandom(random);
            String name = algorithm.toUpperCase(Locale.ROOT);
            byte[] given = Jcm.bytesParam(params, "secret");
            if (name.equals("SSS")) {
                return share(keyBits, given, rnd);
            }
            byte[] key = given != null ? given.clone() : new byte[(keyBits + 7) / 8];
            if (given == null) {
                rnd.nextBytes(key);
            }
            if (name.startsWith("DES")) {
                DESParameters.setOddParity(key);
            }
            try {
                return new JcmKeys.Secret(module, algorithm, key);
            } finally {
                Jcm.wipe(key);
            }
        }

        private SecretKey share(int keyBits, byte[] given, java.security.SecureRandom rnd) {
            int threshold = Jcm.intParam(params, "keyThreshold", 2);
            Object xValues = params == null ? null : params.get("xData");
            if (!(xValues instanceof byte[][]) || ((byte[][]) xValues).length < threshold || threshold < 1) {
                throw new InvalidAlgorithmParameterException("Shamir sharing needs at least keyThreshold x values.");
            }
            byte[][] xData = (byte[][]) xValues;
            BigInteger secret = given != null ? new BigInteger(1, given) : new BigInteger(keyBits, rnd);
            BigInteger modulus = BigInteger.probablePrime(Math.max(keyBits, secret.bitLength()) + 1, rnd);
            BigInteger[] coefficients = new BigInteger[threshold];
            coefficients[0] = secret;
            for (int i = 1; i < threshold; i++) {
                coefficients[i] = new BigInteger(modulus.bitLength() - 1, rnd);
            }
            byte[][] yData = new byte[xData.length][];
            for (int i = 0; i < xData.length; i++) {
                BigInteger x = new BigInteger(1, xData[i]);
                BigInteger y = BigInteger.ZERO;
                for (int k = threshold - 1; k >= 0; k--) {
                    y = y.multiply(x).add(coefficients[k]).mod(modulus);
                }
                yData[i] = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(y);
            }
            byte[] secretBytes = org.bouncycastle.util.BigIntegers.asUnsignedByteArray(secret);
            JcmModule.Params shared = new JcmModule.Params();
            shared.set("modulus", org.bouncycastle.util.BigIntegers.asUnsignedByteArray(modulus));
            shared.set("yData", yData);
            Object digest = params.get("digest");
            if (digest instanceof String) {
                shared.set("digestData", Md.of((String) digest, secretBytes));
            }
            return new JcmKeys.Shared(module, secretBytes, shared);
        }

        @Override
        public void clearSensitiveData() {
            params = null;
        }
    }

    /**
     * A key pair generator: "RSA" ("keyBits", "pubExp"), and "DSA", "DH", "EC" from domain
     * parameters (or, for EC, "keyBits" choosing the NIST curve of that size).
     */
    static final class PairGenerator implements KeyPairGenerator {
        private final JcmModule module;
        private final String algorithm;
        private java.security.KeyPairGenerator generator;
        private AlgorithmParams params;
        private SecureRandom random;

        PairGenerator(JcmModule module, String algorithm) {
            this.module = module;
            String name = algorithm.toUpperCase(Locale.ROOT);
            this.algorithm = name.equals("X942DH") ? "DH" : name;
            if (!this.algorithm.equals("RSA") && !this.algorithm.equals("DSA") && !this.algorithm.equals("DH")
                    && !this.algorithm.equals("EC")) {
                throw new NoSuchAlgorithmException("Unsupported key pair generation: " + algorithm);
            }
        }

        private static BigInteger number(Object value, BigInteger dflt) {
            if (value instanceof byte[]) {
                return new BigInteger(1, (byte[]) value);
            }
            if (value instanceof BigNum) {
                return Jcm.big((BigNum) value);
            }
            if (value instanceof Number) {
                return BigInteger.valueOf(((Number) value).longValue());
            }
            return dflt;
        }

        @Override
        public void initialize(AlgorithmParams params, SecureRandom random) {
            this.params = params;
            this.random = random;
            AlgorithmParameterSpec spec;
            if (params instanceof ECParams) {
                spec = JcaKeys.ecSpec((ECParams) params);
            } else if (params instanceof PQGParams && algorithm.equals("DSA")) {
                PQGParams pqg = (PQGParams) params;
                spec = new java.security.spec.DSAParameterSpec(Jcm.big(pqg.getP()), Jcm.big(pqg.getQ()), Jcm.big(pqg.getG()));
            } else if (params instanceof PQGParams) {
                spec = JcaKeys.dhSpec((PQGParams) params);
            } else if (params instanceof AlgInputParams) {
                AlgInputParams input = (AlgInputParams) params;
                if (input.get("startVals") != null) {
                    throw new InvalidAlgorithmParameterException("X9.31 key generation from start values is not supported.");
                }
                int keyBits = Jcm.intParam(input, "keyBits", 2048);
                if (algorithm.equals("RSA")) {
                    spec = new java.security.spec.RSAKeyGenParameterSpec(keyBits,
                            number(input.get("pubExp"), java.security.spec.RSAKeyGenParameterSpec.F4));
                } else if (algorithm.equals("EC")) {
                    spec = JcaKeys.namedCurve(keyBits <= 192 ? "P192" : keyBits <= 224 ? "P224" : keyBits <= 256 ? "P256"
                            : keyBits <= 384 ? "P384" : "P521");
                } else {
                    throw new InvalidAlgorithmParameterException(algorithm + " key generation needs domain parameters.");
                }
            } else {
                throw new InvalidAlgorithmParameterException("Unsupported parameters for " + algorithm);
            }
            try {
                generator = java.security.KeyPairGenerator.getInstance(algorithm, Jcm.BC);
                generator.initialize(spec, JcmCiphers.jceRandom(random));
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        @Override
        public KeyPair generate() {
            if (generator == null) {
                throw new IllegalStateException("Key pair generation not initialized.");
            }
            java.security.KeyPair pair = generator.generateKeyPair();
            PublicKey publicKey = JcaKeys.fromJca(pair.getPublic(), module);
            PrivateKey privateKey = JcaKeys.fromJca(pair.getPrivate(), module);
            return new KeyPair() {
                @Override
                public PublicKey getPublic() {
                    return publicKey;
                }

                @Override
                public PrivateKey getPrivate() {
                    return privateKey;
                }
            };
        }

        @Override
        public void clearSensitiveData() {
            generator = null;
        }

        @Override
        public Object clone() {
            PairGenerator copy = new PairGenerator(module, algorithm);
            if (generator != null) {
                copy.initialize(params, random);
            }
            return copy;
        }
    }

    /** DSA or X9.42 DH domain parameters by FIPS 186-3 ("PQG", "DSA", "DH": primeLen, subprimeLen, digest). */
    static final class ParamGenerator implements AlgParamGenerator {
        private final JcmModule module;
        private final boolean dh;
        private AlgInputParams params;
        private SecureRandom random;

        ParamGenerator(JcmModule module, String algorithm) {
            this.module = module;
            String name = algorithm.toUpperCase(Locale.ROOT);
            if (!name.equals("PQG") && !name.equals("DSA") && !name.contains("DH")) {
                throw new NoSuchAlgorithmException("Unsupported parameter generation: " + algorithm);
            }
            this.dh = name.contains("DH");
        }

        @Override
        public void initGen(AlgInputParams params, SecureRandom random) {
            this.params = params;
            this.random = random;
        }

        @Override
        public AlgorithmParams generate() {
            int primeLen = Jcm.intParam(params, "primeLen", 2048);
            int subprimeLen = Jcm.intParam(params, "subprimeLen", primeLen <= 1024 ? 160 : 256);
            Object digestName = params == null ? null : params.get("digest");
            String digest = digestName instanceof String ? (String) digestName : subprimeLen <= 160 ? "SHA1" : "SHA256";
            DSAParametersGenerator generator = primeLen <= 1024 && subprimeLen == 160
                    ? new DSAParametersGenerator() : new DSAParametersGenerator(bcDigest(digest));
            java.security.SecureRandom rnd = JcmCiphers.jceRandom(random);
            if (primeLen <= 1024 && subprimeLen == 160) {
                generator.init(primeLen, 80, rnd);
            } else {
                generator.init(new DSAParameterGenerationParameters(primeLen, subprimeLen, 80, rnd));
            }
            DSAParameters dsa = generator.generateParameters();
            byte[] seed = dsa.getValidationParameters() == null ? null : dsa.getValidationParameters().getSeed();
            int counter = dsa.getValidationParameters() == null ? 0 : dsa.getValidationParameters().getCounter();
            if (dh) {
                return new JcmKeys.Dh(dsa.getP(), dsa.getG(), dsa.getQ(), null, seed, counter, 0);
            }
            DSAParams result = new JcmKeys.Dsa(dsa.getP(), dsa.getQ(), dsa.getG(), seed, counter, digest);
            return result;
        }
    }

    /**
     * A random generator: an NIST SP 800-90A DRBG of BouncyCastle ("CTRDRBG…" over AES,
     * "HMACDRBG/…/DIGEST", "HASHDRBG/…/DIGEST"; other names, such as "FIPS186Random", a SHA-1 hash
     * DRBG), seeded from the engine's entropy source.
     */
    static final class Random implements SecureRandom {
        private final java.security.SecureRandom entropy;
        private final java.security.SecureRandom drbg;

        Random(JcmModule module, String algorithm) {
            this.entropy = module.entropySource == null ? new java.security.SecureRandom()
                    : JcmCiphers.jceRandom(module.entropySource);
            String name = algorithm.toUpperCase(Locale.ROOT);
            java.util.regex.Matcher strengthMatch = java.util.regex.Pattern.compile("(128|192|256)").matcher(name);
            java.util.regex.Matcher digestMatch = java.util.regex.Pattern.compile("SHA[0-9/-]*").matcher(name);
            String digest = digestMatch.find() ? digestMatch.group() : null;
            int strength = strengthMatch.find() ? Integer.parseInt(strengthMatch.group()) : digest == null || name.startsWith("CTRDRBG") ? 256 : 128;
            SP800SecureRandomBuilder builder = new SP800SecureRandomBuilder(entropy, false);
            byte[] nonce = new byte[16];
            entropy.nextBytes(nonce);
            if (name.startsWith("CTRDRBG")) {
                this.drbg = builder.setSecurityStrength(strength).buildCTR(AESEngine.newInstance(), strength, nonce, false);
            } else if (name.startsWith("HMACDRBG")) {
                this.drbg = builder.setSecurityStrength(strength).buildHMAC(new HMac(bcDigest(digest != null ? digest : "SHA256")), nonce, false);
            } else if (name.startsWith("HASHDRBG")) {
                this.drbg = builder.setSecurityStrength(strength).buildHash(bcDigest(digest != null ? digest : "SHA256"), nonce, false);
            } else {
                this.drbg = builder.setSecurityStrength(128).buildHash(bcDigest("SHA1"), nonce, false);
            }
        }

        @Override
        public void nextBytes(byte[] bytes) {
            drbg.nextBytes(bytes);
        }

        @Override
        public void setSeed(byte[] seed) {
            drbg.setSeed(seed);
        }

        @Override
        public byte[] generateSeed(int numBytes) {
            byte[] seed = new byte[numBytes];
            entropy.nextBytes(seed);
            return seed;
        }

        @Override
        public void clearSensitiveData() {
        }
    }
}
