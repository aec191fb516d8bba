package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.AlgParamGenerator;
import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.jsafe.provider.ProviderSelector;

import java.security.AlgorithmParameterGeneratorSpi;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.List;

/**
 * Base class for algorithm parameter generators backed by a core
 * AlgParamGenerator.
 */

public abstract class AlgorithmParameterGeneratorBase extends AlgorithmParameterGeneratorSpi
{
    /** The provider instance that this object is associated with */
    final ProviderContext provider;
    
    /** The name used to look up the generated AlgorithmParameters */
    String algorithmName;
    
    /** The core parameter generator that will create our parameters */
    AlgParamGenerator generator;
    
    /** The core crypto module that created the generator. */
    final CryptoModule cryptoModule;

    /** The list of hints for device selection */
    private final List<DeviceType> providerList;    

    /**
     * Return the AlgorithmParameters instance for this object, that would
     * be returned by java.security.AlgorithmParameterGenerator.generateParameters.
     * 
     * @param coreParameters the AlgorithmParams from our core, which will be
     *  converted into the correct AlgorithmParameters.
     * @return the AlgorithmParameters associated with coreParameters.
     */    
    protected AlgorithmParameters toParameters(AlgorithmParams coreParameters)
    {
        // The core result becomes a spec, which is loaded into AlgorithmParameters looked up by
        // algorithmName from the selected provider. Each checked failure becomes a
        // SecurityException, because engineGenerateParameters declares none.
        try
        {        
            AlgorithmParameterSpec spec = toSpec(coreParameters);
            AlgorithmParameters parameters = AlgorithmParameters.getInstance(algorithmName,  
            ProviderSelector.select(provider,providerList));
            parameters.init(spec);
            return parameters;
        }
        catch (java.security.InvalidAlgorithmParameterException e)
        {
            throw new SecurityException("Could not generate (or verify)" +
                " parameters.", e);
        }
        catch (InvalidParameterSpecException e)
        {
            throw new SecurityException("Could not generate (or verify)" +
                " parameters.", e);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new SecurityException("Could not generate (or verify)" +
                " parameters.", e);
        }
    }
    
    /**
     * Get rid of the generator (i.e., disable it).
     */
    
    void clearGenerator()
    {
        // DestroySpec routes here. Nothing recreates the generator, so later init or generate
        // calls find it null.
        generator = null;
    }

	@Override
	protected void engineInit(int keysize, java.security.SecureRandom random)
	 {
		try
		{
			// random is null when reached from initDefault. The conversion is done once, and the
			// same core random feeds both the defaults and initGen.
			com.rsa.crypto.SecureRandom sr = 
	            RandomSources.toCryptoRandom(random, provider);
	        // A keysize of -1 asks the subclass for its default sizes.
	        AlgInputParams paramSpec = createDefaultParams(keysize, sr);
	        generator.initGen(paramSpec, sr);
		}
		catch (com.rsa.crypto.InvalidAlgorithmParameterException e)
		{
	       	// engineInit(int, SecureRandom) declares no checked exception, so the core failure is
	       	// rethrown unchecked. Only its message is kept, not the cause.
	       	throw new SecurityException(e.getMessage());
		}
 	}
    
    /**
     * Initialize our parameter generator with the default keysize
     * and other generator-dependent default values.
     */
    
    protected void initDefault()
    {
        // The cast picks the int overload. This runs from the base constructor, so a subclass's
        // createDefaultParams executes before that subclass's own fields are initialized.
        engineInit(-1, (java.security.SecureRandom)null);
    }
    
	@Override
	protected void engineInit(AlgorithmParameterSpec param,
			java.security.SecureRandom random)
			throws java.security.InvalidAlgorithmParameterException
	 {
        // DestroySpec disables the generator instead of initializing it.
        if (param instanceof DestroySpec)
        {
            clearGenerator();
            return;
        }
        
        try
        {
            com.rsa.crypto.SecureRandom sr = RandomSources.toCryptoRandom(random, provider);

            // The spec is converted before validation, so an unsupported spec type is reported by
            // createParamsFromSpec first. validateParams receives the original JCE random.
            AlgInputParams paramSpec = createParamsFromSpec(param, sr);

            validateParams(param, random);

            // The generator is reinitialized only after validation passes. A rejected spec leaves
            // the earlier setup in place.
            generator.initGen(paramSpec, sr);
       	}
		catch (com.rsa.crypto.InvalidAlgorithmParameterException e)
		{
	        // Only the message is carried into the JCE exception.
	        throw new java.security.InvalidAlgorithmParameterException(e.getMessage());
		}
 	}

    /**
     * Creates the generator and initializes it with default values.
     * 
     * @param name the algorithm name used to create the core generator
     * @param algorithmName the name used to look up the generated AlgorithmParameters
     * @param theProvider the provider that created this
     * @param theProviderList the list of acceptable Devices for this parameter generator.
     */    
    
    public AlgorithmParameterGeneratorBase(String name, String algorithmName,
        ProviderContext theProvider, List<DeviceType> theProviderList)
    {
        this.provider = theProvider;
        this.algorithmName = algorithmName;
        this.providerList = theProviderList;
        // A one-element array acts as an out-parameter, letting the factory return the crypto
        // module along with the generator. cryptoModule is final, so it must be set here.
        final CryptoModule[] cmoHolder = new CryptoModule[1];
        
        generator = DigestFactory.newParamGenerator(name, provider, providerList, cmoHolder);
        this.cryptoModule = cmoHolder[0];
        
        // This must follow the generator assignment, because initDefault calls generator.initGen.
        initDefault();
    }

    /**
     * Subclasses have to create suitable AlgInputParams objects based on
     * defaults.  This is used to (re)set the generator defaults.
     * 
     * @param keySize the key size to use, in bits.  if this is -1, 
     *  then default sizes should be used.
     * @param theSR the SecureRandom to use.
     * @return the AlgInputParams containing the generator defaults 
     *  that override existing ones in the generator.
     */ 
    
    abstract AlgInputParams createDefaultParams(int keySize, 
        com.rsa.crypto.SecureRandom theSR);
    
   /**
     * Subclasses have to create suitable AlgInputParams objects based on
     * the provided spec.  This is used to (re)set the generator defaults.
     * 
     * @param spec the spec to create the params from.
     * @param theSR the SecureRandom to use.
     * @return the AlgInputParams containing the generator defaults 
     *  that override existing ones in the generator.
     */ 
    
    abstract AlgInputParams createParamsFromSpec(AlgorithmParameterSpec spec,
        com.rsa.crypto.SecureRandom theSR) 
        throws InvalidAlgorithmParameterException;

    /**
     * Throw exception if not approved.
     */ 
    abstract void validateParams(AlgorithmParameterSpec spec, java.security.SecureRandom random)
        throws InvalidAlgorithmParameterException;
    
    /**
     * Convert the given AlgorithmParams back into an AlgorithmParameterSpec,
     * which is used to create the desired AlgorithmParameters in toParameters().
     * 
     * @param coreParameters the AlgorithmParams created by the generator.
     * @return the AlgorithmParameterSpec created from these parameters.
     * @throws InvalidAlgorithmParameterException .
     */ 
    
    protected abstract AlgorithmParameterSpec toSpec(AlgorithmParams
        coreParameters) throws InvalidAlgorithmParameterException;
    
    /**
     * See {@link java.security.AlgorithmParameterGeneratorSpi#engineGenerateParameters()}
     * for details.
     * 
     * @return the generated AlgorithmParameters
     */
    
    @Override
    protected AlgorithmParameters engineGenerateParameters()
    {
        try
        {
            // A core generation failure is wrapped the same way as conversion failures in
            // toParameters.
            return toParameters(generator.generate());
        }
        catch (CryptoException e)
        {
            throw new SecurityException("Could not generate (or verify)" +
                " parameters.", e);
        }
    }
}
