/*
 * Adapts the JCA KeyPairGenerator API to a crypto-module key pair generator held in delegate. The
 * constructor binds delegate either to the given module or to the first device module that
 * supports the algorithm. Both initialize paths first run the subclass checks, then build module
 * parameters through createParams, then initialize delegate with the selected random source.
 * generateKeyPair works only after a successful initialize has set initialized, and it wraps both
 * generated keys with the module that made them.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.NoSuchAlgorithmException;
import com.rsa.crypto.SecureRandom;
import com.rsa.jsafe.provider.PKCS11KeyAttribute;
import com.rsa.jsafe.provider.PKCS11KeyGenParamSpec;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

/** Base class for key generators. */
public abstract class BaseKeyPairGenerator extends KeyPairGenerator implements Serializable {
    static final String INVALID_PARAMS_MESSAGE = "Parameters not valid for key generation algorithm.";

    /**
     * Random source chosen at the last initialize; it is reseeded before each generation.
     */
    SecureRandom random;
    ProviderContext provider;
    CryptoModule module;
    com.rsa.crypto.KeyPairGenerator delegate;
    /**
     * Set only after delegate.initialize succeeds, so an initialize that fails leaves the previous
     * state usable.
     */
    boolean initialized;

    /** Create a new key generator with the given algorithm name. */
    protected BaseKeyPairGenerator(String algorithmName, ProviderContext provider, List<DeviceType> devices, CryptoModule providedModule) {
        super(algorithmName);
        this.provider = provider;

        // check if module was provided.
        if (providedModule != null) {
            // A supplied module takes precedence over the device list. If both are null, module
            // and delegate stay null and no exception is raised here.
            module = providedModule;
            delegate = module.newKeyPairGenerator(algorithmName);
        }
        else if (devices != null) {
            // Open the first available module that implements this algorithm.
            for (DeviceType device : devices) {
                // Each device's failure is swallowed so the next one is tried. For devices [A, B]
                // where A lacks the algorithm, A's NoSuchAlgorithmException is ignored and B's
                // module is kept.
                try {
                    module = ModuleRegistry.getModule(provider, device);
                    delegate = module.newKeyPairGenerator(algorithmName);
                    break;
                } catch (NoSuchAlgorithmException | CryptoModuleException e) {
                    // ignore
                }
            }
            // Reached only when no listed device could create the generator, including an empty
            // list.
            if (delegate == null) {
                throw new NoSuchAlgorithmException("Algorithm not supported on any devices");
            }
        }
    }

    /** Create the C/J algorithm parameters for the given key size. */
    abstract AlgorithmParams createParams(final int keySize, final SecureRandom random);

    /** Create the C/J algorithm parameters for the given params spec. */
    abstract AlgorithmParams createParams(AlgorithmParameterSpec spec) throws java.security.InvalidAlgorithmParameterException;

    /** Return the algorithm name to use. */
    abstract String getAlgorithmName();

    /** Validate the key size for the various queries. */
    abstract void checkKeySize(int keySize, boolean isFipsEnabled) throws InvalidParameterException;

    /** Validate the provided algorithm parameters specification. */
    abstract void checkSpec(AlgorithmParameterSpec spec, boolean isFipsEnabled) throws java.security.InvalidAlgorithmParameterException;

    /** Clear any sensitive data in this key generator. */
    void clearSensitive() {
        delegate.clearSensitiveData();
    }

    private void applyKeyAttributes(List<PKCS11KeyAttribute> keyAttributes) {
        if (keyAttributes != null) {
            // Key attributes are pushed into the delegate one by one, in list order; a null list
            // leaves the delegate untouched.
            com.rsa.crypto.ncm.key.k kgen = (com.rsa.crypto.ncm.key.n) delegate;
            for (PKCS11KeyAttribute attribute: keyAttributes) {
                kgen.a(attribute.getAttributeId(), attribute.getValue());
            }
        }
    }

    @Override
    public void initialize(int keySize) {
        // A null random lets RandomSources.selectRandom choose the source from the provider.
        initialize(keySize, null);
    }

    @Override
    public void initialize(int keySize, java.security.SecureRandom sourceRandom) {
        // The key size is checked before any field changes, so a rejected size leaves the previous
        // initialization intact.
        checkKeySize(keySize, provider.isFipsMode());

        SecureRandom random = RandomSources.selectRandom(sourceRandom, provider);
        AlgorithmParams params = createParams(keySize, random);
        try {
            // random is stored before delegate.initialize, so it is replaced even if that call
            // fails, while initialized keeps its old value.
            this.random = random;
            delegate.initialize(params, random);
            initialized = true;
        } catch (InvalidAlgorithmParameterException e) {
            throw new SecurityException(e.getMessage());        // we should have validated all params before this
        }
    }

    @Override
    public void initialize(AlgorithmParameterSpec spec, java.security.SecureRandom sourceRandom) throws java.security.InvalidAlgorithmParameterException {
        checkSpec(spec, provider.isFipsMode());

        // A DestroySpec wipes the delegate's sensitive data instead of initializing, and
        // initialized is left unchanged.
        if (spec instanceof DestroySpec) {
            clearSensitive();
            return;
        }

        List<PKCS11KeyAttribute> keyAttributes = null;

        // A PKCS11 spec is unpacked: its attributes are kept, and either its key strength or its
        // nested key spec drives initialization.
        if (spec instanceof PKCS11KeyGenParamSpec) {
            PKCS11KeyGenParamSpec keyGenSpec = (PKCS11KeyGenParamSpec) spec;
            keyAttributes = keyGenSpec.getKeyAttributes();

            AlgorithmParameterSpec keySpec = keyGenSpec.getKeySpec();
            if (keySpec == null) {
                int keyStrength = keyGenSpec.getKeyStrength();
                // The int path validates the strength and initializes the delegate; the attributes
                // are applied only after that succeeds.
                initialize(keyStrength, sourceRandom);
                applyKeyAttributes(keyAttributes);
                return;
            }

            // The nested spec replaces the outer one, so createParams never sees the PKCS11
            // wrapper.
            spec = keySpec;
        }

        SecureRandom random = RandomSources.selectRandom(sourceRandom, provider);
        AlgorithmParams params = createParams(spec);
        try {
            this.random = random;
            delegate.initialize(params, random);
            // Attributes go in after the delegate has its parameters and before the generator is
            // marked ready.
            applyKeyAttributes(keyAttributes);
            initialized = true;
        } catch (InvalidAlgorithmParameterException e) {
            throw new java.security.InvalidAlgorithmParameterException(e.getMessage());
        }
    }

    /**
     * Generate the key pair using previously specified parameters.
     */
    @Override
    public KeyPair generateKeyPair() {
        // Seeding and generation need the random and parameters that only initialize sets.
        if (!initialized) {
            throw new CryptoException("Key pair generation not initialized.");
        }

        // ensure the random is seeded
        SeedUtil.seedRandom(random);

        com.rsa.crypto.KeyPair keyPair;
        try {
            keyPair = delegate.generate();
        } catch (NullPointerException badParam) {
            // A NullPointerException from the delegate is reported as a state error with the
            // shared invalid-parameters message.
            throw new IllegalStateException(INVALID_PARAMS_MESSAGE);
        }
        // Both halves are wrapped with the same algorithm name and module, so each returned key
        // stays tied to the module that produced it.
        return new KeyPair(
                KeyAdapter.wrap(getAlgorithmName(), keyPair.getPublic(), module),
                KeyAdapter.wrap(getAlgorithmName(), keyPair.getPrivate(), module));
    }
}
