/*
 * Adapts a library KeyAgreement to the JCE KeyAgreementSpi contract. engineInit converts the
 * caller's private key, then calls the subclass checkSpec, extracts the key's DH or EC domain
 * parameters and calls validateParams before initializing the library agreement. engineDoPhase
 * converts the peer public key and requires its parameters to equal the stored ones. It validates
 * the peer key on software devices, runs the phase and adapts any returned key. The
 * engineGenerateSecret variants read the raw secret from the library agreement and either copy it
 * out or shape it into a SecretKey. engineInit must come first because it sets random, which
 * engineDoPhase's validity check uses. currentKey tracks the converted key so that it can be wiped
 * on re-init, on failure, after each phase, or through a DestroySpec.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DHPrivateKey;
import com.rsa.crypto.DHPublicKey;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.ECPrivateKey;
import com.rsa.crypto.ECPublicKey;
import com.rsa.crypto.Key;
import com.rsa.crypto.KeyAgreement;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.SecureRandom;

import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An abstract KeyAgreement implementation for subclasses that supply the
 * algorithm name and their own checks of algorithm parameter specs and
 * domain parameters. This class provides default implementations for the
 * KeyAgreement SPI methods.
 *
 */
public abstract class AbstractKeyAgreement extends KeyAgreementSpi implements Serializable {
    /**
     * Names the only output algorithm that engineGenerateSecret(String) returns as a bare
     * SecretKeySpec, with no key factory.
     */
    private static final String TLS_PREMASTER_ALGORITHM = "TlsPremasterSecret";
    private static final String ALGORITHM_ERROR_PREFIX = "Cannot build a secret key of algorithm "; 
    
    /**
     * Created once in the constructor by DigestFactory; every init, phase and secret call goes
     * through it.
     */
    protected final KeyAgreement keyAgreement;
    private final CryptoModule cryptoModule;
    private final ProviderContext config;
    private final List<DeviceType> attributes;
    /**
     * Set by engineInit from the private key; engineDoPhase fills it from the peer key only if it
     * is still null.
     */
    protected DomainParams domainParams;
    private SecureRandom random;
    /**
     * The key produced by the latest conversion, or null when conversion returned nothing and the
     * caller's wrapped key was used instead.
     */
    private Key currentKey;
    
    /**
     * Reads domain parameters only from DH or EC library keys; any other key type, or null, yields
     * null, which paramsMatch later rejects.
     */
    private DomainParams extractParams(final Key key) {
        if (key instanceof PrivateKey) {
            PrivateKey privKey = (PrivateKey)key;
            if (privKey instanceof DHPrivateKey) {
                return ((DHPrivateKey)privKey).getParams();
            } else if (privKey instanceof ECPrivateKey) {
                return ((ECPrivateKey)privKey).getParams();
            }
        } else if (key instanceof PublicKey) {
            PublicKey pubKey = (PublicKey)key;
            if (pubKey instanceof DHPublicKey) {
                return ((DHPublicKey)pubKey).getParams();
            } else if (pubKey instanceof ECPublicKey) {
                return ((ECPublicKey)pubKey).getParams();
            }
        }
        return null;
    }
    
    /**
     * Converts the key for the module of this agreement. When no converted
     * key is returned, the key wrapped by the given key is used.
     * @param key java.security.PrivateKey
     * @return converted or wrapped PrivateKey
     * @throws InvalidKeyException if the key cannot be converted
     */
    PrivateKey importPrivateKey(final java.security.PrivateKey key)
            throws InvalidKeyException {
        
        final Object obj = BaseKeyFactory.convertPrivateKey(key, 
                getAlgorithmName(), cryptoModule);
        // Assigned even when null, so later wipes reach only keys this class created and never the
        // key unwrapped from the caller's wrapper.
        currentKey = (Key)obj;
        return (obj == null) ? ((PrivateKeyWrapper) key).unwrap() 
                             : (PrivateKey) obj;
    }

    /**
     * Used both to convert incoming keys and to adapt the key that doPhase returns.
     */
    abstract String getAlgorithmName();

    /**
     * Subclasses should validate any domain parameters contained in the key
     * @throws com.rsa.crypto.InvalidKeyException 
     */
    abstract void validateParams(DomainParams keyParams, boolean strictMode)
            throws com.rsa.crypto.InvalidKeyException;

    /**
     * Receives a null spec when the two-argument engineInit is used.
     */
    abstract void checkSpec(AlgorithmParameterSpec algSpec, PrivateKey baseKey)
            throws InvalidAlgorithmParameterException,
                   com.rsa.crypto.InvalidKeyException;

    @Override
    protected int engineGenerateSecret(final byte[] sharedSecret, 
                                       final int offset)
            throws IllegalStateException, ShortBufferException {
        final byte[] secret = engineGenerateSecret();
        // Example: a 32-byte secret with a 40-byte buffer and offset 10 leaves 30 bytes of room,
        // so the secret is wiped and ShortBufferException is thrown.
        if (sharedSecret.length - offset < secret.length) {
            Wiper.INSTANCE.wipe(secret);
            throw new ShortBufferException("buffer too small");
        }
        System.arraycopy(secret, 0, sharedSecret, offset, secret.length);
        Wiper.INSTANCE.wipe(secret);
        return secret.length;
    }

    @Override
    public void engineInit(final java.security.Key key, 
                           final java.security.SecureRandom random) 
          throws InvalidKeyException {
        // This overload cannot throw InvalidAlgorithmParameterException, so a failure from the
        // null-spec path is re-reported as InvalidKeyException.
        try {
            engineInit(key, null, random);
        } catch (InvalidAlgorithmParameterException e) {
            throw new InvalidKeyException(e.getMessage());
        }
    }
    
    /**
     * Subclasses can cast this to a specific PublicKey type if needed.
     * @param key A PublicKey object.
     * @return A PublicKey object.
     */
    PublicKey asPublicKey(final Key key) {
        return (PublicKey) key;
    }
    
    void destroyKeys() {
        // Wipes only the library agreement and the converted key; keys passed in by the caller are
        // left alone.
        Wiper.INSTANCE.wipe(keyAgreement);
        Wiper.INSTANCE.wipe(currentKey);
    }
    
    @Override
    protected SecretKey engineGenerateSecret(final String algorithm)
            throws IllegalStateException, NoSuchAlgorithmException,
            InvalidKeyException {
        if (algorithm == null) {
            throw new NoSuchAlgorithmException("null algorithm");
        }
        final byte[] rawSecret = engineGenerateSecret();
        KeySpec keySpec;
        KeyFactoryBase keyFactory;
        // Algorithm names are compared without regard to case. AES takes the longest allowed
        // prefix: 40 bytes gives 32, 20 bytes gives 16, and 12 bytes is rejected.
        if (algorithm.equalsIgnoreCase("AES")) {
            final int numBytes =
                rawSecret.length >= 32 ? 32 :
                rawSecret.length >= 24 ? 24 :
                rawSecret.length >= 16 ? 16 : -1;
            if (numBytes == -1) {
                throw new InvalidKeyException(ALGORITHM_ERROR_PREFIX + "AES");
            }
            keySpec = new SecretKeySpec(rawSecret, 0, numBytes, "AES");
            keyFactory = new AESSecretKeyFactory(config, attributes, null);
        } else if (algorithm.equalsIgnoreCase("DES")) {
            // DESKeySpec uses the first 8 bytes and throws InvalidKeyException when the secret has
            // fewer.
            keySpec = new DESKeySpec(rawSecret);
            keyFactory = new DesKeyFactory(config, attributes);    
        } else if (algorithm.equalsIgnoreCase("DESede")
                || algorithm.equalsIgnoreCase("TripleDES")) {
            // Example: a 20-byte secret gives a 16-byte DESede key, and a 7-byte secret is
            // rejected.
            final int numBytes =
                rawSecret.length >= 24 ? 24 :
                rawSecret.length >= 16 ? 16 :
                rawSecret.length >=  8 ? 8 : -1;
            if (numBytes == -1) {
                throw new InvalidKeyException(ALGORITHM_ERROR_PREFIX + "DESede");
            }
            keySpec = new SecretKeySpec(rawSecret, 0, numBytes, "DESede");
            keyFactory = new DesEdeKeyFactory(config, attributes);
        }
        else if (algorithm.equalsIgnoreCase("RC2")) {
            // RC2, RC4 and RC5 keep the whole secret.
            keySpec = new SecretKeySpec(rawSecret, "RC2");
            keyFactory = new RC2SecretKeyFactory(config, attributes);      
        }
        else if (algorithm.equalsIgnoreCase("RC4")) {
            keySpec = new SecretKeySpec(rawSecret, "RC4");
            keyFactory = new RC4SecretKeyFactory(config, attributes);      
        }
        else if (algorithm.equalsIgnoreCase("RC5")) {
            keySpec = new SecretKeySpec(rawSecret, "RC5");
            keyFactory = new RC5SecretKeyFactory(config, attributes);
        }
        else if (algorithm.equalsIgnoreCase(TLS_PREMASTER_ALGORITHM)) {
            keySpec = new SecretKeySpec(rawSecret, TLS_PREMASTER_ALGORITHM);
            return (SecretKey)keySpec;
        }
        else {

            throw new NoSuchAlgorithmException(
                    ALGORITHM_ERROR_PREFIX + algorithm);
        }
        // Any spec rejection by the factory becomes InvalidKeyException with the generic prefix
        // message.
        try {
            return keyFactory.engineGenerateSecret(keySpec);
        } catch (InvalidKeySpecException e) {
            throw new InvalidKeyException(
                    ALGORITHM_ERROR_PREFIX + algorithm);
        }
    }
        
    /**
     * Initialize this instance with a private key and optional
     * AlgorithmParameterSpec. The key is converted for the module of this
     * agreement where possible. A DestroySpec instead wipes the held keys.
     */
    @Override
    protected void engineInit(final java.security.Key key, 
                              final AlgorithmParameterSpec algSpec, 
                              final java.security.SecureRandom rand)
        throws InvalidAlgorithmParameterException, InvalidKeyException {
        // A DestroySpec takes precedence over the key argument, which is not examined.
        if (algSpec instanceof DestroySpec) {
            destroyKeys();
            
        } else {
            if (!(key instanceof java.security.PrivateKey)) {
                throw new InvalidKeyException(
                        "The given key was not an instance of PrivateKey.");
            }
            // The previous converted key is wiped before importPrivateKey replaces currentKey.
            Wiper.INSTANCE.wipe(currentKey);
            final PrivateKey baseKey = importPrivateKey(
                    (java.security.PrivateKey) key);
            this.random = RandomSources.create(rand, config);
            try {
                // Each check runs before keyAgreement.init, so the library agreement is only
                // initialized with a key that passed checkSpec and validateParams.
                checkSpec(algSpec, baseKey);
                this.domainParams = extractParams(baseKey);
                validateParams(domainParams, config.isStrict());
                keyAgreement.init(baseKey);
            } catch (com.rsa.crypto.InvalidKeyException e) {
                Wiper.INSTANCE.wipe(currentKey);
                throw new InvalidKeyException(e.getMessage());
            } catch (InvalidAlgorithmParameterException e) {
                Wiper.INSTANCE.wipe(currentKey);
                throw e;
            }
        }
    }

    /**
     * Converts the key for the module of this agreement. When no converted
     * key is returned, the key wrapped by the given key is used.
     * @param key java.security.PublicKey
     * @return converted or wrapped PublicKey
     * @throws InvalidKeyException if the key cannot be converted
     */
    PublicKey importPublicKey(final java.security.PublicKey key)
            throws InvalidKeyException {
        
        final Object obj = BaseKeyFactory.convertPublicKey(key, 
                getAlgorithmName(), cryptoModule);
        
        currentKey = (Key)obj;
        return (obj == null) ? ((PublicKeyWrapper) key).unwrap() 
                             : (PublicKey) obj;
    }

    @Override
    public java.security.Key engineDoPhase(final java.security.Key key, 
                                           final boolean isLast)
      throws InvalidKeyException, IllegalStateException {
        // A non-public key is rejected before any conversion, so currentKey stays untouched.
        if (!(key instanceof java.security.PublicKey)) {
            throw new InvalidKeyException(
                "The given key was not an instance of PublicKey.");
        }
        try {
            final PublicKey rsaPublicKey = importPublicKey(
                    (java.security.PublicKey) key);
            // When engineInit found no DH or EC parameters, the peer's own parameters are adopted.
            // If those are also absent, paramsMatch(null, null) is false and the key is rejected.
            if (domainParams == null) {
                domainParams = extractParams(rsaPublicKey);
            }
                        
            final boolean result = paramsMatch(domainParams, 
                                      extractParams(rsaPublicKey));
            if (!result) {
                // sensitive data is cleared only on a key this class produced. The object
                // unwrapped straight from the caller's wrapper is left intact.
                if (!(key instanceof PublicKeyWrapper)
                    || ((PublicKeyWrapper) key).unwrap() != rsaPublicKey) {
                    rsaPublicKey.clearSensitiveData();
                }
                throw new InvalidKeyException(
                        "Given key does not match initialized key");
            }
            
            // The key is validated only when the module is a software device.
            if (cryptoModule.getDeviceType().equalsIgnoreCase(
                    DeviceType.SOFTWARE.toString()) &&
                !rsaPublicKey.isValid(random)) {
                throw new InvalidKeyException("Given key is not valid");
            }
            PublicKey result2;
            // The finally block wipes the converted peer key whether doPhase succeeds or throws.
            try {
                result2 = asPublicKey(keyAgreement.doPhase(rsaPublicKey, 
                                                      isLast));
            } finally {
                Wiper.INSTANCE.wipe(currentKey);
            }
            // A null phase result is returned as null. Otherwise the library key is adapted into a
            // JCA key under getAlgorithmName.
            if (result2 == null) {
                return null;
            }
            return KeyAdapter.adapt(getAlgorithmName(), result2,
                    cryptoModule);
        } catch (com.rsa.crypto.InvalidKeyException e) {
            throw new InvalidKeyException(e.getMessage());
        }
    }

    @Override
    public byte[] engineGenerateSecret() throws IllegalStateException {
        try {
            // The JCE signature allows only IllegalStateException here, so the library key
            // exception is converted to it.
            return keyAgreement.getSecret();
        } catch (com.rsa.crypto.InvalidKeyException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Returns true if the params specified by two DomainParams objects are
     * equivalent.
     * @param p1 A DomainParams object.
     * @param p2 A DomainParams object.
     * @return true if the params specified by two DomainParams objects are equivalent.
     */
    protected boolean paramsMatch(final DomainParams p1, final DomainParams p2) {
        // Parameters of different kinds, or a null on either side, never match.
        if (p1 instanceof PQGParams && p2 instanceof PQGParams) {
            return DomainParamsUtil.pqgEquals((PQGParams)p1, (PQGParams)p2);
        
        } else if (p1 instanceof ECParams && p2 instanceof ECParams) {
            return DomainParamsUtil.ecEquals((ECParams)p1, (ECParams)p2);
        }
        return false;
    }
    
    
    //*-- Constructor
    public AbstractKeyAgreement(final String algorithm, 
                                final ProviderContext config, 
                                final List<DeviceType> attributes) {
        // A one-element array acts as an out-parameter through which DigestFactory reports the
        // module backing the new agreement.
        final CryptoModule[] m = {null};
        keyAgreement = DigestFactory.createKeyAgreement(algorithm, config, 
                                                        attributes, m);
        cryptoModule = m[0];
        this.config = config;
        this.attributes = attributes;
    }
}
