/*
 * Implements the secret-key-factory logic shared by the KDF and secret-sharing factories:
 * generating keys from specs, exporting specs from keys and translating foreign keys into this
 * provider's key types. Generation goes to PKCS#11 handling when the configured module is a
 * PKCS#11 module. Otherwise it tries each configured device type in list order until one module
 * builds the key. Subclasses change the behaviour through the keySpecFor, checkAlgorithm,
 * checkKeyData and encodeSpec hooks, which the engine methods call at fixed points.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.KeyBuilder;
import com.rsa.jsafe.provider.PKCS11EncodedKeySpec;
import com.rsa.jsafe.provider.PKCS11Key;
import com.rsa.jsafe.provider.PKCS11KeySpec;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

public abstract class KeyFactoryBase extends SecretKeyFactorySpi {

    final static String NULL_KEY_MESSAGE = "key or keySpec class is null";
    final static String INVALID_KEY_MESSAGE = "The specified key is invalid.";
    final static String INVALID_KEY_SPEC_MESSAGE =
            "The specified key spec is invalid.";

    final String algorithmName;
    final ProviderContext provider;
    /**
     * Not final, so a subclass constructor can assign the module after this constructor has run;
     * it stays null when the subclass passes none.
     */
    CryptoModule module;
    /**
     * Device types tried in list order during generation and passed on to key translation; an
     * empty list makes loop-based generation end in InvalidKeySpecException.
     */
    final List<DeviceType> mechanisms;

    /**
     * Hook that engineGetKeySpec consults before its own handling; returning null, as this default
     * does, lets the built-in PKCS#11 and SecretKeySpec cases run.
     */
    protected KeySpec keySpecFor(SecretKey key, Class keySpecClazz)
            throws InvalidKeySpecException {
        return null;
    }

    /**
     * Accepts the three KDF and sharing names in any case, or an exact, case-sensitive match of
     * algorithmName, so a factory named "X" rejects a key named "x".
     */
    protected void checkAlgorithm(String alg) throws InvalidKeyException {
        if (!alg.equalsIgnoreCase("PBKDF2")
                && !alg.equalsIgnoreCase("scrypt")
                && !alg.equalsIgnoreCase("SSS")
                && !alg.equals(algorithmName)) {
            throw new InvalidKeyException("Invalid key: was " + alg +
                    " expected " + algorithmName);
        }
    }

    /**
     * Hook run on raw key bytes in engineTranslateKey before they are imported; throwing
     * InvalidKeyException rejects them.
     */
    protected void checkKeyData(byte[] keyData) throws InvalidKeyException {
        //base implementation does nothing
    }

    /**
     * Only SecretKeySpec is accepted, and its encoded bytes become the raw key material for both
     * generation paths.
     */
    protected byte[] encodeSpec(KeySpec spec) throws InvalidKeySpecException {
        if (spec instanceof SecretKeySpec) {
            return ((SecretKeySpec) spec).getEncoded();
        } else {
            throw new InvalidKeySpecException(INVALID_KEY_SPEC_MESSAGE);
        }
    }

    KeyFactoryBase(
            final String algorithmName,
            final ProviderContext provider,
            final List<DeviceType> devTypes,
            final CryptoModule cryptoModule) {
        this.algorithmName = algorithmName;
        this.provider = provider;
        module = cryptoModule;
        this.mechanisms = devTypes;
    }

    /**
     * PKCS#11 specs are resolved through Pkcs11Keys. Other specs are encoded and built directly on
     * the module, after a ModuleWrapper is unwrapped so the ModuleKeyBuilder cast applies to the
     * inner module. Both results are wrapped as Pkcs11SecretKey under algorithmName.
     */
    private SecretKey keyFromSpec(KeySpec keySpec)
            throws InvalidKeySpecException {
        com.rsa.crypto.SecretKey newKey;
        if (keySpec instanceof PKCS11KeySpec
                || keySpec instanceof PKCS11EncodedKeySpec) {
            newKey = (com.rsa.crypto.SecretKey) Pkcs11Keys.getKey(
                    module,
                    keySpec,
                    KeyConverter.BE_INT_4,
                    null);
        } else {
            CryptoModule localModule = module;
            if (localModule instanceof ModuleWrapper) {
                localModule = ((ModuleWrapper) localModule).getWrappedModule();
            }
            final com.rsa.crypto.ncm.key.ModuleKeyBuilder keyBuilder =
                    (com.rsa.crypto.ncm.key.ModuleKeyBuilder) localModule.getKeyBuilder();
            final byte [] b = encodeSpec(keySpec);
            newKey = keyBuilder.newSecretKey(
                    b,
                    0,
                    b.length,
                    algorithmName);
        }
        return new Pkcs11SecretKey(newKey, algorithmName);
    }

    @Override
    public SecretKey engineGenerateSecret(KeySpec keySpec)
            throws InvalidKeySpecException {
        // A PKCS#11 module skips the device-type loop entirely.
        if (Pkcs11Keys.isPkcs11Module(module)) {
            return keyFromSpec(keySpec);
        }
        // A CryptoModuleException from lookup or key building moves on to the next device type,
        // whereas an InvalidKeySpecException from encodeSpec leaves the method at once.
        for (DeviceType deviceType : mechanisms) {
            byte[] keyData = null;
            try {
                final com.rsa.crypto.SecretKey newKey;
                final KeyBuilder keyBuilder =
                        ModuleRegistry.getModule(provider, deviceType).getKeyBuilder();

                keyData = encodeSpec(keySpec);
                newKey = keyBuilder.newSecretKey(
                        keyData,
                        0,
                        keyData.length,
                        algorithmName);
                return new SecretKeyAdapter(newKey);
            } catch (CryptoModuleException ex) {
                // device not valid for this operation
                continue;
            } finally {
                // Runs on success and on failure, so the encoded copy of the key is wiped before
                // returning or before the next device is tried.
                SensitiveKeyData.SensitiveWiper.wipe(keyData);
            }
        }
        throw new InvalidKeySpecException("Key not supported by device type.");
    }

    @Override
    protected KeySpec engineGetKeySpec(SecretKey key, Class keySpecClazz)
            throws InvalidKeySpecException {
        if (key == null || keySpecClazz == null) {
            throw new InvalidKeySpecException(NULL_KEY_MESSAGE);
        }

        // Algorithm mismatches surface as InvalidKeySpecException, the exception type this method
        // declares.
        try {
            checkAlgorithm(key.getAlgorithm());
        } catch (InvalidKeyException ex) {
            throw new InvalidKeySpecException(ex.getMessage());
        }

        final KeySpec keySpec = keySpecFor(key, keySpecClazz);
        if (keySpec != null) {
            return keySpec;
        }
        // This branch serves only the two PKCS#11 spec classes; a PKCS#11 key asked for a
        // SecretKeySpec falls through to the final exception.
        if ((Pkcs11Keys.isPkcs11Module(module)) &&
                key instanceof PKCS11Key) {
            final PKCS11Key pkcs11Key = (PKCS11Key) key;
            if (keySpecClazz == PKCS11KeySpec.class) {
                return new PKCS11KeySpec(pkcs11Key.getManufacturerId(),
                        pkcs11Key.getKeyId());
            } else if (keySpecClazz == PKCS11EncodedKeySpec.class) {
                return new PKCS11EncodedKeySpec(
                        Pkcs11Keys.encodeKeyIfEmpty(null,
                                (PKCS11Key)key));
            }
        } else if (keySpecClazz == SecretKeySpec.class) {
            return new SecretKeySpec(key.getEncoded(), algorithmName);
        }
        throw new InvalidKeySpecException(INVALID_KEY_SPEC_MESSAGE);
    }

    @Override
    public SecretKey engineTranslateKey(SecretKey key)
    throws InvalidKeyException {
        if (key == null) {
            throw new InvalidKeyException(
                    INVALID_KEY_MESSAGE);
        }
        checkAlgorithm(key.getAlgorithm());
        // Keys already adapted here are returned unchanged, except KDF and sharing keys, which are
        // rebuilt from their raw encoding like foreign keys.
        if (key instanceof SecretKeyAdapter
                && !"PBKDF2".equals(key.getAlgorithm())
                && !"scrypt".equals(key.getAlgorithm())
                && !"SSS".equals(key.getAlgorithm())) {
            return key;
        } else if ("RAW".equalsIgnoreCase(
                key.getFormat())) {
            // Only RAW-format keys can be re-imported; checkKeyData checks the bytes first, and
            // the new key is built across the configured device types.
            final byte[] keyData = key.getEncoded();
            checkKeyData(keyData);
            final com.rsa.crypto.SecretKey newkey =
                    DigestFactory.createSecretKey(
                    algorithmName,
                    keyData,
                    0,
                    keyData.length,
                    provider,
                    mechanisms);
            return new SecretKeyAdapter(newkey);
        } else {
            throw new InvalidKeyException("Inappropriate key format: "
                    + key.getFormat());
        }
    }
}
