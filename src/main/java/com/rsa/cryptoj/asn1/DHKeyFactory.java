/*
 * Converts between Diffie-Hellman key specs and library DH keys for BaseKeyFactory.
 * buildPrivateKey and buildPublicKey accept either an X9.42 spec carrying p, g, q, optional j,
 * seed and counter, or a plain JCE spec with only p and g. Each builds params and a key through
 * keyBuilder, then wraps the result as a JCA key through KeyAdapter. extractKeySpec works the
 * other way. JCE DH interfaces yield plain specs, while wrapped library keys yield X9.42 specs
 * only when their params include q. matchesAlgorithm and supportsKey decide which algorithm and
 * key names this factory handles.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.DHParams;
import com.rsa.crypto.DHPublicKey;
import com.rsa.jsafe.provider.X942DHPrivateKeySpec;
import com.rsa.jsafe.provider.X942DHPublicKeySpec;

import java.math.BigInteger;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

/**
 * Implements the Diffie-Hellman KeyFactory.
 *
 */
public class DHKeyFactory extends BaseKeyFactory {

    /**
     * Accepted by supportsKey alongside "DH"; the comparison is exact and case-sensitive.
     */
    private static final String DH_ALGORITHM_NAME = "DiffieHellman";
    private static final String DH_HYPHEN_ALGORITHM_NAME = "Diffie-Hellman";
    
    /**
     * Creates a DHKeyFactory with the given attributes.
     * @param config A ProviderContext object.
     * @param attributes A list of DeviceType objects.
     */
    public DHKeyFactory(final ProviderContext config,
                        final List<DeviceType> attributes) {
        // Unlike DSAKeyFactory, this constructor passes no module to the base class.
        super("DH", config, attributes, null);
    }
    
    @Override
    PrivateKey buildPrivateKey(final KeySpec keySpec)
            throws InvalidKeySpecException {
        if (keySpec instanceof X942DHPrivateKeySpec) {
            // Any NullPointerException raised while building is reported as
            // InvalidKeySpecException. A missing j is passed as null and a missing counter as 0.
            try{
                final X942DHPrivateKeySpec spec = (X942DHPrivateKeySpec)keySpec;
                final byte[] seed = spec.getSeed();
                final BigInteger j = spec.getJ();
                final BigInteger counter = spec.getPGenCounter();
                final DHParams params = keyBuilder.newDHParams(
                         BigIntConverter.toLibrary(spec.getP()), 
                         BigIntConverter.toLibrary(spec.getG()), 
                         BigIntConverter.toLibrary(spec.getQ()), 
                         j == null ? null : BigIntConverter.toLibrary(j), 
                         seed, 
                         counter == null ? 0 : counter.intValue());
                final com.rsa.crypto.DHPrivateKey key = keyBuilder.newDHPrivateKey(
                        BigIntConverter.toLibrary(spec.getX()), params);
                return KeyAdapter.adapt(algorithm, key, module);
            } catch (NullPointerException e) {
                throw new InvalidKeySpecException("Invalid key spec.");
            }
        
        } else if (keySpec instanceof DHPrivateKeySpec) {
            try{
                final DHPrivateKeySpec spec = (DHPrivateKeySpec)keySpec;
                // A plain spec supplies only p and g, so null and 0 fill the remaining arguments.
                final DHParams params = keyBuilder.newDHParams(
                        BigIntConverter.toLibrary(spec.getP()),
                        BigIntConverter.toLibrary(spec.getG()), null, 0);
                final com.rsa.crypto.DHPrivateKey key = keyBuilder.newDHPrivateKey(
                        BigIntConverter.toLibrary(spec.getX()), params);
                return KeyAdapter.adapt(algorithm, key, module);
            } catch (NullPointerException e) {
                throw new InvalidKeySpecException("Invalid key spec.");
            }
        } else {
            throw new InvalidKeySpecException("Invalid key spec.");
        }
    }
   
    @Override
    PublicKey buildPublicKey(final KeySpec keySpec)
            throws InvalidKeySpecException {
        if (keySpec instanceof X942DHPublicKeySpec) {
            try{
                final X942DHPublicKeySpec spec = (X942DHPublicKeySpec)keySpec;
                final byte[] seed = spec.getSeed();
                final BigInteger j = spec.getJ();
                final BigInteger counter = spec.getPGenCounter();
                
                // The same construction as the private branch, with y as the key value.
                final DHParams params = keyBuilder.newDHParams(
                       BigIntConverter.toLibrary(spec.getP()), 
                       BigIntConverter.toLibrary(spec.getG()), 
                       BigIntConverter.toLibrary(spec.getQ()), 
                       j == null ? null : BigIntConverter.toLibrary(j), 
                       seed, 
                       counter == null ? 0 : counter.intValue());
                final DHPublicKey key = keyBuilder.newDHPublicKey(
                        BigIntConverter.toLibrary(spec.getY()), params);
                return KeyAdapter.adapt(algorithm, key, module);
            } catch (NullPointerException e) {
                throw new InvalidKeySpecException("Invalid key spec.");
            }
        
        } else if (keySpec instanceof DHPublicKeySpec) {
            try{
                final DHPublicKeySpec spec = (DHPublicKeySpec)keySpec;
                // As for private keys, only p and g come from a plain spec.
                final DHParams params = keyBuilder.newDHParams(
                        BigIntConverter.toLibrary(spec.getP()), 
                        BigIntConverter.toLibrary(spec.getG()), null, 0);
                final DHPublicKey key = keyBuilder.newDHPublicKey(
                        BigIntConverter.toLibrary(spec.getY()), params);
                return KeyAdapter.adapt(algorithm, key, module);
            } catch (NullPointerException e) {
                throw new InvalidKeySpecException("Invalid key spec.");
            }
        } else {
            throw new InvalidKeySpecException("Invalid key spec.");
        }
    }
    
    @Override
    KeySpec extractKeySpec(final Key key, 
                                 final Class keySpecClass) 
            throws InvalidKeySpecException {
        // Spec classes are compared with ==, so a subclass of the requested spec class is not
        // accepted.
        if (key instanceof DHPrivateKey
                && keySpecClass == DHPrivateKeySpec.class) {
            final DHPrivateKey k = (DHPrivateKey)key;
            return new DHPrivateKeySpec(k.getX(), k.getParams().getP(), 
                                        k.getParams().getG());
        
        } else if (key instanceof javax.crypto.interfaces.DHPublicKey
                && keySpecClass == DHPublicKeySpec.class) {
            final javax.crypto.interfaces.DHPublicKey k = 
                    (javax.crypto.interfaces.DHPublicKey)key;
            return new DHPublicKeySpec(k.getY(), k.getParams().getP(), 
                                       k.getParams().getG());
        
        } else if (key instanceof PublicKeyWrapper
                && keySpecClass == X942DHPublicKeySpec.class) {
            // The unwrapped key is cast to the library DH type; a wrapper around a non-DH key
            // fails with ClassCastException.
            final DHPublicKey k = 
                (DHPublicKey) ((PublicKeyWrapper)key).unwrap();
            
            // An X9.42 spec needs q, so keys whose params lack q are refused.
            if (k.getParams() instanceof DHParams
                    && k.getParams().getQ() != null) {
                final DHParams params = k.getParams();
                
                // BigInteger(1, bytes) reads each octet string as an unsigned big-endian
                // magnitude; for example, the single byte 0xFF becomes 255, not -1. A null j stays
                // null.
                return new X942DHPublicKeySpec(
                        new BigInteger(1, k.getY().toOctetString()),
                        new BigInteger(1, params.getP().toOctetString()),
                        new BigInteger(1, params.getG().toOctetString()),
                        new BigInteger(1, params.getQ().toOctetString()), 
                        params.getJ() == null 
                            ? null : new BigInteger(1, 
                                     params.getJ().toOctetString()),
                        params.getSeed(), 
                        BigInteger.valueOf(params.getCounter()));
            } else {
                throw new InvalidKeySpecException("X942DHPublicKeySpec cannot "
                        + "be created with given key, not enough data.");
            }
        
        } else if (key instanceof PrivateKeyWrapper
                && keySpecClass == X942DHPrivateKeySpec.class) {
            // Mirrors the public branch, taking x from a wrapped library DH private key.
            final com.rsa.crypto.DHPrivateKey k = 
                (com.rsa.crypto.DHPrivateKey) ((PrivateKeyWrapper)key).unwrap();
            
            if (k.getParams() instanceof DHParams
                    && k.getParams().getQ() != null) {
                final DHParams params = k.getParams();
                
                return new X942DHPrivateKeySpec(
                        new BigInteger(1, k.getX().toOctetString()),
                        new BigInteger(1, params.getP().toOctetString()),
                        new BigInteger(1, params.getG().toOctetString()),
                        new BigInteger(1, params.getQ().toOctetString()),
                        params.getJ() == null 
                            ? null : new BigInteger(1, 
                             params.getJ().toOctetString()), 
                        params.getSeed(), 
                        BigInteger.valueOf(params.getCounter()));
            
            } else {
                throw new InvalidKeySpecException("X942DHPublicKeySpec cannot "
                        + "be created with given key, not enough data.");
            }
        } else {
            throw new InvalidKeySpecException("Invalid key spec.");
        }
    }

    @Override
    boolean matchesAlgorithm(final String algorithmName) {
        // Only the exact names "X942DH" and "DH" match.
        return "X942DH".equals(algorithmName)
                || "DH".equals(algorithmName);
    }

    @Override
    protected boolean supportsKey(final Key key) {
        // A null key is unsupported rather than an error.
        if (key == null) {
            return false;
        }
        return    key.getAlgorithm().equals("DH")
                || key.getAlgorithm().equals(DH_ALGORITHM_NAME)
                || key.getAlgorithm().equals(DH_HYPHEN_ALGORITHM_NAME);
    }
}
