/*
 * Holds the identifiers that name a PKCS#11 private key (module, manufacturer ID, key ID, label
 * and key type) and no key material of its own.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PrivateKey;

/**
 * Represents a PKCS11 private key reference.
 */
public final class Pkcs11PrivateKey implements PrivateKey {
	private CryptoModule cryptoModule;
	
	private byte[] manufacturerId;
	private byte[] keyId;
	private String label;
	private byte[] keyType;
	
	/**
	 * The arrays are stored as given, without copying.
	 */
	Pkcs11PrivateKey(CryptoModule cryptoModule, byte[] manufacturerId, byte[] keyId, String label, byte[] keyType) {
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

	public byte[] getManufacturerId() {
		return manufacturerId.clone();
	}

	public byte[] getKeyId() throws SecurityException {
		return keyId.clone();
	}

	public String getLabel() throws SecurityException {
		return label;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		Pkcs11PrivateKey clone;

		try {
			// super.clone copies fields shallowly; the two ID arrays are then replaced with
			// copies, while keyType keeps the same array, so getAlg's reference checks give the
			// same answer on the clone.
			clone = (Pkcs11PrivateKey) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new SecurityException(e);
		}

		clone.cryptoModule = cryptoModule;
		clone.manufacturerId = CloneUtil.cloneBytes(manufacturerId);
		clone.keyId = CloneUtil.cloneBytes(keyId);
		clone.label = label;
		clone.keyType = keyType;

		return clone;
	}
	
	@Override
	public String getAlg() {
		// Reference comparison: only the exact KeyConverter.BE_INT_0 or BE_INT_1 arrays select RSA
		// or DSA, and any other array, null included, reports EC.
		if (keyType == KeyConverter.BE_INT_0) {
			return "RSA";
		} else if (keyType == KeyConverter.BE_INT_1) {
			return "DSA";
		} else {
			return "EC";
		}
	}

	@Override
	public CryptoModule getCryptoModule() {
		return cryptoModule;
	}

	@Override
	public boolean isValid() {
		return true;
	}
}
