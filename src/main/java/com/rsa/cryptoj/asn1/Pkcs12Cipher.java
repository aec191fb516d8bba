/*
 * Provides PKCS #12 password-based RC4 stream ciphers on top of StreamCipherBase, with fixed
 * variants for 128-bit and 40-bit keys. Keys pass a PBE substring test, and initialization unpacks
 * AlgorithmParameters into a PBEParameterSpec before reaching the spec-based init. Building and
 * exporting parameters are both delegated to DsaSpecConverter, which receives the current
 * operation mode.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.SecureRandom;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.List;

import javax.crypto.spec.PBEParameterSpec;

public abstract class Pkcs12Cipher extends StreamCipherBase {

    /**
     * The algorithm string fixes the scheme, digest, cipher and key length; only the final key
     * length differs between the two variants.
     */
    public static class Pkcs12Rc4_128 extends Pkcs12Cipher {
        public Pkcs12Rc4_128(ProviderContext provider, List<DeviceType> providers)  {
            super("PBE/PKCS12/SHA1/RC4/128", provider, providers);
        }
    }

    public static class Pkcs12Rc4_40 extends Pkcs12Cipher {
        public Pkcs12Rc4_40(ProviderContext provider, List<DeviceType> providers) {
            super("PBE/PKCS12/SHA1/RC4/40", provider, providers);
        }
    }

    public Pkcs12Cipher(String algName, ProviderContext provider, List<DeviceType> providers) {
        super(algName, provider, providers);
    }
    
    @Override
    void checkKey(Key key) throws InvalidKeyException {
        // Any key whose algorithm name contains PBE is accepted; null is rejected with the generic
        // invalid-key message.
        if (key == null || key.getAlgorithm().indexOf("PBE") < 0)
            throw new InvalidKeyException(INVALID_KEY_MSG);
    }

    @Override
    AlgInputParams createParams(Key key, AlgorithmParameterSpec spec, SecureRandom random)
        throws java.security.InvalidAlgorithmParameterException {

        return DsaSpecConverter.toInputParams(opMode, spec, provider, providers,
                                             random);
    }

    @Override
    public AlgorithmParameters engineGetParameters() {
        return DsaSpecConverter.toAlgorithmParameters(provider, this.cipher, this.providers);
    }

    @Override
    public void engineInit(int mode, Key key, AlgorithmParameters params,
                           java.security.SecureRandom random)
        throws InvalidKeyException, java.security.InvalidAlgorithmParameterException {

        // The parameters must be present and convertible to a PBEParameterSpec. Any conversion
        // failure is reported with a fixed message, and the original cause is dropped.
        if (params == null) {
            throw new java.security.InvalidAlgorithmParameterException("AlgorithmParameters was null.");
        }

        try {
            PBEParameterSpec spec = params.getParameterSpec(PBEParameterSpec.class);
            engineInit(mode, key, spec, random);
        } catch (InvalidParameterSpecException e) {
            throw new java.security.InvalidAlgorithmParameterException("Invalid Algorithm Parameters.");
        }
    }

}
