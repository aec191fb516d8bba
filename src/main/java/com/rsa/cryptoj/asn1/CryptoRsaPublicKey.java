/*
 * Adapts a module RSA public key to the JDK RSAPublicKey interface. Modulus and exponent are read
 * as unsigned octet strings, and the encoding comes from KeyCodec. The nested subclass adds
 * PKCS11Key operations for device-held keys by casting the wrapped key to DeviceKey.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.ncm.key.DeviceKey;
import com.rsa.jsafe.provider.PKCS11Key;

import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

class CryptoRsaPublicKey extends PublicKeyWrapper implements RSAPublicKey {

  static final class Pkcs11RsaPublicKey extends CryptoRsaPublicKey
      implements PKCS11Key {

    public Pkcs11RsaPublicKey(final PublicKey key, final String algorithm,
        final CryptoModule module) {
      super(key, algorithm, module);
    }

    @Override
    public void delete() throws SecurityException {
      // A wrapped key that is not a DeviceKey fails the cast with ClassCastException. Device
      // errors are rethrown as an unchecked SecurityException.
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
      // Any non-null parent encoding keeps the parent format name; only a null one reports
      // PKCS11Key.
      return super.getEncoded() != null ? super.getFormat() : "PKCS11Key";
    }

    @Override
    public byte[] getKeyId() throws SecurityException {
      final DeviceKey ncmKey = (DeviceKey) key;
      try {
        final byte[] keyID = ncmKey.getKeyID();
        // The device key ID is combined with BE_INT_2 and BE_INT_0; the private-key counterpart
        // uses BE_INT_3, so the two keys of a pair get different IDs from the same device ID.
        return KeyConverter.concatArrays(keyID, KeyConverter.BE_INT_2,
            KeyConverter.BE_INT_0);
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

  public CryptoRsaPublicKey(final PublicKey key, final String algorithm,
      final CryptoModule module) {
    super(key, algorithm, module);
  }

  @Override
  public byte[] getEncoded() {
    return KeyCodec.encodeRsaPublicKey((com.rsa.crypto.RSAPublicKey) key, getAlgorithm());
  }

  @Override
  public BigInteger getModulus() {
    return new BigInteger(1, ((com.rsa.crypto.RSAPublicKey) key).getN().toOctetString());
  }

  @Override
  public BigInteger getPublicExponent() {
    // As with the modulus, signum 1 keeps an exponent whose first octet is 0x80 or above positive.
    return new BigInteger(1, ((com.rsa.crypto.RSAPublicKey) key).getE().toOctetString());
  }
}
