/*
 * Adapts password-based ciphers to the JCE CipherSpi calls; the algorithm name fixes their mode
 * and padding. The constructor builds the underlying cipher at once from that name. Initialization
 * insists on PBE parameters: AlgorithmParameters are unpacked to a PBEParameterSpec, init without
 * parameters is refused, and the key becomes a secret key handle built from the password. Both
 * building the input parameters and exporting them go through DsaSpecConverter.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.SecureRandom;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.List;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.PBEParameterSpec;

public abstract class PbeCipher extends BlockCipherBase {

    static final int BLOCK_SIZE = 8;
    static final String ILLEGAL_KEY_MSG =
        "Illegal key object, expected PBEKey OR PBEKeySpec.";

    /**
     * The cipher is created eagerly from getTransformName(), which returns algName. DigestFactory
     * reports the module that produced it through the one-element array, and the module is kept so
     * later steps use the same one.
     */
    public PbeCipher(String algName, ProviderContext provider, List<DeviceType> providers) {
        super(algName, provider, providers, null);

        CryptoModule[] rCryptoModule = new CryptoModule[1];
        this.cipher = DigestFactory.newCipher(getTransformName(), this.provider,
                                      this.providers, rCryptoModule);
        cryptoModule = rCryptoModule[0];
    }

    @Override
    public void engineSetMode(String mode) throws NoSuchAlgorithmException {
        // No need to do anything here because the mode is part of the algorithm identifier
    }

    @Override
    public void engineSetPadding(String padding) throws NoSuchPaddingException {
        // No need to do anything here because the padding mode is part of the algorithm identifier
    }

    /**
     * Password keys go through SecretKeyHandle.fromPassword instead of the base class path, which
     * passes the key's algorithm name as the transform.
     */
    @Override
    SecretKeyHandle prepareKey(Key key)
        throws InvalidKeyException {

        return SecretKeyHandle.fromPassword(key, provider, providers);
    }

    @Override
    public void engineInit(int mode, Key key, AlgorithmParameters params,
                           java.security.SecureRandom random)
        throws InvalidKeyException, java.security.InvalidAlgorithmParameterException {

        // A null parameter object is rejected before any unpacking. Only a PBEParameterSpec view
        // is accepted; any other parameter type becomes an InvalidAlgorithmParameterException
        // naming the given algorithm.
        if (params == null) {
            throw new java.security.InvalidAlgorithmParameterException("AlgorithmParameters was null.");
        }

        try {
            engineInit(mode, key, params.getParameterSpec(PBEParameterSpec.class), random);
        } catch (InvalidParameterSpecException e) {
            throw new java.security.InvalidAlgorithmParameterException("Unsupported Algorithm Parameters " + params.getAlgorithm() +
                    ", PBE expected.");
        }
    }

    @Override
    String getTransformName() {
        return algName;
    }

    @Override
    AlgInputParams createParams(Key key, AlgorithmParameterSpec spec, SecureRandom random)
        throws java.security.InvalidAlgorithmParameterException, InvalidKeyException {

        return DsaSpecConverter.toInputParams(opMode, spec, provider, providers,
                                                    random);
    }

    /**
     * PBE needs a salt and an iteration count, so initialization without parameters is refused
     * outright.
     */
    @Override
    public void engineInit(int opmode, Key key, java.security.SecureRandom random)
        throws InvalidKeyException {
        throw new InvalidKeyException("Default parameters not supported");
    }

    @Override
    void checkKey(Key key) throws InvalidKeyException {
        // Accepts any key whose algorithm name contains the substring PBE; a null key fails with
        // the same message.
        if (key == null || !key.getAlgorithm().contains("PBE")) {
            throw new InvalidKeyException(INVALID_KEY_MSG);
        }
    }

    @Override
    public byte[] engineGetIV() {
        // Returns null only if no cipher was created. Otherwise it returns a new zero-filled array
        // of engineGetBlockSize() bytes, not a value read from the cipher state.
        if (this.cipher == null) {
            return null;
        }

        return new byte[engineGetBlockSize()];
    }

    @Override
    public AlgorithmParameters engineGetParameters() {
        return DsaSpecConverter.toAlgorithmParameters(provider, this.cipher, providers);
    }
}
