/*
 * Adapts the JCE CipherSpi calls to a native Cipher created by a CryptoModule, for RSA-family
 * ciphers. Subclasses supply the transform, the parameter translation (buildParams,
 * specFromParams), the prepare hook and the key-size check; cipher and module must be set by the
 * time engineInit reaches them. engineInit maps the JCE mode to native encrypt or decrypt,
 * converts the key into the module's form, remembers it for wiping and initialises the cipher.
 * doFinal, update, wrap and unwrap then delegate to that cipher and turn native exceptions into
 * JCE ones.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.Cipher;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.Key;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.jsafe.provider.ProviderFactory;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public abstract class RsaCipherBase extends CipherSpi
{
	private static final String INVALID_KEY_MSG = "Invalid key.";
	
	/**
	 * The exception message to show when a NULL key is passed
	 */
	final static String NULL_KEY_MSG = "Invalid key, was null";
	/**
	 * Used to build providers for AlgorithmParameters and key factories, and for random-source
	 * conversion.
	 */
	final ProviderContext context;
	final String transform;
	/**
	 * Device types from which a module is chosen; may be null, as in the PKCS#11 variant.
	 */
	final List<DeviceType> providers;
	/**
	 * Native cipher that every operation delegates to; subclasses create or replace it.
	 */
	Cipher cipher;
	String paddingName;
	CryptoModule module;
	
	protected abstract AlgInputParams buildParams(AlgorithmParameterSpec params)
            throws InvalidAlgorithmParameterException;
	
	/**
	 * Native key from the latest conversion; it is wiped at the next init and by clearKeys.
	 */
	private com.rsa.crypto.Key lastKey;
	
	public RsaCipherBase(String transform, ProviderContext context, List<DeviceType> toCheck)
	{
		super();
		this.context = context;
		this.transform = transform;
		this.providers = toCheck;
		// Without a device list no module is chosen here, and the subclass has to provide one.
		if(toCheck != null)
			this.module = ModuleRegistry.getFirstAvailableModule(context, toCheck);
	}
	
	abstract String algorithmName();
	
	@Override
	public void engineInit(int opMode, java.security.Key key, SecureRandom sRand)
		throws InvalidKeyException
	{
		try {
			// This overload declares only InvalidKeyException, so parameter errors are rethrown in
			// that form.
			engineInit(opMode, key, (AlgorithmParameterSpec) null, sRand);
		}
		catch (InvalidAlgorithmParameterException e){
			throw new InvalidKeyException(e.getMessage());
		}
	}
	
	/**
	 * Hook called only when a public key is loaded; the base ignores the random source.
	 */
	protected void setRandom(com.rsa.crypto.SecureRandom r)
	{
		//do nothing, not used here
	}
	
	@Override
	public void engineInit(int opMode, java.security.Key key,
	AlgorithmParameterSpec aSpec, SecureRandom sRand)
	throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		// A DestroySpec wipes the cipher and the last key and skips initialisation; the key may be
		// null in this case.
		if(aSpec instanceof DestroySpec) {
			clearKeys();
			return;
		}
		if(key == null){
			throw new InvalidKeyException(INVALID_KEY_MSG);
		}
		Key nativeKey = null;
		// native cipher modes: 1 encrypts, 2 decrypts
		final int theMode;
		// WRAP and ENCRYPT map to native mode 1; DECRYPT, UNWRAP and any other value map to 2.
		if(opMode == javax.crypto.Cipher.WRAP_MODE || opMode == javax.crypto.Cipher.ENCRYPT_MODE) {
			theMode = 1;
		} else {
			theMode = 2;
		}
		try {
			// buildParams runs before the key is loaded; for OaepCipher it also creates the cipher
			// that cipher.init uses below.
			AlgInputParams params = buildParams(aSpec);
			prepare();

			com.rsa.crypto.SecureRandom rsaSRand = null;
			// Hardware modules get a null random; other modules get sRand converted through
			// RandomSources.
			if(!module.getDeviceType().equals(DeviceType.HARDWARE.toString()))
				rsaSRand = RandomSources.toCryptoRandom(sRand, context);
			// The key from the previous init is wiped before loadPublicKey or loadPrivateKey
			// replaces lastKey.
			SensitiveKeyData.SensitiveWiper.wipe(lastKey);
			
			if(key instanceof java.security.PublicKey) {
				PublicKey rsaPub = loadPublicKey((java.security.PublicKey)key);
				nativeKey = rsaPub;
				if(theMode == 1)
				{
					// The key passes through CipherKeyInit.checkKey only when encrypting or
					// wrapping.
					CipherKeyInit.checkKey(3, module, rsaPub);
				}
				setRandom(rsaSRand);
			} else if(key instanceof java.security.PrivateKey) {
				PrivateKey rsaPriv = loadPrivateKey((java.security.PrivateKey)key);
				nativeKey = rsaPriv;
				if(theMode == 1)
				{
					CipherKeyInit.checkKey(3, module, rsaPriv);
				}
			} else {
				throw new InvalidKeyException(INVALID_KEY_MSG);
			}
			cipher.init(theMode, nativeKey, params, rsaSRand);
			
		} 
		catch (com.rsa.crypto.InvalidKeyException e) {
			throw new InvalidKeyException(e.getMessage());
		} 
		catch (com.rsa.crypto.InvalidAlgorithmParameterException e) {
			throw new InvalidAlgorithmParameterException(e.getMessage());
		}
	}
	
	@Override
	public int engineDoFinal(byte[] in, int inStart, int inLength, byte[] len, int outLength)
			throws IllegalBlockSizeException, BadPaddingException,
			ShortBufferException
	{
		int result;
		try {
			// The fourth and fifth arguments are passed to the native cipher as the output array
			// and output offset.
			result = cipher.doFinal(in, inStart, inLength, len, outLength);
		} 
		catch (com.rsa.crypto.IllegalBlockSizeException e) {
			throw new IllegalBlockSizeException(e.getMessage());
		} 
		catch (com.rsa.crypto.BadPaddingException e) {
			throw new BadPaddingException(e.getMessage());
		}
		return result;
	}

	@Override
	public byte[] engineDoFinal(byte[] input, int inputOffset, int inputLength)
			throws IllegalBlockSizeException, BadPaddingException
	{
		int outputSize = cipher.getOutputSize(inputLength);
		// A result of -1 from getOutputSize marks an input length the cipher cannot process.
		if(outputSize == -1)
		{
			throw new IllegalBlockSizeException("Invalid input data length.");
		}
		byte[] output = new byte[outputSize];
		try {
			int resLen = cipher.doFinal(input, inputOffset,
						inputLength, output, 0);
			// The buffer is sized by getOutputSize and cut to the bytes actually written; e.g. 256
			// bytes allocated with 32 decrypted returns a 32-byte array.
			return ByteUtil.truncate(resLen, output);
		} 
		catch (com.rsa.crypto.IllegalBlockSizeException e) {
			throw new IllegalBlockSizeException(e.getMessage());
		} 
		catch (com.rsa.crypto.BadPaddingException e) {
			throw new BadPaddingException(e.getMessage());
		}
	}

	@Override
	public void engineInit(int opMode, java.security.Key key,
			AlgorithmParameters params, SecureRandom sRand)
			throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		engineInit(opMode, key, specFromParams(params), sRand);	
	}

	protected abstract AlgorithmParameterSpec specFromParams(AlgorithmParameters params)
			throws InvalidAlgorithmParameterException;

	abstract void prepare();
	
	PrivateKey loadPrivateKey(java.security.PrivateKey key)
			throws InvalidKeyException
	{
		// A null result from the converter means the key is taken as a PrivateKeyWrapper, and its
		// native key is used.
		PrivateKey newPriv = BaseKeyFactory.convertPrivateKey(key,
				algorithmName(), module);
		// lastKey is set even when conversion returns null, so a wrapper's native key is not wiped
		// later.
		lastKey = newPriv;
		if (newPriv == null) {
			return ((PrivateKeyWrapper) key).getNativeKey();
		} else {
			return newPriv;
		}
	}
	
	PublicKey loadPublicKey(java.security.PublicKey key)
			throws InvalidKeyException
	{
		PublicKey rsakey = BaseKeyFactory.convertPublicKey(key,
				algorithmName(), module);
		lastKey = rsakey;
		if (rsakey == null) {
			return ((PublicKeyWrapper) key).getNativeKey();
		} else {
			return rsakey;
		}
	}
	
	public void clearKeys()
	{
		// Wipes the cipher and the last converted key; engineInit calls this for a DestroySpec.
		SensitiveKeyData.SensitiveWiper.wipe(cipher);
		SensitiveKeyData.SensitiveWiper.wipe(lastKey);
	}
	
	@Override
	protected int engineGetBlockSize()
	{
		// prepare runs first, so subclasses can set up the cipher before its block size is read.
		prepare();
		return cipher.getBlockSize();
	}
	
	@Override
	protected byte[] engineGetIV()
	{
		// RSA in ECB form has no IV.
		return null; // RSA/ECB
	}
	
	@Override
	public abstract int engineGetKeySize(java.security.Key key) throws InvalidKeyException;
	@Override
	public int engineGetOutputSize(int inLength) throws IllegalStateException
	{
		return cipher.getOutputSize(inLength);
	}
	
	@Override
	public int engineUpdate(byte[] in, int inOff, int inLen, byte[] out,
			int outOff) throws ShortBufferException, IllegalStateException
	{
		try {
			// The native CryptoException becomes an unchecked IllegalStateException, matching the
			// exceptions this method declares.
			return cipher.update(in, inOff, inLen, out, outOff);
		} catch (CryptoException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	public byte[] engineUpdate(byte[] in, int inOff, int inLen)
			throws IllegalStateException
	{
		try {
			byte[] out = new byte[cipher.getOutputSize(inLen)];
			int resultLen = cipher.update(in, inOff, inLen, out, 0);
			return ByteUtil.truncate(resultLen,out);
		} catch (CryptoException e) {
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	protected java.security.Key engineUnwrap(byte[] encryptedKeyBytes, String alg, int wrapType)
			throws InvalidKeyException, NoSuchAlgorithmException
	{
		java.security.Key unwrapped = null;
		// Both null and zero-length input are rejected before any decryption is tried.
		if(encryptedKeyBytes == null || encryptedKeyBytes.length < 1){
			throw new InvalidKeyException("Wrapped key is null.");
		}
		byte[] keyBytes;
		try {
			// Decrypts with the cipher's current init state, so the SPI must already have been
			// initialised for unwrapping.
			keyBytes = engineDoFinal(encryptedKeyBytes, 0, encryptedKeyBytes.length);
		}
		catch (IllegalBlockSizeException e) {
			throw new InvalidKeyException(e.getMessage());
		}
		catch (BadPaddingException e) {
			throw new InvalidKeyException(e.getMessage());
		}
		Provider p = ProviderFactory.getProvider(context, providers);
		if(wrapType == javax.crypto.Cipher.SECRET_KEY)
		{
			try {
				// If no secret-key factory exists or it rejects the spec, the raw bytes are
				// returned as a SecretKeySpec.
				SecretKeyFactory fact = SecretKeyFactory.getInstance(alg, p);
				unwrapped = fact.generateSecret(new SecretKeySpec(keyBytes, alg));
			}
			catch (NoSuchAlgorithmException e) {
				unwrapped = new SecretKeySpec(keyBytes, alg);
			} 
			catch (InvalidKeySpecException e) {
				unwrapped = new SecretKeySpec(keyBytes, alg);
			}
		}
		else
		{
			KeySpec spec = null;
			try {
				// A missing KeyFactory for alg raises NoSuchAlgorithmException, which this method
				// declares.
				KeyFactory fact = KeyFactory.getInstance(alg, p);
				if(wrapType == javax.crypto.Cipher.PUBLIC_KEY)
				{
					// Public keys are decoded from X.509 bytes; any other wrap type is decoded as
					// PKCS#8.
					spec = new X509EncodedKeySpec(keyBytes);
					unwrapped = fact.generatePublic(spec);
				}
				else
				{
					spec = new PKCS8EncodedKeySpec(keyBytes);
					unwrapped = fact.generatePrivate(spec);
				}
			} 
			catch (InvalidKeySpecException e) {
				// A malformed encoding is reported as InvalidKeyException.
				throw new InvalidKeyException(e.getMessage());
			}
		}
		return unwrapped;
	}
	
	@Override
	public byte[] engineWrap(java.security.Key key) throws IllegalBlockSizeException, InvalidKeyException
	{
		if(key == null){
			throw new InvalidKeyException(NULL_KEY_MSG);
		}
		try{
			byte[] raw = key.getEncoded();
			if(raw == null){
				throw new InvalidKeyException("Encoded key data is null.");
			}
			// The key's encoded bytes are encrypted whole; engineWrap cannot throw
			// BadPaddingException, so a padding failure is reported as IllegalBlockSizeException.
			return engineDoFinal(raw, 0, raw.length);
		}
		catch(BadPaddingException e){
			throw new IllegalBlockSizeException("The padding is invalid: " + e.getMessage());
		}
	}
}
