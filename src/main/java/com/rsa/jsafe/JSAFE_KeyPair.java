/*
 * Generates asymmetric key pairs through a crypto module's KeyPairGenerator and keeps the last
 * pair as JSAFE key wrappers. The static getInstance methods go through resolve, which either
 * binds a generator at once by probing device types in a provider context, or for PKCS11 returns
 * an unbound object whose generator is found later from the session passed to generateInit. A
 * caller must run generateInit or generateStrongInit before generate, since both set state to
 * STATE_INITIALIZED and generate refuses any other state. The generator, module, random source,
 * RSA parameters and current keys are instance state shared by these methods. clearSensitiveData
 * wipes or drops them and returns state to a value generate rejects.
 */
package com.rsa.jsafe;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.KeyPair;
import com.rsa.crypto.KeyPairGenerator;
import com.rsa.crypto.NoSuchAlgorithmException;
import com.rsa.crypto.SecureRandom;
import com.rsa.crypto.ncm.key.NativeKeyGenerator;
import com.rsa.crypto.ncm.key.NativeKeyPairGenerator;
import com.rsa.cryptoj.asn1.BigIntConverter;
import com.rsa.cryptoj.asn1.CipherKeyInit;
import com.rsa.cryptoj.asn1.CryptoModuleException;
import com.rsa.cryptoj.asn1.DefaultProviderFactory;
import com.rsa.cryptoj.asn1.DeviceType;
import com.rsa.cryptoj.asn1.FipsModuleLoader;
import com.rsa.cryptoj.asn1.JsafeKeyFactory;
import com.rsa.cryptoj.asn1.KeyAttribute;
import com.rsa.cryptoj.asn1.ModuleRegistry;
import com.rsa.cryptoj.asn1.ProviderContext;
import com.rsa.cryptoj.asn1.RsaPrivateKeyImpl;
import com.rsa.cryptoj.asn1.SeedUtil;
import com.rsa.cryptoj.asn1.SensitiveKeyData;

import java.util.Arrays;
import java.util.List;

@Deprecated
public final class JSAFE_KeyPair extends JSAFE_Object
{
    private static final long serialVersionUID = 6828563333589412570L;

    /**
     * The exact string "RSA" selects the integer-array parameter path in generateInit; any other
     * algorithm needs a JSAFE_Parameters, and generateStrongInit accepts only RSA.
     */
    private String algorithm;

    /**
     * Set only by the unbound constructor, so it is null for objects built through create;
     * getDevice falls back to it while no module is bound.
     */
    private String device;

    /**
     * Null on an unbound PKCS11 object until generateInit resolves it from a session.
     */
    private com.rsa.crypto.KeyPairGenerator keyPairGenerator;

    private CryptoModule cryptoModule;

    /**
     * Starting state from the bound constructor. It has the same value as STATE_IDLE, and only
     * STATE_INITIALIZED lets generate and generateReInit run.
     */
    private static final int STATE_EMPTY = 1;

    private static final int STATE_INITIALIZED = 2;

    /**
     * RSA input parameters built by the last generateInit or generateStrongInit; generateKeyPair
     * reuses them and adds start values, and clearSensitiveData sets them to null.
     */
    private AlgInputParams algInputParams;

    /**
     * Values written under "keyType"; which one is used depends on FIPS mode, the init method and
     * the prime count, as traced in generateInit and generateStrongInit.
     */
    private static final Integer TWO_PRIME_KEY_TYPE = Integer.valueOf(0);

    private static final Integer ALT_KEY_TYPE = Integer.valueOf(1);

    private static final Integer MULTI_PRIME_KEY_TYPE = Integer.valueOf(2);

    /**
     * Used only by generateStrongInit when keyPairGenParameters has one entry; generateInit sets
     * no exponent in that case.
     */
    private static final int DEFAULT_PUBLIC_EXPONENT = 65537;

    private static final int STATE_IDLE = 1;
    
    protected int state;

    /**
     * Adapted random source. It stays null unless a caller passes one, and is then handed to
     * initialize and SeedUtil.seedRandom as null.
     */
    private SecureRandom random;

    /**
     * Last generated or set private key; null until generate or setKeys runs.
     */
    private JSAFE_PrivateKey privateKey;

    private JSAFE_PublicKey publicKey;

    /**
     * Provider context in which resolve looks up modules for an unbound object; null for objects
     * built through create.
     */
    private ProviderContext moduleFactory;

    /**
     * Merged with the public attributes by applyKeyAttributes and pushed to the generator before
     * generation.
     */
    private JSAFE_KeyAttributes privateKeyAttributes;

    private JSAFE_KeyAttributes publicKeyAttributes;

    /**
     * Bound constructor: generator and module are fixed while device and provider context stay
     * null, so generateInit never calls resolve for this object.
     */
    private JSAFE_KeyPair(String alg, KeyPairGenerator keyPairGenerator,
            CryptoModule cryptoModule)
    {
        this.algorithm = alg;
        this.keyPairGenerator = keyPairGenerator;
        this.cryptoModule = cryptoModule;
        this.state = STATE_EMPTY;
    }

    /**
     * NoSuchAlgorithmException from newKeyPairGenerator propagates, and resolve catches it to move
     * on to the next device type.
     */
    static JSAFE_KeyPair create(CryptoModule cryptoModule, String algorithm)
    {
        KeyPairGenerator keyPairGenerator = cryptoModule
                .newKeyPairGenerator(algorithm);
        return new JSAFE_KeyPair(algorithm, keyPairGenerator, cryptoModule);
    }

    @Deprecated
    public static JSAFE_KeyPair getInstance(String algorithm,
            JSAFE_Session session) throws JSAFE_UnimplementedException,
            JSAFE_InvalidParameterException
    {
    	// The session array is used by resolve only on its PKCS11 branch; otherwise the device
    	// types for the SOFTWARE string are probed in the default provider context.
    	return resolve(algorithm, DeviceType.SOFTWARE.toString(), DefaultProviderFactory.getDefault(), new JSAFE_Session[] {session}, null);
    }

    @Deprecated
    public void generateInit(JSAFE_Parameters parameters, int[] keyPairGenParams,
            java.security.SecureRandom random) throws JSAFE_InvalidParameterException, JSAFE_InvalidUseException
    {
    	// Delegates with no sessions, so an unbound PKCS11 object fails here with the "Sessions
    	// required" error.
    	generateInit(parameters, keyPairGenParams, random, null);
    }

    /**
     * Unbound constructor used by resolve's PKCS11 branch. It leaves the generator null and state
     * at 0, which matches no state constant, so generate refuses until an init succeeds.
     */
    private JSAFE_KeyPair(String algorithm, String device,
            ProviderContext context)
    {
        this.algorithm = algorithm;
        this.device = device;
        this.moduleFactory = context;
    }

    /**
     * For PKCS11 the given instance is filled in from the single session, or returned unbound when
     * sessions is null. Otherwise each DeviceType for the device is tried in order, and the first
     * module that yields a generator wins. SOFTWARE in that list is tried like any other device.
     */
    private static JSAFE_KeyPair resolve(String algorithm, String device, 
    		ProviderContext context, JSAFE_Session[] sessions, JSAFE_KeyPair keyPairInstance) throws JSAFE_UnimplementedException
    {
    	// Runs before either branch, so it applies to bound and unbound results alike.
    	checkAlgorithm(algorithm, device);
    	try
        {
            if (device.equalsIgnoreCase("PKCS11"))
            {
            	if (keyPairInstance == null) {
            		keyPairInstance = new JSAFE_KeyPair(algorithm, device, context);
            	}
            	
                //Return object if client has not yet provided a list of sessions
            	if(sessions == null) {
            		 return keyPairInstance;
            	}
            	
            	//Exactly one session is required
            	if (sessions.length != 1) {
            		// An empty or multi-session array ends in the same unsupported-algorithm error
            		// as an unknown algorithm.
            		throw new JSAFE_UnimplementedException(
                            "Algorithm not supported on any devices: " + algorithm);
                }
            	
            	JSAFE_Session session = sessions[0];
        		CryptoModule module = session.getModule();
        		// The instance is changed in place, so when generateInit passes this, the object
        		// returned is the caller itself. If the session's module lacks the algorithm, the
        		// catch below falls through to the device-type loop instead of failing.
        		keyPairInstance.keyPairGenerator = module.newKeyPairGenerator(algorithm);
        		keyPairInstance.cryptoModule = module;
        		keyPairInstance.algorithm = algorithm;
            	//Come this far and we scored.
                return keyPairInstance;
            }

        } catch (NoSuchAlgorithmException nsae)
        {
            //Fall through
        } catch (CryptoModuleException e) {
        	//Fall through
        }

        //Valid entry needs to be found.
        DeviceType[] deviceTypes = getDeviceTypes(device);

        for (DeviceType currentDeviceType : deviceTypes)
        {
            try
            {
                CryptoModule cryptoModule = ModuleRegistry.getModule(context,
                        currentDeviceType);
                // The first module that has the algorithm wins; a missing module or one lacking
                // the algorithm only moves the loop on.
                return JSAFE_KeyPair.create(cryptoModule, algorithm);
            } catch (NoSuchAlgorithmException nsae)
            {
                continue;
            } catch (CryptoModuleException e) {
            	continue;
			}
        }

        // Reached when every entry failed, and at once when the list is empty.
        throw new JSAFE_UnimplementedException(
                "Algorithm not supported on any devices: " + algorithm);    	
    }
    
    @Deprecated
    public static JSAFE_KeyPair getInstance(String algorithm, String device)
            throws JSAFE_UnimplementedException, JSAFE_InvalidParameterException
    {
    	// With null sessions a PKCS11 device yields an unbound object; other devices are resolved
    	// against the default provider context at once.
    	return resolve(algorithm, device, DefaultProviderFactory.getDefault(), null, null);
    }

    /**
     * Initializes a JSAFE_KeyPair object for key pair generation.
     * 
     * @param params The parameters required by this algorithm. Must be null
     *            if algorithm is "RSA".
     * @param keyPairGenParams An array of integers indicating algorithm specific
     *            parameters. If algorithm is "RSA" then :
     * <UL>
     * <LI> keyPairGenParams[0] specifies the keysize.
     * <LI> With two entries, keyPairGenParams[1] specifies the public exponent.
     * <LI> With three entries, keyPairGenParams[1] specifies the number of
     * primes (2 or 3) and keyPairGenParams[2] the public exponent.
     * </UL>
     * @param random The source of randomness, or 'null' if no instance of
     *            SecureRandom is to be used.
     * @param sessions The session(s) which to use for finding algorithm provider.
     *
     *  @throws JSAFE_InvalidParameterException if invalid parameters
     */
    public void generateInit(JSAFE_Parameters params, int[] keyPairGenParams,
            java.security.SecureRandom random, JSAFE_Session[] sessions) throws JSAFE_InvalidParameterException,
            JSAFE_InvalidUseException
    {
        // Holds whichever parameter object reaches the generator: the RSA input parameters built
        // below or those taken from params.
        AlgorithmParams algParams = null;
        if (algorithm.equals("RSA"))
        {
            // Array bounds are checked only for RSA; for other algorithms keyPairGenParams is
            // ignored and may be null.
            if (keyPairGenParams == null || keyPairGenParams.length < 1
                    || keyPairGenParams.length > 3)
            {
                throw new JSAFE_InvalidParameterException(
                        "Expected 1,2 or 3 keyPairGenParameters");
            }
            if (params != null)
            {
                throw new JSAFE_InvalidParameterException(
                        "Parameters can not be specified for RSA Key Pairs");
            }
        } else if (params == null)
        {
            throw new JSAFE_InvalidParameterException("Parameters required for "
                    + getAlgorithm() + " Key pairs.");
        }

        // A null random keeps any source set by an earlier init rather than clearing it.
        if (random != null)
        {
            this.random = SecureRandomAdapter.adapt(random);
        }

        // Only an object with no generator, that is an unbound PKCS11 one, takes this path. With
        // null sessions resolve hands back the same object still without a generator, which the
        // second check turns into the "Sessions required" error; unsupported-algorithm failures
        // are rethrown as invalid parameters.
        if (keyPairGenerator == null) {
        	try {
        		JSAFE_KeyPair resolved = resolve(algorithm, device, moduleFactory, sessions, this);
        		this.keyPairGenerator = resolved.keyPairGenerator;
        		this.cryptoModule = resolved.cryptoModule;
   		     } catch(JSAFE_UnimplementedException jsafe_ue) {
   			    throw new JSAFE_InvalidParameterException(jsafe_ue);
   	        }
        	if (keyPairGenerator == null) {
        		throw new JSAFE_InvalidParameterException(
        				"Sessions required for " + getAlgorithm() + " Key pairs.");
        	}
        }

        // Example: {2048} sets keyBits 2048 and the FIPS-dependent key type with no exponent;
        // {2048, 65537} adds pubExp 65537; {2048, 3, 65537} adds pubExp 65537 and switches keyType
        // to multi-prime; {2048, 2, 3} keeps the FIPS-dependent type with exponent 3; {2048, 4, 3}
        // throws after the parameters are partly filled, leaving state unchanged.
        if (algorithm.equals("RSA"))
        {
            algInputParams = this.cryptoModule.newAlgInputParams();
            algInputParams.set("keyBits", keyPairGenParams[0]);

            // rsa key type is selected based on FIPS mode
            if (FipsModuleLoader.isFipsMode()) {
                algInputParams.set("keyType", TWO_PRIME_KEY_TYPE);
            } else {
                algInputParams.set("keyType", ALT_KEY_TYPE);
            }
            
            if (keyPairGenParams.length == 2)
            {
                algInputParams.set("pubExp", BigIntConverter
                        .fromInt(keyPairGenParams[1]));
            } else if (keyPairGenParams.length == 3)
            {
                algInputParams.set("pubExp", BigIntConverter
                        .fromInt(keyPairGenParams[2]));
                int numOfPrimes = keyPairGenParams[1];
                if (numOfPrimes == 3)
                {
                    algInputParams.set("keyType", MULTI_PRIME_KEY_TYPE);
                } else if (numOfPrimes != 2)
                {
                    throw new JSAFE_InvalidParameterException(
                            "Invalid number of primes.");
                }
            }
            algParams = algInputParams;
        } else
        {
            algParams = params.getAlgorithmParams();
        }

        try
        {
        	// The generator receives algParams and random here; state becomes STATE_INITIALIZED
        	// only if this call succeeds.
        	keyPairGenerator.initialize(algParams, this.random);
        } catch (InvalidAlgorithmParameterException iape)
        {
            throw new JSAFE_InvalidParameterException(iape);
        }
        state = STATE_INITIALIZED;
    }
    
    /**
     * Merges both attribute sets and passes each name/value pair to the generator, which must be a
     * NativeKeyPairGenerator for the cast to hold; a null result from combine means nothing is
     * set.
     */
    private void applyKeyAttributes() {
    	List<KeyAttribute> attrs = JSAFE_KeyAttributes.combine(privateKeyAttributes, publicKeyAttributes);
    	if(attrs != null) {
    		NativeKeyGenerator nativeGen = (NativeKeyPairGenerator) keyPairGenerator;
    		for (KeyAttribute keyAttribute : attrs) {
    			nativeGen.setAttribute(keyAttribute.getName(), keyAttribute.getValue());
			}
    	}
    }

    @Deprecated
    public static JSAFE_KeyPair getInstance(String algorithm, String device,
            FIPS140Context fips140Context)
            throws JSAFE_UnimplementedException, JSAFE_InvalidParameterException
    {
    	// Same as the two-argument overload, but modules are looked up in the FIPS context's
    	// provider context.
    	return resolve(algorithm, device, fips140Context.getProviderContext(), null, null);    	
    }

    @Override
    @Deprecated
    public void clearSensitiveData()
    {
    	// The generator is wiped first, then the keys are cleared and dropped. Afterwards state is
    	// STATE_IDLE, so generate and generateReInit refuse until an init method runs again.
    	SensitiveKeyData.wiper.wipe(keyPairGenerator);
        this.algInputParams = null;
        JSAFE_PrivateKey privKey = this.privateKey;
        if (privKey != null)
        {
            privKey.clearSensitiveData();
        }
        JSAFE_PublicKey pubKey = this.publicKey;
        if (pubKey != null)
        {
            pubKey.clearSensitiveData();
        }
        this.privateKey = null;
        this.publicKey = null;
        state = STATE_IDLE;
    }

    /**
     * Returns a duplicate copy of this JSAFE_KeyPair object.
     * 
     * @return the cloned copy.
     */
    @Override
    @Deprecated
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies every field by reference; the generator and both keys are then
        // replaced by their own clone results, while module, random source, algInputParams,
        // attributes and provider context remain the same references.
        JSAFE_KeyPair clone = (JSAFE_KeyPair) super.clone();
        clone.keyPairGenerator = (KeyPairGenerator) this.keyPairGenerator.clone();

        JSAFE_PublicKey currPubKey = this.publicKey;
        clone.publicKey = (JSAFE_PublicKey) (currPubKey == null ? null
                : currPubKey.clone());

        JSAFE_PrivateKey currPrivKey = this.privateKey;
        clone.privateKey = (JSAFE_PrivateKey) (currPrivKey == null ? null
                : currPrivKey.clone());

        clone.state = state;
        clone.cryptoModule = this.cryptoModule;
        clone.algorithm = this.algorithm;

        return clone;
    }

    @Deprecated
    public void generate() throws JSAFE_InvalidUseException
    {
    	// STATE_INITIALIZED is set by both init methods and by setKeys.
    	if (state != STATE_INITIALIZED)
        {
            throw new JSAFE_InvalidUseException(
                    "Cannot generate keypair, object not initialized.");
        }
    	
    	// Attributes are applied only when the device field names SOFTWARE ignoring case; objects
    	// built through create have a null device and skip this.
    	if(device != null && device.equalsIgnoreCase(DeviceType.SOFTWARE.toString()))
    		applyKeyAttributes();

        // Runs before every generation, including repeated calls after a single init.
        SeedUtil.seedRandom(this.random);
        KeyPair keyPair = this.keyPairGenerator.generate();

        // The previous pair is cleared only after the new pair exists, so a generator failure
        // leaves the old keys in place.
        JSAFE_PrivateKey currPrivKey = this.privateKey;
        if (currPrivKey != null)
            currPrivKey.clearSensitiveData();

        JSAFE_PublicKey currPubKey = this.publicKey;
        if (currPubKey != null)
            currPubKey.clearSensitiveData();

        // Both keys are wrapped with the same module that produced them.
        this.privateKey = JsafeKeyFactory.wrapPrivateKey(keyPair.getPrivate(),
                this.cryptoModule);
        this.publicKey = JsafeKeyFactory.wrapPublicKey(keyPair.getPublic(),
                this.cryptoModule);
    }

    @Deprecated
    public byte[][] generateKeyPair(byte[] dmp1Prime, byte[] dmq1Prime,
            byte[] invQ, byte[] r1_cube, byte[] r2_cube, byte[] r3_cube)
            throws JSAFE_InvalidUseException
    {
        // Reuses the parameters from the last RSA init, so keyBits, keyType and pubExp carry over;
        // with none it starts from fresh module parameters. The six arrays are stored in argument
        // order under "startVals".
        AlgInputParams algParams = this.algInputParams;
        if (algParams == null)
        {
            algParams = this.cryptoModule.newAlgInputParams();
            this.algInputParams = algParams;
        }

        algParams.set("startVals", new byte[][] { dmp1Prime, dmq1Prime, invQ,
                r1_cube, r2_cube, r3_cube });

        try
        {
        	// The generator is initialized again with the start values before generate, which
        	// still checks for STATE_INITIALIZED. The private key is cast to RsaPrivateKeyImpl, so
        	// the key values are returned only when the module yields that type.
        	keyPairGenerator.initialize(algParams, this.random);
            generate();
            RsaPrivateKeyImpl pk = (RsaPrivateKeyImpl) this.privateKey;
            return pk.getKeyValues();
        } catch (InvalidAlgorithmParameterException iape)
        {
            throw new JSAFE_InvalidUseException(iape);
        }
    }

    @Deprecated
    public void generateReInit() throws JSAFE_InvalidUseException
    {
        // Only checks that an init has run; the generator keeps its parameters, so the next
        // generate reuses them.
        if (state != STATE_INITIALIZED)
        {
            throw new JSAFE_InvalidUseException(
                    "Could not reInit, object not initialized.");
        }
    }

    /**
     * Initialize a JSAFE_KeyPair object for RSA key pair generation.
     * Same as generateInit except that the key type defaults to two primes,
     * the public exponent defaults to 65537 and the parameters are checked
     * before the generator is initialized.
     * 
     * @param parameters Must be null, as the algorithm is "RSA".
     * @param keyPairGenParameters An array of integers indicating algorithm
     *            specific parameters.
     * @param random The source of randomness.
     * @throws JSAFE_InvalidParameterException If algorithm is not RSA or invalid
     *             params
     */
    @Deprecated
    public void generateStrongInit(JSAFE_Parameters parameters,
            int[] keyPairGenParameters, java.security.SecureRandom random)
            throws JSAFE_InvalidParameterException, JSAFE_InvalidUseException,
            java.security.InvalidAlgorithmParameterException
    {
        if (!this.algorithm.equals("RSA"))
        {
            throw new JSAFE_InvalidParameterException(
                    "generateStrongInit only available for RSA key pairs.");
        }

        if (keyPairGenParameters == null || keyPairGenParameters.length < 1
                || keyPairGenParameters.length > 3)
        {
            throw new JSAFE_InvalidParameterException(
                    "Expected 1, 2 or 3 keyPairGenParameters");
        }

        if (parameters != null)
        {
            throw new JSAFE_InvalidParameterException(
                    "Parameters can not be specified for RSA Key Pairs");
        }

        if (random != null)
        {
            this.random = SecureRandomAdapter.adapt(random);
        }

        // Unlike generateInit this uses the bound module directly, so the object must already have
        // one; the key type starts as two primes regardless of FIPS mode.
        AlgInputParams algParams = this.cryptoModule.newAlgInputParams();
        algInputParams = algParams;
        algParams.set("keyBits", keyPairGenParameters[0]);
        algParams.set("keyType", TWO_PRIME_KEY_TYPE);

        // Example: {2048} gives pubExp 65537; {3072, 3, 65537} gives multi-prime with exponent
        // 65537; {2048, 5, 3} is rejected with "Invalid number of primes."
        if (keyPairGenParameters.length == 1)
        {
            algParams
                    .set("pubExp", BigIntConverter.fromInt(DEFAULT_PUBLIC_EXPONENT));
        } else if (keyPairGenParameters.length == 2)
        {
            algParams.set("pubExp", BigIntConverter
                    .fromInt(keyPairGenParameters[1]));
        } else if (keyPairGenParameters.length == 3)
        {
            algParams.set("pubExp", BigIntConverter
                    .fromInt(keyPairGenParameters[2]));
            int numOfPrimes = keyPairGenParameters[1];
            if (numOfPrimes == 3)
            {
                algParams.set("keyType", MULTI_PRIME_KEY_TYPE);
            } else if (numOfPrimes != 2)
            {
                throw new JSAFE_InvalidParameterException(
                        "Invalid number of primes.");
            }
        }

        try
        {
            // The parameters go through CipherKeyInit.init before the generator sees them; a
            // failure from either is reported as an invalid parameter and state stays as it was.
            CipherKeyInit.init(1, this.cryptoModule, algParams);
            keyPairGenerator.initialize(algParams, this.random);
        } catch (InvalidAlgorithmParameterException iape)
        {
            throw new JSAFE_InvalidParameterException(iape);
        } catch (java.security.InvalidAlgorithmParameterException e)
        {
            throw new JSAFE_InvalidParameterException(e);
        }
        state = STATE_INITIALIZED;
    }

    @Deprecated
    public String getAlgorithm()
    {
        return this.algorithm;
    }

    @Deprecated
    public String getDevice()
    {
        // A bound module's device type takes precedence; the stored device string answers only
        // while unbound.
        CryptoModule module = this.cryptoModule;
        if(module == null)
        	return this.device;
        return module.getDeviceType();
    }

    @Deprecated
    public String[] getDeviceList()
    {
        // Always a single entry, the current device.
        String[] ret = new String[1];
        Arrays.fill(ret, getDevice());
        return ret;
    }

    @Deprecated
    public JSAFE_PrivateKey getPrivateKey()
    {
        try
        {
            // Returns the result of clone rather than the held key; the field must already be set
            // by generate or setKeys.
            return (JSAFE_PrivateKey) this.privateKey.clone();
        } catch (CloneNotSupportedException cnse)
        {
            return null;
        }
    }

    @Deprecated
    public JSAFE_PublicKey getPublicKey()
    {
        try
        {
            // Same as getPrivateKey: a clone result, with the field set beforehand by generate or
            // setKeys.
            return (JSAFE_PublicKey) this.publicKey.clone();
        } catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    @Deprecated
    public void setKeys(JSAFE_PublicKey pubKey, JSAFE_PrivateKey privKey)
            throws JSAFE_InvalidKeyException
    {
    	// Each new key is compared only with the held key of the same kind; with no keys held any
    	// pair is accepted, and the two new keys are not compared with each other.
    	JSAFE_PublicKey pubKeyToUse = this.publicKey;
        if (pubKeyToUse != null
                && !pubKeyToUse.getAlgorithm().equals(pubKey.getAlgorithm()))
        {
            throw new JSAFE_InvalidKeyException(
                    "Public/Private key does not match algorithm");
        }

        JSAFE_PrivateKey privKeyToUse = this.privateKey;
        if (privKeyToUse != null
                && !privKeyToUse.getAlgorithm().equals(privKey.getAlgorithm()))
        {
            throw new JSAFE_InvalidKeyException(
                    "Public/Private key does not match algorithm");
        }

        try
        {
            // Clones are stored and state becomes STATE_INITIALIZED, which lets generate and
            // generateReInit run.
            this.publicKey = (JSAFE_PublicKey) pubKey.clone();
            this.privateKey = (JSAFE_PrivateKey) privKey.clone();
            this.state = STATE_INITIALIZED;
        } catch (CloneNotSupportedException e)
        {
        }
    }
    
    @Deprecated
    public void setPrivateKeyAttributes(JSAFE_KeyAttributes attributes) {
    	// Only stored; the attributes reach the generator when generate calls applyKeyAttributes.
    	this.privateKeyAttributes = attributes;
    }
    
    @Deprecated
    public void setPublicKeyAttributes(JSAFE_KeyAttributes attributes) {
    	this.publicKeyAttributes = attributes;
    }
}
