/*
 * Implements the RSA-KEM-KWS ciphers on top of RsaCipher. Each nested subclass fixes a transform
 * of the form RSA/KEMKWS/SSKDF/<digest>/<wrap cipher> and checks the key-wrap part of the spec.
 * The constructor creates the native cipher at once and stores a default spec, so an init without
 * parameters still works. At init, buildParams turns a KEMKWSParameterSpec into AlgInputParams
 * (wrap key length, other info, blinding flag) and hands the wrap-cipher part to the subclass's
 * applyWrapSpec.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.jsafe.provider.CCMParameterSpec;
import com.rsa.jsafe.provider.KEMKWSParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

public abstract class KemKwsCipher extends RsaCipher
{
	/**
	 * Spec used when init supplies none; this class only assigns it in the constructor, to
	 * KEMKWSParameterSpec.DEFAULT.
	 */
	KEMKWSParameterSpec kemSpec;
	public KemKwsCipher(String cipherName, ProviderContext context, List<DeviceType> toCheck,
			CryptoModule module) {
		super(cipherName, context, toCheck, module);
		// The transform is fully known here, so the cipher is built now; initCipher uses module if
		// set, else DigestFactory over the device list.
		initCipher(cipherName);
		this.kemSpec = KEMKWSParameterSpec.DEFAULT;
	}

	@Override
	protected AlgInputParams buildParams(AlgorithmParameterSpec params)
			throws InvalidAlgorithmParameterException {
		// With no spec, the stored default is used, so init(mode, key) behaves like init with
		// KEMKWSParameterSpec.DEFAULT.
		if(params == null)
			params = kemSpec;
		if(!(params instanceof KEMKWSParameterSpec))
			throw new InvalidAlgorithmParameterException("Expected KEMKWSParameterSpec");
		KEMKWSParameterSpec kwwSpec = (KEMKWSParameterSpec)params;
		
		AlgInputParams aip = module.newAlgInputParams();
		aip.set("keyBits", kwwSpec.getKeyWrapKeyLength());
		aip.set("info", kwwSpec.getOtherInfo());
		// The wrap-cipher settings are subclass-specific: the AES-KW and AES-KWP variants accept
		// only null, while CCM copies its fields into aip.
		applyWrapSpec(aip, kwwSpec.getKeyWrapCipherSpec());
		// Added after the KEM keys, so the same aip carries both the KEM settings and the blinding
		// switch.
		if(isBlindingDisabled())
			aip.set("blinding", 0);
		return aip;
	}

	@Override
	protected void engineSetMode(String mode) throws NoSuchAlgorithmException
	{
		// KEM-KWS transforms have no mode part, so every requested mode is rejected, unlike
		// RsaCipher's ECB-only check.
		throw new NoSuchAlgorithmException("Mode not supported");
	}
	
	@Override
	protected void engineUpdateAAD(byte[] input, int offset, int len)
	{
		try{
			// engineUpdateAAD declares no checked exceptions, so the native CryptoException is
			// wrapped in an unchecked IllegalStateException.
			cipher.updateAAD(input, offset, len);
		} catch(CryptoException e){
			throw new IllegalStateException(e);
		}
	}

	protected abstract void applyWrapSpec(AlgInputParams aip, AlgorithmParameterSpec keyWrapCipherSpec) throws InvalidAlgorithmParameterException;

	public static class KemKwsAesKwCipher extends KemKwsCipher {
		public KemKwsAesKwCipher(String digest, ProviderContext context, List<DeviceType> keys) {
			// A null module makes initCipher fall back to DigestFactory, which chooses the module
			// from the device list.
			super("RSA/KEMKWS/SSKDF/"+digest+"/AESKeyWrapRFC3394", context, keys, null);
		}
		
		@Override
		protected void applyWrapSpec(AlgInputParams aip,
				AlgorithmParameterSpec keyWrapCipherSpec) throws InvalidAlgorithmParameterException {
			if(keyWrapCipherSpec != null)
				throw new InvalidAlgorithmParameterException("KEMKWSParameterSpec.getKeyWrapCipherSpec() should return null for RSA-KEM-KWS/AES-KW cipher");
		}
	}
	
	public static class KemKwsAesKwpCipher extends KemKwsCipher {
		public KemKwsAesKwpCipher(String digest, ProviderContext context, List<DeviceType> keys) {
			super("RSA/KEMKWS/SSKDF/"+digest+"/AESKeyWrapRFC5649", context, keys, null);
		}
		
		@Override
		protected void applyWrapSpec(AlgInputParams aip,
				AlgorithmParameterSpec keyWrapCipherSpec) throws InvalidAlgorithmParameterException {
			if(keyWrapCipherSpec != null)
				throw new InvalidAlgorithmParameterException("KEMKWSParameterSpec.getKeyWrapCipherSpec() should return null for RSA-KEM-KWS/AES-KWP cipher");
		}
	}
	
	public static class KemKwsCcmCipher extends KemKwsCipher {
		public KemKwsCcmCipher(String digest, ProviderContext context, List<DeviceType> keys) {
			super("RSA/KEMKWS/SSKDF/"+digest+"/AES/CCM/NoPad", context, keys, null);
		}
		
		@Override
		protected void applyWrapSpec(AlgInputParams aip,
				AlgorithmParameterSpec keyWrapCipherSpec) throws InvalidAlgorithmParameterException {
			// A missing CCM spec is accepted and adds no CCM keys to aip.
			if(keyWrapCipherSpec == null)
				return;
			if(!(keyWrapCipherSpec instanceof CCMParameterSpec))
				throw new InvalidAlgorithmParameterException("Expected getKeyWrapCipherSpec to be CCMParameterSpec");
			CCMParameterSpec ccmSpec = (CCMParameterSpec)keyWrapCipherSpec;
			// All four CCM fields are copied unchanged; no range check is done here.
			aip.set("macLen", ccmSpec.getMacLength());
			aip.set("nonce", ccmSpec.getNonce());
			aip.set("authDataLen", ccmSpec.getAssociatedDataLength());
			aip.set("payloadLen", ccmSpec.getPayloadLength());
		}
	}
}
