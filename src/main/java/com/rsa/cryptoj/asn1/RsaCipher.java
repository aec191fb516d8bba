/*
 * Provides the RSA cipher SPIs that share RsaCipherBase's init, update and wrap logic. They differ
 * in the transform string given to the crypto module and in how parameters become AlgInputParams.
 * The base class here sends only a blinding-off flag, accepts only ECB mode and refuses padding
 * changes. Subclasses fix PKCS#1, SSL-style PKCS#1, raw or OAEP padding, or pick the padding by
 * name at setPadding time. OaepCipher builds its native cipher at init, once the digests are
 * known, and the PKCS#11 variant opens a module session on each init.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.jsafe.provider.PKCS11CloseSessionParameterSpec;
import com.rsa.jsafe.provider.PKCS11SessionParameterSpec;
import com.rsa.jsafe.provider.ProviderFactory;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.MGF1ParameterSpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class RsaCipher extends RsaCipherBase
{
	/**
	 * Queried on every buildParams call rather than cached.
	 */
	protected boolean isBlindingDisabled()
	{
		return CryptoProperties.isBlindingDisabled();
	}
	
	private static final String NOT_RSA_MSG = "Not an RSA key.";
	
	public RsaCipher(String transform, ProviderContext context, List<DeviceType> toCheck,
			CryptoModule module) {
		super(transform, context, toCheck);
		// This assignment replaces any module the superclass chose from toCheck; when the argument
		// is null, module stays null and initCipher goes through DigestFactory.
		this.module = module;
	}
	
	@Override
	protected AlgInputParams buildParams(AlgorithmParameterSpec params)
			throws InvalidAlgorithmParameterException
	{
		// Params are needed only to turn blinding off; otherwise null is returned and passed to
		// cipher.init unchanged.
		if(isBlindingDisabled()) {
			AlgInputParams aip = module.newAlgInputParams();
			aip.set("blinding", 0);
			return aip;
		}
		return null;
	}
	
	@Override
	protected AlgorithmParameterSpec specFromParams(AlgorithmParameters params)
			throws InvalidAlgorithmParameterException
	{
		// No AlgorithmParameters form is understood, so init with AlgorithmParameters acts like
		// init with a null spec.
		return null;
	}
	
	/**
	 * No-op hook; RsaCipherBase calls it after buildParams in engineInit and before block-size
	 * queries.
	 */
	@Override
	void prepare()
	{
	}
	
	@Override
	String algorithmName()
	{
		return "RSA";
	}
	
	@Override
	protected int engineGetBlockSize()
	{
		// Overrides the base version, which calls prepare first; here the cipher is queried
		// directly.
		return cipher.getBlockSize();
	}
	
	/**
	 * Default spec used when init passes none: SHA-512 as the OAEP digest, but MGF1 with SHA-1.
	 */
	public static class OaepSha512Cipher extends OaepCipher{
		public OaepSha512Cipher(ProviderContext context, List<DeviceType> toCheck) {
			super(context, toCheck);
			this.oaepSpec = new OAEPParameterSpec(
					"SHA-512",
					"MGF1",
					MGF1ParameterSpec.SHA1,
					PSource.PSpecified.DEFAULT
				);
		}
	}
	
	public static class OaepSha512_224Cipher extends OaepCipher{
		public OaepSha512_224Cipher(ProviderContext context, List<DeviceType> toCheck) {
			super(context, toCheck);
			// normalizeDigest does not rewrite "SHA512-224", so the transform becomes
			// RSA/OAEP/SHA512-224/MGF1/SHA1.
			this.oaepSpec = new OAEPParameterSpec(
					"SHA512-224",
					"MGF1",
					MGF1ParameterSpec.SHA1,
					PSource.PSpecified.DEFAULT
				);
		}
	}
	
	public static class OaepSha512_256Cipher extends OaepCipher{
		public OaepSha512_256Cipher(ProviderContext context, List<DeviceType> toCheck) {
			super(context, toCheck);
			this.oaepSpec = new OAEPParameterSpec(
					"SHA512-256",
					"MGF1",
					MGF1ParameterSpec.SHA1,
					PSource.PSpecified.DEFAULT
				);
		}
	}
	
	public static class OaepSha384Cipher extends OaepCipher{
		public OaepSha384Cipher(ProviderContext context, List<DeviceType> toCheck) {
			super(context, toCheck);
			this.oaepSpec = new OAEPParameterSpec(
					"SHA-384",
					"MGF1",
					MGF1ParameterSpec.SHA1,
					PSource.PSpecified.DEFAULT
				);
		}
	}
	
	public static class OaepSha256Cipher extends OaepCipher{
		public OaepSha256Cipher(ProviderContext context, List<DeviceType> toCheck) {
			super(context, toCheck);
			this.oaepSpec = new OAEPParameterSpec(
					"SHA-256",
					"MGF1",
					MGF1ParameterSpec.SHA1,
					PSource.PSpecified.DEFAULT
				);
		}
	}
	
	public static class OaepSha224Cipher extends OaepCipher{
		public OaepSha224Cipher(ProviderContext context, List<DeviceType> toCheck) {
			super(context, toCheck);
			this.oaepSpec = new OAEPParameterSpec(
					"SHA-224",
					"MGF1",
					MGF1ParameterSpec.SHA1,
					PSource.PSpecified.DEFAULT
				);
		}
	}
	
	/**
	 * Same parameters as OAEPParameterSpec.DEFAULT, but set explicitly like the other digest
	 * variants.
	 */
	public static class OaepSha1Cipher extends OaepCipher
	{
		public OaepSha1Cipher(ProviderContext context, List<DeviceType> toCheck)
		{
			super(context, toCheck);
			this.oaepSpec = new OAEPParameterSpec(
					"SHA-1",
					"MGF1",
					MGF1ParameterSpec.SHA1,
					PSource.PSpecified.DEFAULT
				);
		}
	}
	
	/**
	 * A ProtectedKey reports 0 without being inspected; any other key must be an RSAKey whose
	 * modulus is between 256 and 4096 bits inclusive. For example, a 2048-bit modulus returns
	 * 2048, and a 255-bit one throws.
	 */
	@Override
	public final int engineGetKeySize(java.security.Key key) throws InvalidKeyException
	{
		if(key == null){
			throw new InvalidKeyException(NULL_KEY_MSG);
		}
		if(key instanceof ProtectedKey) {
			return 0;
		}
		if(!(key instanceof RSAKey)) {
			throw new InvalidKeyException(NOT_RSA_MSG);
		}
		RSAKey alt = (RSAKey) key;
		if(alt.getModulus() == null){
			throw new InvalidKeyException(NULL_KEY_MSG);
		}
		int expect = alt.getModulus().bitLength();
		if(expect < 256){
			throw new InvalidKeyException("Invalid key size: "+ expect + ", less than 256");
		}
		else if(expect > 4096)
		{
			throw new InvalidKeyException("Invalid key size: "+ expect + ", greater than 4096");
		}	
		return expect;
	}
	
	@Override
	public AlgorithmParameters engineGetParameters()
	{
		// Plain RSA has no parameters to report; OaepCipher overrides this.
		return null;
	}
	
	@Override
	protected void engineSetMode(String mode) throws NoSuchAlgorithmException
	{
		// Only ECB is accepted, compared case-sensitively, so "ecb" is rejected.
		if(!mode.equals("ECB"))
		{
			throw new NoSuchAlgorithmException("Wrong mode, was " + mode + ", expected ECB.");
		}
	}
	
	@Override
	protected void engineSetPadding(String arg0) throws NoSuchPaddingException
	{		
		// Every padding name is refused here; only ConfigurablePaddingCipher replaces the cipher
		// by padding name.
		throw new NoSuchPaddingException("Padding algorithm " + arg0 + 
				"is not supported");
	}
	
	/**
	 * The constructor creates no cipher; buildParams builds one on every init from the chosen
	 * spec's digests.
	 */
	public static class OaepCipher extends RsaCipher {
		/**
		 * Holds the last accepted spec, which engineGetParameters reports; the digest subclasses
		 * replace this default in their constructors.
		 */
		OAEPParameterSpec oaepSpec = OAEPParameterSpec.DEFAULT;
		public OaepCipher(ProviderContext context, List<DeviceType> toCheck) {
			super("RSA/OAEP", context, toCheck, null);
		}
		
		@Override
		protected AlgInputParams buildParams(AlgorithmParameterSpec params)
				throws InvalidAlgorithmParameterException
		{
			if(params == null)
				params = oaepSpec;
			
			if(!(params instanceof OAEPParameterSpec))
				throw new InvalidAlgorithmParameterException("Only OAEPParameterSpec is supported.");
			
			OAEPParameterSpec aSpec = (OAEPParameterSpec)params;
			// The JCE digest name is converted to the module's spelling before it goes into the
			// transform.
			String digest = normalizeDigest(aSpec.getDigestAlgorithm());
			String mgf = aSpec.getMGFAlgorithm();
			if(!"MGF1".equals(mgf))
				throw new InvalidAlgorithmParameterException("Unsupported MGF: " + mgf);
			
			AlgorithmParameterSpec mgfSpec = aSpec.getMGFParameters();
			// A null MGF parameter object fails this check and is rejected as well.
			if(!(mgfSpec instanceof MGF1ParameterSpec)){
				throw new InvalidAlgorithmParameterException("Excepted an MGF1ParameterSpec for the MGF parameters.");
			}
			MGF1ParameterSpec spec1 = (MGF1ParameterSpec)mgfSpec;
			String mgfDigest = normalizeDigest(spec1.getDigestAlgorithm());
			PSource pSrc = aSpec.getPSource();
			if(!(pSrc instanceof PSource.PSpecified))
				throw new InvalidAlgorithmParameterException("Unsupported PSource: " + pSrc.getAlgorithm());
			byte[] padding = ((PSource.PSpecified)pSrc).getValue();
			// For example, SHA-256 with MGF1 over SHA-1 gives "RSA/OAEP/SHA256/MGF1/SHA1".
			String theTransform = transform + "/" + digest + "/" + mgf
                    + "/" + mgfDigest;
			// A new native cipher replaces any earlier one on every init.
			initCipher(theTransform);
			AlgInputParams aip = module.newAlgInputParams();
			// The OAEP label bytes from PSpecified go to the module; the default PSource gives an
			// empty label.
			aip.set("pSpecified", padding);
			// Stored only after every check has passed, so a rejected spec does not change what
			// engineGetParameters returns.
			oaepSpec = aSpec;
			return aip; 
		}
		
		private String normalizeDigest(String digAlg)
		{
			// Removes the hyphen from five standard names, e.g. "SHA-384" becomes "SHA384"; any
			// other name, including "SHA512-256", is returned as is.
			if("SHA-1".equals(digAlg))
				return "SHA1";
			else if("SHA-224".equals(digAlg))
				return "SHA224";
			else if("SHA-256".equals(digAlg))
				return "SHA256";
			else if("SHA-384".equals(digAlg))
				return "SHA384";
			else if("SHA-512".equals(digAlg))
				return "SHA512";
			return digAlg;
		}
		
		@Override
		public AlgorithmParameters engineGetParameters()
		{
			// Any lookup or init failure yields null instead of an exception.
			Provider p = ProviderFactory.getProvider(context, providers);
			AlgorithmParameters param;
			try {
				param = AlgorithmParameters.getInstance("OAEP", p);
				param.init(oaepSpec);
			} catch (NoSuchAlgorithmException e) {
				return null;
			} catch (InvalidParameterSpecException e) {
				return null;
			}
			return param;
		}
		
		@Override
		protected AlgorithmParameterSpec specFromParams(AlgorithmParameters params)
				throws InvalidAlgorithmParameterException
		{
			if(params == null)
				return null;
			try {
				// A parameter object that cannot produce an OAEPParameterSpec is reported as an
				// InvalidAlgorithmParameterException.
				return params.getParameterSpec(OAEPParameterSpec.class);
			} catch (InvalidParameterSpecException e) {
				throw new InvalidAlgorithmParameterException(e.getMessage());
			}
		}
	}
	
	public static class Pkcs1SslCipher extends RsaCipher
	{
		public Pkcs1SslCipher(ProviderContext context, List<DeviceType> toCheck) {
			super("RSA/PKCS1BlockSSLPad", context, toCheck, null);
			// module is null at this point, so the cipher and module come from DigestFactory using
			// toCheck.
			initCipher(transform);
		}
	}
	
	public static class Pkcs11Pkcs1Cipher extends RsaCipher
	{
		public Pkcs11Pkcs1Cipher(ProviderContext context, List<DeviceType> toCheck) {
			// No device list and no module are given, so nothing is chosen until engineInit opens
			// a PKCS#11 session.
			super("RSA/PKCS1", context, null, null);
		}
		
		@Override
		public void engineInit(int opMode, java.security.Key key, AlgorithmParameterSpec aSpec, SecureRandom sRand)
				throws InvalidKeyException, InvalidAlgorithmParameterException
		{
			// A close-session spec unwraps a ModuleWrapper and closes the session when the module
			// is the native one.
			if(aSpec instanceof PKCS11CloseSessionParameterSpec){
				CryptoModule c = module;
				if(c instanceof ModuleWrapper)
					c = ((ModuleWrapper)c).getWrappedModule();
				if(c instanceof com.rsa.crypto.ncm.NativeCryptoModule)
				{
					com.rsa.crypto.ncm.NativeCryptoModule dk = (com.rsa.crypto.ncm.NativeCryptoModule) c;
					dk.closeSession();
				}
			} else if(!(aSpec instanceof PKCS11SessionParameterSpec))
			{
				throw new InvalidAlgorithmParameterException("spec needs to be of class PKCS11SessionParameterSpec.");
			}
			// A module is opened for the spec on each init, and a fresh cipher is created from it
			// before the common init runs.
			module = Pkcs11Keys.openModule(context,
					(PKCS11SessionParameterSpec)aSpec);
			cipher = module.newAsymmetricCipher(transform);
			// A null spec is passed so that buildParams does not receive the PKCS#11 session spec.
			super.engineInit(opMode, key, (AlgorithmParameterSpec)null, sRand);
		}
	}
	
	public static class NoPaddingCipher extends RsaCipher
	{
		public NoPaddingCipher(ProviderContext context, List<DeviceType> toCheck,
				CryptoModule module) {
			super("RSA/NoPad", context, toCheck, module);
			initCipher(transform);
		}
	}
	
	public static class Pkcs1Cipher extends RsaCipher
	{
		public Pkcs1Cipher(ProviderContext context, List<DeviceType> toCheck,
				CryptoModule module) {
			super("RSA/PKCS1", context, toCheck, module);
			initCipher(transform);
		}
	}
	
	public static class ConfigurablePaddingCipher extends RsaCipher {
		/**
		 * Maps JCE padding names, with dashes already removed, to the module's transform suffix;
		 * names not in the map are passed through unchanged.
		 */
		private Map<String,String> paddingAliases = new HashMap<String,String>();
		public ConfigurablePaddingCipher(ProviderContext context, List<DeviceType> toCheck,
				CryptoModule module) {
			super("RSA/NoPad", context, toCheck, module);
			//build padding aliases
			paddingAliases.put("OAEPWithSHA1AndMGF1Padding", "OAEP/SHA1/MGF1/SHA1");
			paddingAliases.put("OAEPWithSHA224AndMGF1Padding", "OAEP/SHA224/MGF1/SHA1");
			paddingAliases.put("OAEPWithSHA256AndMGF1Padding", "OAEP/SHA256/MGF1/SHA1");
			paddingAliases.put("OAEPWithSHA384AndMGF1Padding", "OAEP/SHA384/MGF1/SHA1");
			paddingAliases.put("OAEPWithSHA512224AndMGF1Padding", "OAEP/SHA512-224/MGF1/SHA1");
			paddingAliases.put("OAEPWithSHA512256AndMGF1Padding", "OAEP/SHA512-256/MGF1/SHA1");
			paddingAliases.put("OAEPWithSHA512AndMGF1Padding", "OAEP/SHA512/MGF1/SHA1");
			paddingAliases.put("PKCS1Padding", "PKCS1Padding");
			// The cipher starts as raw RSA/NoPad until engineSetPadding replaces it.
			initCipher(transform);
		}
		
		private String stripDashes(String input)
		{
			return input.replaceAll("-", "");
		}
		
		private String lookupPadding(String padding)
		{
			// For example, "OAEPWithSHA-256AndMGF1Padding" loses its dashes and then maps to
			// "OAEP/SHA256/MGF1/SHA1", giving the transform "RSA/OAEP/SHA256/MGF1/SHA1".
			String other = paddingAliases.get(padding);
			if(other == null)
				return padding;
			return other;
		}
		
		@Override
		public void engineSetPadding(String padding) throws NoSuchPaddingException
		{
			// paddingName is stored before the cipher is created, so it keeps the new name even if
			// creation fails.
			paddingName = stripDashes(padding);
			try{
				// Any failure to create the cipher, checked or unchecked, is reported as
				// NoSuchPaddingException.
				cipher = module.newAsymmetricCipher("RSA/"
						+ lookupPadding(paddingName));
			} catch(Exception e){
				throw new NoSuchPaddingException("Padding mode " + padding + " is not supported.");
			}
		}
	}
	
	/**
	 * If module is set, the cipher comes from it directly. Otherwise, when providers is set,
	 * DigestFactory returns the cipher and fills the one-element array with the module it used. If
	 * both are null, cipher is left as it was.
	 */
	void initCipher(String transform)
	{
		if(module != null)
			cipher = module.newAsymmetricCipher(transform);
		else if(providers != null)
		{
			CryptoModule[] opModule = new CryptoModule[1];
			cipher = DigestFactory.newAsymmetricCipher(transform, context, providers, opModule);
			module = opModule[0];
		}
	}
}
