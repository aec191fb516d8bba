/*
 * Wraps and unwraps AES keys behind the cipher SPI, with one subclass each for the RFC 5649 and
 * RFC 3394 transform names. The constructor gets the key-wrap cipher from DigestFactory by that
 * name and records the module that built it. Initialization refuses any parameter object, requires
 * an AES key, converts the mode and random source, and gives the prepared secret key to the
 * cipher. Passing a DestroySpec wipes the cipher instead of initializing it. Block size is zero,
 * the IV is empty, and the mode and padding setters ignore their input.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.SecureRandom;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

public abstract class AesKeyWrapBase extends RsaCipherSpiBase {
    /**
     * Shared by both engineInit overloads that refuse a parameter object.
     */
    private static final String INVALID_USE_MSG = "Invalid use";

    public static class AesKeyWrapRfc5649 extends AesKeyWrapBase {
        public AesKeyWrapRfc5649(final ProviderContext providerCtx, final List<DeviceType> devices) {
            super("AESKeyWrapRFC5649", providerCtx, devices);
        }
    }

    public static class AesKeyWrapRfc3394 extends AesKeyWrapBase {
        public AesKeyWrapRfc3394(final ProviderContext providerCtx, final List<DeviceType> devices) {
            super("AESKeyWrapRFC3394", providerCtx, devices);
        }
    }

    @Override
    AlgInputParams createParams(Key key, AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        // No input parameters are built here; the key-only engineInit below passes null parameters
        // straight to the key-wrap cipher.
        return null;
    }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameters params, java.security.SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        // Any parameter object fails here, before the key is looked at; only null goes on to the
        // key-only init.
        if (params != null) {
            throw new InvalidAlgorithmParameterException(INVALID_USE_MSG);
        }
        engineInit(opmode, key, random);
    }

    @Override
    String getTransformName() {
        // The bare algorithm name, such as "AESKeyWrapRFC3394", with no mode or padding suffix;
        // the constructor uses it to pick the key-wrap cipher.
        return this.algName;
    }

    @Override
    public void engineInit(int opmode, Key key, java.security.SecureRandom secureRandom) throws InvalidKeyException {
        // The key is checked before opMode is assigned, so a rejected key leaves the earlier mode
        // in place.
        checkKey(key);

        this.opMode = toOpMode(opmode);
        final SecretKeyHandle insecureKeyAndAlg = prepareKey(key);
        final SecureRandom random = RandomSources.toCryptoRandom(secureRandom, this.provider);

        try {
            this.cipher.init(this.opMode, insecureKeyAndAlg.getSecretKey(), null, random);
        } catch (com.rsa.crypto.InvalidKeyException e) {
            throw new InvalidKeyException(e.getMessage());
        } finally {
            // Runs whether or not the cipher accepts the key, so the prepared key handle is
            // cleared on failure too.
            insecureKeyAndAlg.clear();
        }
    }

    @Override
    void checkKey(Key key) throws InvalidKeyException {
        // Rejects null keys and any key whose algorithm is not "AES", compared ignoring case.
        if (key == null || !"AES".equalsIgnoreCase(key.getAlgorithm())) {
            throw new InvalidKeyException("Invalid key.");
        }
    }

    @Override
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params, java.security.SecureRandom random)
            throws InvalidKeyException, InvalidAlgorithmParameterException {
        // Checked first: a DestroySpec wipes the cipher and returns without using opmode or key.
        if (params instanceof DestroySpec) {
            wipeCipher();
            return;
        }
        if (params != null) {
            throw new InvalidAlgorithmParameterException(INVALID_USE_MSG);
        }
        engineInit(opmode, key, random);
    }

    public AesKeyWrapBase(String algName, final ProviderContext providerCtx, final List<DeviceType> devices) {
        super(algName, providerCtx, devices, null);

        // One-element array used as an out-parameter so the factory can report which module built
        // the cipher.
        CryptoModule[] holder = new CryptoModule[1];
        this.cipher = DigestFactory.newKeyWrapCipher(getTransformName(),
                this.provider, this.providers, holder);
        this.cryptoModule = holder[0];
    }

    @Override
    protected int engineGetBlockSize() {
        return 0;
    }

    @Override
    public byte[] engineGetIV() {
        return new byte[0];
    }

    @Override
    public void engineSetMode(final String paddingType) throws NoSuchAlgorithmException {
    }

    @Override
    public void engineSetPadding(final String paddingType) throws NoSuchPaddingException {
    }

    @Override
    public byte[] engineUpdate(byte[] src, int offset, int len) {
        // The output array is empty and null is returned, so update yields no wrapped bytes; the
        // input is only handed to the cipher.
        this.cipher.update(src, offset, len, new byte[0], 0);
        return null;
    }
}
