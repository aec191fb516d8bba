/*
 * Converts between DSA key specs and library DSA keys for BaseKeyFactory, using the module given
 * to the constructor. Standard DSA specs are rebuilt from p, q, g and x or y through keyBuilder.
 * PKCS#11 specs are resolved by Pkcs11Keys against that module. Both routes end in KeyAdapter.
 * extractKeySpec returns DSA specs for standard DSA keys and PKCS#11 specs for PKCS#11 keys, and
 * supportsKey accepts only keys named "DSA".
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PQGParams;
import com.rsa.jsafe.provider.PKCS11EncodedKeySpec;
import com.rsa.jsafe.provider.PKCS11Key;
import com.rsa.jsafe.provider.PKCS11KeySpec;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

/**
 * A KeyFactory for use with the DSA algorithm.
 *
 */
public class DSAKeyFactory extends BaseKeyFactory {
    
    /**
     * Creates a DSAKeyFactory with the given attributes.
     * @param m CryptoModule on which the keys will be created.
     * @param config A ProviderContext object.
     * @param attributes Recognized attributes.
     */
    public DSAKeyFactory(final ProviderContext config,
                         final List<DeviceType> attributes,
                         final CryptoModule m) {
        super("DSA", config, attributes, m);
    }
    
    @Override
    PrivateKey buildPrivateKey(final KeySpec keySpec)
        throws InvalidKeySpecException 
    {
        final com.rsa.crypto.PrivateKey key;
        if (keySpec instanceof DSAPrivateKeySpec) {
            try {
                // A NullPointerException while building from the spec components is reported as
                // InvalidKeySpecException.
                final DSAPrivateKeySpec spec = (DSAPrivateKeySpec) keySpec;

                final PQGParams params = keyBuilder.newPQGParams(
                        BigIntConverter.toLibrary(spec.getP()), 
                        BigIntConverter.toLibrary(spec.getQ()), 
                        BigIntConverter.toLibrary(spec.getG()));
                key = keyBuilder.newDSAPrivateKey(
                        BigIntConverter.toLibrary(spec.getX()), params);

            } catch (NullPointerException e) {
                throw new InvalidKeySpecException("Invalid key spec.");
            }
        } else if (keySpec instanceof PKCS11KeySpec
                   || keySpec instanceof PKCS11EncodedKeySpec) {
            // Private-key lookup passes KeyConverter.BE_INT_3 where the public lookup passes
            // BE_INT_2. The cast fails with ClassCastException if the lookup returns some other
            // kind of key.
            key = (com.rsa.crypto.PrivateKey)Pkcs11Keys.getKey(
                    module, keySpec, KeyConverter.BE_INT_3,
                                     KeyConverter.BE_INT_1);
        } else {
            throw new InvalidKeySpecException("Invalid key spec.");
        }
        // Both branches end here, so the spec-built key and the PKCS#11 key are wrapped the same
        // way.
        return KeyAdapter.adapt(algorithm, key, module);
    }
    
    @Override
    PublicKey buildPublicKey(final KeySpec keySpec)
            throws InvalidKeySpecException {
        
        final com.rsa.crypto.PublicKey key;
        if (keySpec instanceof DSAPublicKeySpec) {
            try {
                final DSAPublicKeySpec spec = (DSAPublicKeySpec) keySpec;
                final PQGParams params = keyBuilder.newPQGParams(
                        BigIntConverter.toLibrary(spec.getP()), 
                        BigIntConverter.toLibrary(spec.getQ()), 
                        BigIntConverter.toLibrary(spec.getG()));
                key = keyBuilder.newDSAPublicKey(
                        BigIntConverter.toLibrary(spec.getY()), params);

            } catch (NullPointerException e) {
                throw new InvalidKeySpecException("Invalid key spec.");
            }
        } else if (keySpec instanceof PKCS11KeySpec 
                || keySpec instanceof PKCS11EncodedKeySpec) {
            key = (com.rsa.crypto.PublicKey)Pkcs11Keys.getKey(
                    module, keySpec, KeyConverter.BE_INT_2,
                                     KeyConverter.BE_INT_1);
        } else {
            throw new InvalidKeySpecException("Invalid key spec.");
        }
        
        return KeyAdapter.adapt(algorithm, key, module);
    }
    
    @Override
    KeySpec extractKeySpec(final Key key, final Class keySpecClass)
            throws InvalidKeySpecException {
        // As in DHKeyFactory, the requested spec class must match exactly.
        if (key instanceof java.security.interfaces.DSAPrivateKey
                && keySpecClass == DSAPrivateKeySpec.class) {
            final java.security.interfaces.DSAPrivateKey k =
                    (java.security.interfaces.DSAPrivateKey)key;
            return new DSAPrivateKeySpec(k.getX(), k.getParams().getP(), 
                                         k.getParams().getQ(),
                                         k.getParams().getG());
        
        } else if (key instanceof java.security.interfaces.DSAPublicKey
                && keySpecClass == DSAPublicKeySpec.class) {
            final java.security.interfaces.DSAPublicKey k =
                    (java.security.interfaces.DSAPublicKey)key;
            return new DSAPublicKeySpec(k.getY(), k.getParams().getP(), 
                                        k.getParams().getQ(), k.getParams().getG());
        
        } else if (key instanceof PKCS11Key) {
            final PKCS11Key k = (PKCS11Key)key;
            if (keySpecClass == PKCS11KeySpec.class) {
                return new PKCS11KeySpec(k.getManufacturerId(), k.getKeyId());
            } else if (keySpecClass == PKCS11EncodedKeySpec.class) {

                return new PKCS11EncodedKeySpec(k.getEncoded());
            }
        }
        throw new InvalidKeySpecException("Invalid key spec.");
    }

    @Override
    protected boolean supportsKey(final Key key) {
        if (key == null) {
            return false;
        }
        // Exact, case-sensitive match on "DSA".
        return key.getAlgorithm().equals("DSA");
    }
}
