/*
 * Holds the identifiers of a PKCS#11 public key and exposes them through both PublicKey and
 * PKCS11Key. getAlg and getAlgorithm name the algorithm from the key type, and getEncoded
 * delegates to Pkcs11Keys.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.SecureRandom;
import com.rsa.jsafe.provider.PKCS11Key;

/**
 * Represents a PKCS11 public key reference.
 */
public final class Pkcs11PublicKey implements PublicKey, PKCS11Key {
	private CryptoModule cryptoModule;

	private byte[] manufacturerId;
	private byte[] keyId;
	private String label;
	private byte[] keyType;
	
	/**
	 * The arrays are stored as given, without copying, so later changes by the caller show through
	 * this key.
	 */
	Pkcs11PublicKey(CryptoModule cryptoModule, byte[] manufacturerId, byte[] keyId, String label, byte[] keyType) {
		this.cryptoModule = cryptoModule;
		this.manufacturerId = manufacturerId;
		this.keyId = keyId;
		this.label = label;
		this.keyType = keyType;
	}
	
	@Override
	public void clearSensitiveData() {
		//Nothing to do.	
	}

	@Override
	public byte[] getManufacturerId() {
		// Returns a copy, so callers cannot alter the stored ID.
		return manufacturerId.clone();
	}

	@Override
	public byte[] getKeyId() throws SecurityException {
		return keyId.clone();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		Pkcs11PublicKey clone;

		try {
			clone = (Pkcs11PublicKey) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new SecurityException(e);
		}

		// After the shallow super.clone, only the two ID arrays are replaced with copies; keyType
		// remains the same array, which keeps getAlg's reference checks giving the same result.
		clone.cryptoModule = cryptoModule;
		clone.manufacturerId = CloneUtil.cloneBytes(manufacturerId);
		clone.keyId = CloneUtil.cloneBytes(keyId);
		clone.label = label;
		clone.keyType = keyType;

		return clone;
	}
	
	@Override
	public String getAlg() {
		// Compared by reference: any array other than the KeyConverter.BE_INT_0 or BE_INT_1
		// instances, null included, yields EC.
		if (keyType == KeyConverter.BE_INT_0) {
			return "RSA";
		} else if (keyType == KeyConverter.BE_INT_1) {
			return "DSA";
		} else {
			return "EC";
		}
	}
	
	@Override
	public String getAlgorithm() {
		return getAlg();
	}

	@Override
	public CryptoModule getCryptoModule() {
		return cryptoModule;
	}
	
	@Override
	public boolean isValid(SecureRandom random) {
		return true;
	}
	
	@Override
	public byte[] getEncoded() {
		// The encoding comes from Pkcs11Keys.encodeKeyIfEmpty, passed null and this key.
		return Pkcs11Keys.encodeKeyIfEmpty(null, this);
	}
	
	@Override
	public String getFormat() {
		return "PKCS11Key";
	}

	@Override
	public void delete() throws SecurityException {
		//Intentionally does nothing.	
	}
}
