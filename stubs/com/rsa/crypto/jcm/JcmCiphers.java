package com.rsa.crypto.jcm;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.Key;
import com.rsa.crypto.NoSuchAlgorithmException;
import com.rsa.crypto.PasswordKey;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.SecretKey;
import com.rsa.crypto.SecureRandom;
import com.rsa.crypto.SymmCipher;

import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Locale;

import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.RC5ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.generators.PKCS12ParametersGenerator;
import org.bouncycastle.crypto.generators.PKCS5S1ParametersGenerator;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.jcajce.provider.util.DigestFactory;

/** Stand-in for the crypto engine (the vendor's native engine can't be had): the software module's ciphers. */
final class JcmCiphers {
    private JcmCiphers() {
    }

    /** The JCE's mode for the engine's (1 encrypt, 2 decrypt, 3 wrap, 4 unwrap). */
    static int jceMode(int mode) {
        return mode == 1 || mode == 3 ? javax.crypto.Cipher.ENCRYPT_MODE : javax.crypto.Cipher.DECRYPT_MODE;
    }

    static javax.crypto.Cipher jceCipher(String transformation) {
        try {
            return javax.crypto.Cipher.getInstance(transformation, Jcm.BC);
        } catch (GeneralSecurityException e) {
            throw Jcm.failure(e);
        }
    }

    /** The JCE's random over the engine's, or the platform's when none is given. */
    static java.security.SecureRandom jceRandom(SecureRandom random) {
        if (random == null) {
            return new java.security.SecureRandom();
        }
        return new java.security.SecureRandom() {
            private static final long serialVersionUID = 1L;

            @Override
            public void nextBytes(byte[] bytes) {
                random.nextBytes(bytes);
            }
        };
    }

    /** An engine cipher over a JCE cipher of BouncyCastle once it is initialized. */
    abstract static class JceBacked implements com.rsa.crypto.Cipher {
        javax.crypto.Cipher cipher;

        abstract boolean ready();

        @Override
        public abstract Object clone();

        final javax.crypto.Cipher initialized() {
            if (!ready()) {
                throw new IllegalStateException("Cipher not initialized.");
            }
            return cipher;
        }

        @Override
        public int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
            try {
                return initialized().update(orEmpty(input), inputOffset, inputLen, output, outputOffset);
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        /** No input (null, as the JCE passes for a doFinal of the output alone) is an empty one. */
        private static byte[] orEmpty(byte[] input) {
            return input == null ? new byte[0] : input;
        }

        @Override
        public int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
            try {
                return initialized().doFinal(orEmpty(input), inputOffset, inputLen, output, outputOffset);
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }
    }

    /**
     * A symmetric cipher: "ALG/MODE/PADDING" (AES, DES, DESede, RC2, RC5 in ECB, CBC, CFB, OFB, CTR,
     * GCM, CCM), a stream cipher (RC4, ChaCha20, ChaCha20-Poly1305), AES key wrap (AESKeyWrapRFC3394,
     * AESKeyWrapRFC5649), or a password-based cipher "PBE/FAMILY/DIGEST/ALG[/MODE]/KEYBITS" (PKCS5,
     * PKCS5V2, PKCS12) whose key is derived from a password key with the "salt" and "iterCount"
     * values.
     */
    static final class Symmetric extends JceBacked implements SymmCipher {
        private final JcmModule module;
        private final String transformation;
        private final String alg;
        private final String mode;
        private final String padding;
        private String pbeFamily;
        private String pbeDigest;
        private int pbeKeyBits;
        private JcmModule.Params params;
        private int engineMode;
        private Key key;
        private SecureRandom random;

        Symmetric(JcmModule module, String transformation) {
            this.module = module;
            this.transformation = transformation;
            String[] parts = transformation.split("/");
            int i = 0;
            if (parts[0].equalsIgnoreCase("PBE")) {
                if (parts.length < 5) {
                    throw new NoSuchAlgorithmException("Unsupported PBE cipher: " + transformation);
                }
                pbeFamily = parts[1].toUpperCase(Locale.ROOT);
                pbeDigest = parts[2];
                pbeKeyBits = Integer.parseInt(parts[parts.length - 1]);
                i = 3;
            }
            String base = parts[i].toUpperCase(Locale.ROOT).replace("-", "");
            if (base.startsWith("AESKEYWRAP")) {
                alg = base.endsWith("5649") ? "AESWrapPad" : "AESWrap";
                mode = null;
                padding = null;
            } else if (base.equals("RC4") || base.equals("ARC4") || base.startsWith("CHACHA20")) {
                alg = base.equals("RC4") || base.equals("ARC4") ? "ARC4"
                        : base.contains("POLY1305") || (parts.length > i + 1 && parts[i + 1].equalsIgnoreCase("Poly1305"))
                                ? "ChaCha20-Poly1305" : "ChaCha7539";
                mode = null;
                padding = null;
            } else {
                alg = baseCipher(base);
                // A PBE name ends with the key size, so its mode (CBC when left out) comes before it.
                int end = pbeFamily == null ? parts.length : parts.length - 1;
                String m = end > i + 1 ? parts[i + 1] : pbeFamily == null ? "ECB" : "CBC";
                mode = m.toUpperCase(Locale.ROOT);
                padding = padding(end > i + 2 ? parts[i + 2] : null, mode);
            }
            if (mode != null && (mode.equals("XTS") || mode.equals("BPS"))) {
                throw new NoSuchAlgorithmException("Unsupported mode: " + transformation);
            }
            this.cipher = jceCipher(jceTransformation(32));
        }

        private static String baseCipher(String base) {
            if (base.startsWith("AES")) {
                return "AES";
            }
            switch (base) {
                case "DES":
                    return "DES";
                case "DESEDE":
                case "3DES":
                case "DES3":
                case "TRIPLEDES":
                    return "DESede";
                case "RC2":
                    return "RC2";
                case "RC5":
                    return "RC5";
                default:
                    throw new NoSuchAlgorithmException("Unsupported cipher: " + base);
            }
        }

        private static String padding(String name, String mode) {
            if (name == null) {
                return mode.equals("ECB") || mode.equals("CBC") ? "PKCS5Padding" : "NoPadding";
            }
            String n = name.toUpperCase(Locale.ROOT);
            if (n.startsWith("PKCS5") || n.startsWith("PKCS7")) {
                return "PKCS5Padding";
            }
            if (n.startsWith("ISO10126")) {
                return "ISO10126Padding";
            }
            if (n.startsWith("NOPAD")) {
                return "NoPadding";
            }
            throw new NoSuchAlgorithmException("Unsupported padding: " + name);
        }

        private String jceTransformation(int wordSize) {
            String name = alg.equals("RC5") && wordSize == 64 ? "RC5-64" : alg;
            return mode == null ? name : name + "/" + mode + "/" + padding;
        }

        private boolean aead() {
            return "GCM".equals(mode) || "CCM".equals(mode) || alg.equals("ChaCha20-Poly1305");
        }

        private int ivLength() {
            if (aead() || alg.startsWith("ChaCha")) {
                return 12;
            }
            return cipher.getBlockSize();
        }

        @Override
        public boolean isIVRequired() {
            return mode != null ? !mode.equals("ECB") : alg.startsWith("ChaCha");
        }

        @Override
        public int getFeedbackSize() {
            if (mode != null && (mode.startsWith("CFB") || mode.startsWith("OFB"))) {
                String bits = mode.substring(3);
                return bits.isEmpty() ? cipher.getBlockSize() : Integer.parseInt(bits) / 8;
            }
            return 0;
        }

        @Override
        public String getAlg() {
            return alg;
        }

        @Override
        public void init(int mode, Key key, AlgInputParams params, SecureRandom random) {
            JcmModule.Params input = new JcmModule.Params();
            for (String name : new String[] {"iv", "nonce", "counter", "salt", "iterCount", "tagLen", "macLen",
                "effectiveKeyBits", "rounds", "wordSize", "version"}) {
                Object value = params == null ? null : params.get(name);
                if (value != null) {
                    input.set(name, value);
                }
            }
            this.engineMode = mode;
            this.key = key;
            this.random = random;
            this.params = input;
            byte[] keyBytes = null;
            try {
                byte[] iv = Jcm.bytesParam(input, "iv");
                if (iv == null) {
                    iv = Jcm.bytesParam(input, "nonce");
                }
                if (pbeFamily != null) {
                    if (!(key instanceof PasswordKey)) {
                        throw new InvalidKeyException("A password-based cipher needs a password key.");
                    }
                    CipherParameters derived = derive((PasswordKey) key, input, iv == null);
                    if (derived instanceof ParametersWithIV) {
                        if (iv == null) {
                            iv = ((ParametersWithIV) derived).getIV();
                        }
                        derived = ((ParametersWithIV) derived).getParameters();
                    }
                    keyBytes = ((KeyParameter) derived).getKey();
                } else if (key instanceof SecretKey) {
                    keyBytes = ((SecretKey) key).getKeyData();
                } else {
                    throw new InvalidKeyException("A symmetric cipher needs a secret key.");
                }
                int wordSize = Jcm.intParam(input, "wordSize", 32);
                if (alg.equals("RC5")) {
                    cipher = jceCipher(jceTransformation(wordSize));
                }
                if (!isIVRequired() && !alg.startsWith("AESWrap")) {
                    iv = null; // ECB and stream ciphers take none
                }
                if (iv == null && isIVRequired()) {
                    if (jceMode(mode) != javax.crypto.Cipher.ENCRYPT_MODE) {
                        throw new InvalidAlgorithmParameterException("An IV is required to decrypt.");
                    }
                    iv = new byte[ivLength()];
                    jceRandom(random).nextBytes(iv);
                }
                if (iv != null) {
                    input.set("iv", iv.clone());
                }
                cipher.init(jceMode(mode), new SecretKeySpec(keyBytes, alg.startsWith("AESWrap") ? "AES" : alg),
                        spec(iv, input, wordSize), jceRandom(random));
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            } finally {
                Jcm.wipe(keyBytes);
            }
        }

        private AlgorithmParameterSpec spec(byte[] iv, AlgInputParams input, int wordSize) {
            if (iv == null) {
                if (alg.equals("RC2")) {
                    return new RC2ParameterSpec(Jcm.intParam(input, "effectiveKeyBits", 32));
                }
                if (alg.equals("RC5")) {
                    return new RC5ParameterSpec(Jcm.intParam(input, "version", 16), Jcm.intParam(input, "rounds", 12), wordSize);
                }
                return null;
            }
            if (aead() && !alg.startsWith("ChaCha")) {
                int tagBytes = Jcm.intParam(input, "tagLen", Jcm.intParam(input, "macLen", 16));
                return new GCMParameterSpec(tagBytes * 8, iv);
            }
            if (alg.equals("RC2")) {
                return new RC2ParameterSpec(Jcm.intParam(input, "effectiveKeyBits", 32), iv);
            }
            if (alg.equals("RC5")) {
                return new RC5ParameterSpec(Jcm.intParam(input, "version", 16), Jcm.intParam(input, "rounds", 12), wordSize, iv);
            }
            return new IvParameterSpec(iv);
        }

        /** The key (and IV, where the family derives one) of a password-based cipher. */
        private CipherParameters derive(PasswordKey key, AlgInputParams input, boolean wantIv) {
            byte[] salt = Jcm.bytesParam(input, "salt");
            if (salt == null) {
                throw new InvalidAlgorithmParameterException("A password-based cipher needs a salt.");
            }
            int iterations = Jcm.intParam(input, "iterCount", 1000);
            char[] password = key.getPassword();
            PBEParametersGenerator generator;
            byte[] passwordBytes;
            switch (pbeFamily) {
                case "PKCS5V2":
                    generator = new PKCS5S2ParametersGenerator(DigestFactory.getDigest(Jcm.digest(pbeDigest)));
                    passwordBytes = PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(password);
                    break;
                case "PKCS12":
                    generator = new PKCS12ParametersGenerator(DigestFactory.getDigest(Jcm.digest(pbeDigest)));
                    passwordBytes = PBEParametersGenerator.PKCS12PasswordToBytes(password);
                    break;
                case "PKCS5":
                    generator = new PKCS5S1ParametersGenerator(DigestFactory.getDigest(Jcm.digest(pbeDigest)));
                    passwordBytes = PBEParametersGenerator.PKCS5PasswordToBytes(password);
                    break;
                default:
                    throw new NoSuchAlgorithmException("Unsupported PBE family: " + pbeFamily);
            }
            java.util.Arrays.fill(password, '\0');
            generator.init(passwordBytes, salt, iterations);
            int ivBits = wantIv && isIVRequired() && !pbeFamily.equals("PKCS5V2") ? ivLength() * 8 : 0;
            try {
                return ivBits > 0 ? generator.generateDerivedParameters(pbeKeyBits, ivBits)
                        : generator.generateDerivedParameters(pbeKeyBits);
            } finally {
                Jcm.wipe(passwordBytes); // the generator derives from this array, not a copy
            }
        }

        @Override
        boolean ready() {
            return params != null;
        }

        @Override
        public void updateAAD(byte[] aad, int offset, int len) {
            initialized().updateAAD(aad, offset, len);
        }

        @Override
        public int getOutputSize(int inputLen) {
            return params == null ? inputLen + Math.max(cipher.getBlockSize(), 16) : cipher.getOutputSize(inputLen);
        }

        @Override
        public int getBlockSize() {
            return cipher.getBlockSize();
        }

        @Override
        public AlgorithmParams getAlgorithmParams() {
            JcmModule.Params current = params == null ? new JcmModule.Params() : (JcmModule.Params) params.clone();
            byte[] iv = cipher.getIV();
            if (iv != null) {
                current.set("iv", iv);
                if (alg.startsWith("ChaCha")) {
                    current.set("nonce", iv);
                }
            }
            return current;
        }

        @Override
        public void clearSensitiveData() {
            if (params != null) {
                params.clearSensitiveData();
            }
            params = null;
            key = null;
            cipher = jceCipher(jceTransformation(32));
        }

        @Override
        public Object clone() {
            Symmetric copy = new Symmetric(module, transformation);
            if (params != null) {
                copy.init(engineMode, key, params, random);
            }
            return copy;
        }
    }

    /** RSA encryption: "RSA/NoPad", "RSA/PKCS1", or "RSA/OAEP/DIGEST/MGF1/MGFDIGEST" with the "pSpecified" label. */
    static final class Rsa extends JceBacked {
        private final String transformation;
        private final String padding;
        private final OAEPParameterSpec oaep;
        private int modulusBytes;
        private boolean initialized;

        Rsa(JcmModule module, String transformation) {
            this.transformation = transformation;
            String[] parts = transformation.split("/");
            if (!parts[0].equalsIgnoreCase("RSA") || parts.length < 2) {
                throw new NoSuchAlgorithmException("Unsupported cipher: " + transformation);
            }
            String pad = parts[1].toUpperCase(Locale.ROOT);
            if (pad.startsWith("NOPAD")) {
                padding = "NoPadding";
                oaep = null;
            } else if (pad.startsWith("PKCS1") && !pad.contains("OAEP")) {
                padding = "PKCS1Padding";
                oaep = null;
            } else if (pad.equals("OAEP")) {
                padding = "OAEPPadding";
                String digest = parts.length > 2 ? Jcm.digest(parts[2]) : "SHA-1";
                String mgfDigest = parts.length > 4 ? Jcm.digest(parts[4]) : "SHA-1";
                oaep = new OAEPParameterSpec(digest, "MGF1", new MGF1ParameterSpec(mgfDigest), PSource.PSpecified.DEFAULT);
            } else {
                throw new NoSuchAlgorithmException("Unsupported cipher: " + transformation);
            }
            this.cipher = jceCipher("RSA/NONE/" + padding);
        }

        @Override
        public void init(int mode, Key key, AlgInputParams params, SecureRandom random) {
            java.security.Key jca;
            if (key instanceof PublicKey) {
                jca = JcaKeys.toJca((PublicKey) key);
            } else if (key instanceof PrivateKey) {
                jca = JcaKeys.toJca((PrivateKey) key);
            } else {
                throw new InvalidKeyException("RSA needs a public or private key.");
            }
            modulusBytes = (((java.security.interfaces.RSAKey) jca).getModulus().bitLength() + 7) / 8;
            AlgorithmParameterSpec spec = null;
            if (oaep != null) {
                byte[] label = Jcm.bytesParam(params, "pSpecified");
                spec = new OAEPParameterSpec(oaep.getDigestAlgorithm(), "MGF1", oaep.getMGFParameters(),
                        label == null ? PSource.PSpecified.DEFAULT : new PSource.PSpecified(label));
            }
            try {
                cipher.init(jceMode(mode), jca, spec, jceRandom(random));
                initialized = true;
            } catch (GeneralSecurityException e) {
                throw Jcm.failure(e);
            }
        }

        @Override
        boolean ready() {
            return initialized;
        }

        @Override
        public void updateAAD(byte[] aad, int offset, int len) {
            throw new IllegalStateException("RSA takes no additional authenticated data.");
        }

        @Override
        public int getOutputSize(int inputLen) {
            return initialized ? Math.max(cipher.getOutputSize(inputLen), modulusBytes) : modulusBytes;
        }

        @Override
        public int getBlockSize() {
            return modulusBytes;
        }

        @Override
        public AlgorithmParams getAlgorithmParams() {
            return new JcmModule.Params();
        }

        @Override
        public String getAlg() {
            return "RSA";
        }

        @Override
        public void clearSensitiveData() {
            initialized = false;
            cipher = jceCipher("RSA/NONE/" + padding);
        }

        @Override
        public Object clone() {
            throw new CryptoException("An initialized RSA cipher can't be cloned.");
        }
    }
}
