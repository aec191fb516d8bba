/*
 * Implements PKCS #5 v2 password-based ciphers, AES or DESede in CBC mode, whose settings are
 * spelled out in the algorithm string. Each nested class fixes that string and the name that a
 * key's algorithm must contain. Every initialization path funnels into createParams. It settles
 * the IV from an IvParameterSpec, an ExtendedPBEParameterSpec or fresh random bytes, reads the
 * salt and iteration count from the key, and packs iv, salt and iterCount into the AlgInputParams
 * handed to the underlying cipher. The chosen IV is kept in a field so engineGetIV can report it
 * afterwards.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.SecureRandom;
import com.rsa.jsafe.provider.ExtendedPBEParameterSpec;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.List;

import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class Pbkdf2Cipher extends PbeCipher {

    /**
     * Raised when no IV is supplied in an operation mode that cannot generate one.
     */
    private static final String IV_REQUIRED_MSG =
        "IV required for this operation mode.";

    private static final String PARAMS_NULL_MSG =
        "AlgorithmParameters was null.";

    /**
     * The IV used by the last createParams call, either supplied by the caller or generated; it is
     * null until then. engineGetIV hands out clones, so callers cannot alter the stored array.
     */
    private byte[] iv;

    /**
     * The substring a key's algorithm name must contain to pass checkKey. Each nested class sets
     * it right after its super() call returns.
     */
    protected String digestName;

    public Pbkdf2Cipher(String algName, ProviderContext provider, List<DeviceType> providers) {
        super(algName, provider, providers);
    }

    @Override
    protected int defaultBlockSize() {
        return 16;
    }

    public void setDigestName(String digestName) {
        this.digestName = digestName;
    }

    @Override
    public byte[] engineGetIV() {
        return iv == null ? null : iv.clone();
    }

    @Override
    public void engineInit(int mode, Key key, AlgorithmParameters params,
                           java.security.SecureRandom random)
        throws InvalidKeyException, java.security.InvalidAlgorithmParameterException {

        // Only an IvParameterSpec view of the parameters is accepted. When the parameters cannot
        // produce one, the lower-level message is passed on unchanged.
        if (params == null) {
            throw new java.security.InvalidAlgorithmParameterException(PARAMS_NULL_MSG);
        }

        try {
            engineInit(mode, key, params.getParameterSpec(IvParameterSpec.class),
                       random);
        } catch (InvalidParameterSpecException e) {
            throw new java.security.InvalidAlgorithmParameterException(e.getMessage());
        }
    }

    @Override
    public void engineInit(int opmode, Key key, java.security.SecureRandom random)
        throws InvalidKeyException {

        // Delegates with a null spec, so createParams generates a random IV where the mode allows
        // it. In a mode that needs an IV the failure is reported as InvalidKeyException, since
        // this overload cannot throw the parameter exception.
        try {
            engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
        } catch (java.security.InvalidAlgorithmParameterException ex) {
            throw new InvalidKeyException(ex.getMessage());
        }
    }

    @Override
    void checkKey(Key key) throws InvalidKeyException {
        // Unlike the parent's PBE substring test, the key's algorithm name must contain
        // digestName, for example AES for the AES variants. A null key is rejected first.
        if (key == null || key.getAlgorithm().indexOf(digestName) < 0) {
            throw new InvalidKeyException(INVALID_KEY_MSG);
        }
    }

    @Override
    AlgInputParams createParams(Key key,  AlgorithmParameterSpec spec, SecureRandom random)
        throws java.security.InvalidAlgorithmParameterException, InvalidKeyException {

        // An ExtendedPBEParameterSpec is reduced to just its IV. Null and IvParameterSpec pass
        // through unchanged, and any other spec type is refused with its class name in the
        // message.
        if (spec instanceof ExtendedPBEParameterSpec) {
            spec = new IvParameterSpec(((ExtendedPBEParameterSpec) spec).getIV());
        } else if (spec == null || spec instanceof IvParameterSpec) {
        } else {
            throw new java.security.InvalidAlgorithmParameterException("Expected an IvParameterSpec or an " +
                    "ExtendedPBEParameterSpec but was " + spec.getClass().getName());
        }

        // With no IV given, a fresh random IV one block long is drawn from the supplied random
        // source.
        if (spec == null) {
            // Decrypt (2) and unwrap (4) cannot generate a fresh IV
            if (opMode == 2 || opMode == 4) {
                throw new java.security.InvalidAlgorithmParameterException(IV_REQUIRED_MSG);
            }

            this.iv = new byte[engineGetBlockSize()];
            random.nextBytes(this.iv);
        } else {
            // A supplied IV is taken as given, with no length check at this point.
            this.iv = ((IvParameterSpec) spec).getIV();
        }

        byte[] salt;
        int ic;

        // The salt and iteration count are read from the key object, never from the parameter
        // spec. A key of any other type is rejected with ILLEGAL_KEY_MSG.
        if (key instanceof PBEKey) {
            PBEKey k = (PBEKey) key;
            salt = k.getSalt();
            ic = k.getIterationCount();
        } else if (key instanceof PBEKeySpec) {
            PBEKeySpec spec2 = (PBEKeySpec) key;
            salt = spec2.getSalt();
            ic = spec2.getIterationCount();
        } else {
            throw new InvalidKeyException(ILLEGAL_KEY_MSG);
        }

        // All three values travel to the cipher together in one AlgInputParams, under the names
        // iv, salt and iterCount.
        AlgInputParams p = DigestFactory.newAlgInputParams(provider, providers);
        p.set("iv", this.iv);
        p.set("salt", salt);
        p.set("iterCount", ic);

        return p;
    }

    /**
     * Each variant's algorithm string names the scheme, digest, cipher, mode and key length in
     * bits; this one is SHA-256 with AES-CBC and a 128-bit key. Because setDigestName runs after
     * super(), digestName is still null while the parent constructor creates the cipher.
     */
    public static class Pbkdf2Aes128Sha256 extends Pbkdf2Cipher {
        public Pbkdf2Aes128Sha256(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS5V2/SHA256/AES/CBC/128", provider, providers);

            setDigestName("AES");
        }
    }

    public static class Pbkdf2Aes256Sha256 extends Pbkdf2Cipher {
        public Pbkdf2Aes256Sha256(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS5V2/SHA256/AES/CBC/256", provider, providers);

            setDigestName("AES");
        }
    }

    public static class Pbkdf2Aes128Sha224 extends Pbkdf2Cipher {
        public Pbkdf2Aes128Sha224(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS5V2/SHA224/AES/CBC/128", provider, providers);

            setDigestName("AES");
        }
    }

    public static class Pbkdf2Aes256Sha224 extends Pbkdf2Cipher {
        public Pbkdf2Aes256Sha224(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS5V2/SHA224/AES/CBC/256", provider, providers);

            setDigestName("AES");
        }
    }

    public static class Pbkdf2Aes128Sha1 extends Pbkdf2Cipher {
        public Pbkdf2Aes128Sha1(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS5V2/SHA1/AES/CBC/128", provider, providers);

            setDigestName("AES");
        }
    }

    public static class Pbkdf2Aes256Sha1 extends Pbkdf2Cipher {
        public Pbkdf2Aes256Sha1(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS5V2/SHA1/AES/CBC/256", provider, providers);

            setDigestName("AES");
        }
    }

    public static class Pbkdf2Aes128Sha384 extends Pbkdf2Cipher {
        public Pbkdf2Aes128Sha384(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS5V2/SHA384/AES/CBC/128", provider, providers);

            setDigestName("AES");
        }
    }

    public static class Pbkdf2Aes256Sha384 extends Pbkdf2Cipher {
        public Pbkdf2Aes256Sha384(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS5V2/SHA384/AES/CBC/256", provider, providers);

            setDigestName("AES");
        }
    }

    public static class Pbkdf2Aes128Sha512 extends Pbkdf2Cipher {
        public Pbkdf2Aes128Sha512(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS5V2/SHA512/AES/CBC/128", provider, providers);

            setDigestName("AES");
        }
    }

    public static class Pbkdf2Aes256Sha512 extends Pbkdf2Cipher {
        public Pbkdf2Aes256Sha512(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS5V2/SHA512/AES/CBC/256", provider, providers);

            setDigestName("AES");
        }
    }

    /**
     * The only DESede variant: 8-byte blocks instead of 16, a 192-bit key, SHA-1 in the string,
     * and keys whose algorithm name contains DESede.
     */
    public static class Pbkdf2DesEde192 extends Pbkdf2Cipher {

        @Override
        protected int defaultBlockSize() {
            return 8;
        }

        public Pbkdf2DesEde192(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS5V2/SHA1/DESede/CBC/192", provider, providers);

            setDigestName("DESede");
        }
    }
}
