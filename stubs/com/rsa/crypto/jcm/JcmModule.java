package com.rsa.crypto.jcm;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgParamGenerator;
import com.rsa.crypto.Cipher;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.KDF;
import com.rsa.crypto.KeyAgreement;
import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.KeyGenerator;
import com.rsa.crypto.KeyPairGenerator;
import com.rsa.crypto.MAC;
import com.rsa.crypto.MessageDigest;
import com.rsa.crypto.SecureRandom;
import com.rsa.crypto.Signature;
import com.rsa.crypto.SymmCipher;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the crypto engine (the vendor's native engine can't be had): the software module
 * ("Java"), whose objects do their work through BouncyCastle.
 */
final class JcmModule implements CryptoModule {
    private final KeyBuilder keyBuilder = new JcmKeyBuilder(this);
    final SecureRandom entropySource;

    JcmModule(SecureRandom entropySource) {
        this.entropySource = entropySource;
    }

    @Override
    public String getDeviceType() {
        return "Java";
    }

    @Override
    public KeyBuilder getKeyBuilder() {
        return keyBuilder;
    }

    @Override
    public AlgInputParams newAlgInputParams() {
        return new Params();
    }

    @Override
    public SymmCipher newSymmetricCipher(String transformation) {
        return new JcmCiphers.Symmetric(this, transformation);
    }

    @Override
    public Cipher newAsymmetricCipher(String transformation) {
        return new JcmCiphers.Rsa(this, transformation);
    }

    @Override
    public Signature newSignature(String algorithm) {
        return new JcmOps.Sig(this, algorithm);
    }

    @Override
    public MAC newMAC(String algorithm) {
        return new JcmOps.Mac(this, algorithm);
    }

    @Override
    public MessageDigest newMessageDigest(String algorithm) {
        return new JcmOps.Md(algorithm);
    }

    @Override
    public KDF newKDF(String algorithm) {
        return new JcmOps.Kdf(this, algorithm);
    }

    @Override
    public KeyAgreement newKeyAgreement(String algorithm) {
        return new JcmOps.Agreement(this, algorithm);
    }

    @Override
    public KeyGenerator newKeyGenerator(String algorithm) {
        return new JcmOps.SecretKeyGenerator(this, algorithm);
    }

    @Override
    public KeyPairGenerator newKeyPairGenerator(String algorithm) {
        return new JcmOps.PairGenerator(this, algorithm);
    }

    @Override
    public AlgParamGenerator newAlgParamGenerator(String algorithm) {
        return new JcmOps.ParamGenerator(this, algorithm);
    }

    @Override
    public SecureRandom newSecureRandom(String algorithm) {
        return new JcmOps.Random(this, algorithm);
    }

    /** Named input values. */
    static final class Params implements AlgInputParams {
        private Map<String, Object> values = new HashMap<>();

        @Override
        public void set(String name, Object value) {
            values.put(name, value);
        }

        @Override
        public Object get(String name) {
            return values.get(name);
        }

        int getInt(String name, int dflt) {
            Object value = values.get(name);
            return value instanceof Number ? ((Number) value).intValue() : dflt;
        }

        @Override
        public void clearSensitiveData() {
            for (Object value : values.values()) {
                if (value instanceof byte[]) {
                    Jcm.wipe((byte[]) value);
                }
            }
            values.clear();
        }

        @Override
        public Object clone() {
            try {
                Params copy = (Params) super.clone();
                copy.values = new HashMap<>(values);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
