/*
 * Adapts a module RSA private key to the JDK RSAPrivateKey interface. Modulus and private exponent
 * are read from the wrapped key, and no encoding of the key material is ever returned. The nested
 * subclass adds PKCS11Key operations for keys held on a device, casting the wrapped key to
 * DeviceKey for deletion, the key ID and the manufacturer ID.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.ncm.key.DeviceKey;
import com.rsa.jsafe.provider.PKCS11Key;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;

class CryptoRsaPrivateKey extends PrivateKeyWrapper implements RSAPrivateKey {

	static final class Pkcs11RsaPrivateKey extends CryptoRsaPrivateKey
			implements PKCS11Key {

		public Pkcs11RsaPrivateKey(final PrivateKey key, final String algorithm,
				final CryptoModule module) {
			super(key, algorithm, module);
		}

		@Override
		public void delete() throws SecurityException {
			// The cast throws ClassCastException when the wrapped key is not a DeviceKey. A device
			// error becomes an unchecked SecurityException, the only exception the method
			// declares.
			final DeviceKey ncmKey = (DeviceKey) key;
			try {
				ncmKey.deleteKeyFromDevice();
			} catch (final CryptoException e) {
				throw new SecurityException(e);
			}
		}

		@Override
		public byte[] getEncoded() {
			return Pkcs11Keys.encodeKeyIfEmpty(super.getEncoded(), this);
		}

		@Override
		public String getFormat() {
			// The parent getEncoded always returns an empty array, so this yields PKCS11Key.
			return super.getEncoded().length != 0 ? super.getFormat() : "PKCS11Key";
		}

		@Override
		public byte[] getKeyId() throws SecurityException {
			final DeviceKey ncmKey = (DeviceKey) key;
			try {
				final byte[] keyHandle = ncmKey.getKeyID();
				// Built by KeyConverter.concatArrays from the device key ID with BE_INT_3 and
				// BE_INT_0; the public-key counterpart uses BE_INT_2 instead.
				return KeyConverter.concatArrays(keyHandle,
						KeyConverter.BE_INT_3, KeyConverter.BE_INT_0);
			} catch (final CryptoException ex) {
				throw new SecurityException(ex);
			}
		}

		@Override
		public byte[] getManufacturerId() {
			final DeviceKey ncmKey = (DeviceKey) key;
			return ncmKey.getManufacturerID();
		}
	}

	CryptoRsaPrivateKey(final PrivateKey key, final String algorithm,
			final CryptoModule module) {
		super(key, algorithm, module);
	}

	@Override
	public byte[] getEncoded() {
		// the private key material is not exposed in encoded form
		return new byte[0];
	}

	@Override
	public BigInteger getModulus() {
		// Signum 1 reads the octets as an unsigned magnitude, so a single octet 0x80 gives 128,
		// not -128.
		return new BigInteger(1, ((com.rsa.crypto.RSAPrivateKey) key).getN().toOctetString());
	}

	@Override
	public BigInteger getPrivateExponent() {
		return new BigInteger(1, ((com.rsa.crypto.RSAPrivateKey) key).getD().toOctetString());
	}
}
