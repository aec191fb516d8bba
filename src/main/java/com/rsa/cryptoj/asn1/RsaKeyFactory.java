package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.List;

/** A KeyFactory for RSA keys: their X.509 and PKCS #8 encodings and the JCA's RSA key specs. */
public class RsaKeyFactory extends BaseKeyFactory {

    public RsaKeyFactory(final ProviderContext config, final List<DeviceType> attributes, final CryptoModule m) {
        super("RSA", config, attributes, m);
    }

    @Override
    PrivateKey buildPrivateKey(final KeySpec keySpec) throws InvalidKeySpecException {
        final com.rsa.crypto.PrivateKey key;
        if (keySpec instanceof RSAPrivateCrtKeySpec) {
            final RSAPrivateCrtKeySpec spec = (RSAPrivateCrtKeySpec) keySpec;
            key = keyBuilder.newRSAPrivateKey(BigIntConverter.toLibrary(spec.getModulus()),
                BigIntConverter.toLibrary(spec.getPublicExponent()),
                BigIntConverter.toLibrary(spec.getPrivateExponent()), BigIntConverter.toLibrary(spec.getPrimeP()),
                BigIntConverter.toLibrary(spec.getPrimeQ()), BigIntConverter.toLibrary(spec.getPrimeExponentP()),
                BigIntConverter.toLibrary(spec.getPrimeExponentQ()), BigIntConverter.toLibrary(spec.getCrtCoefficient()),
                null);
        } else if (keySpec instanceof RSAPrivateKeySpec) {
            final RSAPrivateKeySpec spec = (RSAPrivateKeySpec) keySpec;
            key = keyBuilder.newRSAPrivateKey(BigIntConverter.toLibrary(spec.getModulus()),
                BigIntConverter.toLibrary(spec.getPrivateExponent()));
        } else {
            throw new InvalidKeySpecException("Invalid key spec.");
        }
        return KeyAdapter.adapt(algorithm, key, module);
    }

    @Override
    PublicKey buildPublicKey(final KeySpec keySpec) throws InvalidKeySpecException {
        if (!(keySpec instanceof RSAPublicKeySpec)) {
            throw new InvalidKeySpecException("Invalid key spec.");
        }
        final RSAPublicKeySpec spec = (RSAPublicKeySpec) keySpec;
        return KeyAdapter.adapt(algorithm, keyBuilder.newRSAPublicKey(BigIntConverter.toLibrary(spec.getModulus()),
            BigIntConverter.toLibrary(spec.getPublicExponent())), module);
    }

    @Override
    KeySpec extractKeySpec(final Key key, final Class keySpecClass) throws InvalidKeySpecException {
        if (key instanceof java.security.interfaces.RSAPublicKey && keySpecClass == RSAPublicKeySpec.class) {
            final java.security.interfaces.RSAPublicKey k = (java.security.interfaces.RSAPublicKey) key;
            return new RSAPublicKeySpec(k.getModulus(), k.getPublicExponent());
        } else if (key instanceof RSAPrivateCrtKey && keySpecClass == RSAPrivateCrtKeySpec.class) {
            final RSAPrivateCrtKey k = (RSAPrivateCrtKey) key;
            return new RSAPrivateCrtKeySpec(k.getModulus(), k.getPublicExponent(), k.getPrivateExponent(),
                k.getPrimeP(), k.getPrimeQ(), k.getPrimeExponentP(), k.getPrimeExponentQ(), k.getCrtCoefficient());
        } else if (key instanceof java.security.interfaces.RSAPrivateKey && keySpecClass == RSAPrivateKeySpec.class) {
            final java.security.interfaces.RSAPrivateKey k = (java.security.interfaces.RSAPrivateKey) key;
            return new RSAPrivateKeySpec(k.getModulus(), k.getPrivateExponent());
        }
        throw new InvalidKeySpecException("Invalid key spec.");
    }

    @Override
    protected boolean supportsKey(final Key key) {
        return key != null && key.getAlgorithm().equals("RSA");
    }
}
