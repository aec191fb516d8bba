/*
 * Adapts an EC private key, stored in the inherited field b, to the JSAFE private key interface
 * through named formats. setKeyData(String, byte[][]) and getKeyData(String) dispatch on the
 * format name. The BER formats go through encodeKeyData, and the raw value format uses e(), which
 * passes the private value D, together with the byte length of the curve order, to b. Java
 * serialization swaps the key for a JSAFE_SerializedPrivateKey holding its BER encoding.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.ECPrivateKey;
import com.rsa.crypto.PrivateKey;
import com.rsa.jsafe.JSAFE_InvalidKeyException;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.JSAFE_SerializedPrivateKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

import java.io.NotSerializableException;
import java.io.ObjectStreamException;

/**
 *  This class is an adapter for ECPrivateKey.
 */
public final class EcJsafePrivateKey extends JSAFE_PrivateKey {

  private static final String KEY_FORMAT = "ECPrivateKey";
  private static final String KEY_BER_FORMAT = "ECPrivateKeyBER";
  private static final String KEY_BER_RSA_FORMAT = "ECPrivateKeyBERRSA";
  private static final String VALUE_FORMAT = "ECPrivateValue";
  private static final String EC_ALGORITHM = "EC";

  private static final long serialVersionUID = -7116977194629107548L;

  EcJsafePrivateKey(CryptoModule module, PrivateKey privKey) {
    super(module, privKey.getAlg());
    super.b = privKey;
  }

  EcJsafePrivateKey(CryptoModule module, String alg) {
    super(module, alg);
  }

  /**
   * {@inheritDoc}
   */
  public byte[][] getKeyData() {


    // Both the key and its parameters must be set before encoding.
    if (!c()) {
      return new byte[0][];
    }

    // The private value is appended after the encoded EC parameter parts as the final element.
    final byte[][] s = {e()};
    
    return ByteUtil.combine(DomainParamParts.encodeParams(EC_ALGORITHM, ((ECPrivateKey) b).getParams()), s);
  }


  /**
   * {@inheritDoc}
   */
  public void setKeyData(String alg, byte input[][]) throws JSAFE_InvalidKeyException, JSAFE_UnimplementedException {

    a();

    if (KEY_FORMAT.equals(alg)) {
      setKeyData(input);
      return;
    }
    else if (KEY_BER_FORMAT.equals(alg) || KEY_BER_RSA_FORMAT.equals(alg)) {
      b(input);
    }
    else if (VALUE_FORMAT.equals(alg)) {

      // A key must already be held so that its parameters can be reused for the new private value;
      // only a null b is rejected here.
      if (b == null) {
        throw new JSAFE_InvalidKeyException("Parameters for the key have not been set.");
      }
      a(1, input);
      b = KeyPartsBuilder.buildPrivateKey(EC_ALGORITHM, input, ((ECPrivateKey) b).getParams(), c);
    }
    else if ("KeyToken".equals(alg)) {
      
      // With a module in c, unwrapped when it is a ModuleWrapper, its key builder resolves
      // input[1] into the key; with no module, input[1] is only kept in j.
      CryptoModule cryptoModule;
      if (this.c != null) {
        cryptoModule = this.c;
        if(cryptoModule instanceof ModuleWrapper) {
          cryptoModule = ((ModuleWrapper)cryptoModule).unwrap();
        }
        this.b = ((com.rsa.crypto.ncm.key.e)cryptoModule.getKeyBuilder()).g(input[1]);
        return;
      }
      j = input[1];
    }
   else {
      throw new JSAFE_UnimplementedException("Unsupported format: " + alg);
    }
  }


  /**
   * {@inheritDoc}
   */
  public byte[][] getKeyData(String alg) throws JSAFE_UnimplementedException {
    
    if (KEY_FORMAT.equals(alg)) {
      return getKeyData();
    }
    else if (KEY_BER_FORMAT.equals(alg)) {
      // The plain BER format passes null to encodeKeyData, while the RSA variant passes its own
      // format name on to KeyCodec.
      return encodeKeyData(null);
    }
    else if (KEY_BER_RSA_FORMAT.equals(alg)) {
      return encodeKeyData(KEY_BER_RSA_FORMAT);
    }
    else if (VALUE_FORMAT.equals(alg)) {
      if (b == null) {
        return new byte[0][];
      }
      return new byte[][]{e()};
    }
    else if ("KeyToken".equals(alg)) {

      PrivateKey privKey = this.b;
      if (!(privKey instanceof com.rsa.crypto.ncm.key.h)) {
        throw new JSAFE_UnimplementedException("KeyToken is only supported for PKCS11 keys.");
      }

      byte[][] keyData = new byte[2][];
      com.rsa.crypto.ncm.key.j keyToken;

      // Part 0 holds the manufacturer ID and part 1 the key ID, each passed through
      // CloneUtil.cloneBytes.
      keyToken = (com.rsa.crypto.ncm.key.h)privKey;
      keyData[0] = CloneUtil.cloneBytes(keyToken.getManufacturerID());
      keyData[1] = CloneUtil.cloneBytes(keyToken.getKeyID());

      return keyData;
    }

    throw new JSAFE_UnimplementedException("Unsupported format: " + alg);
  }


  /**
   *  {@inheritDoc}
   */
  public void setKeyData(byte[][] input) throws JSAFE_InvalidKeyException {
    a(10, input);
    a(input);
  }
    
  /**
   * For a null encType, a set k returns the value of b() without encoding again; otherwise the
   * fresh encoding is passed to a(enc) and a clone is returned. A non-null encType is encoded on
   * each call and returned as produced.
   */
  private byte[][] encodeKeyData(String encType) throws JSAFE_UnimplementedException {
 
    final PrivateKey key = this.b;
    if (key == null) {
      return new byte[0][];
    }

    if (encType == null && k) {
      return new byte[][]{b()};
    }

    
    final byte[] enc = KeyCodec.encodeEcPrivateKeyWithAlg(encType, (ECPrivateKey) key);

    if (encType == null) {
      a(enc);
      return new byte[][]{enc.clone()};
    } else {
      return new byte[][]{enc};
    }
  }

  public int getMaximumKeyLength() {
    return 571;
  }


  public int getMinimumKeyLength() {
    return 64;
  }


  protected boolean c() {
    return b != null && ((ECPrivateKey) b).getParams() != null;
  }


  /**
   * When the parameters hold an order, size is its bit length rounded up to whole bytes and is
   * passed with D to b: a 256-bit order gives (256+7)/8 = 32, and a 521-bit order gives (521+7)/8
   * = 66. With no parameters or no order, D is returned exactly as its octet string.
   */
  public byte[] e() {

    final byte[] enc = ((ECPrivateKey) b).getD().toOctetString();

    if (((ECPrivateKey) b).getParams() != null && ((ECPrivateKey) b).getParams().getOrder() != null) {
      final int size = (((ECPrivateKey) b).getParams().getOrder().getBitLength()+7)/8;
      return b(enc, size);
    }
    
    return enc;
  }
    


  protected DomainParams f() {
    final ECParams params = ((ECPrivateKey) b).getParams();
    return params;
  }

  public String[] getSupportedGetFormats() {
    if (b == null) {
      return new String[0];
    } else {
      return new String[] {KEY_FORMAT, VALUE_FORMAT, KEY_BER_FORMAT, KEY_BER_RSA_FORMAT, "KeyToken"};
    }
  }


  public String[] getSupportedSetFormats() {
    return new String[] {KEY_FORMAT, VALUE_FORMAT, KEY_BER_FORMAT, KEY_BER_RSA_FORMAT, "KeyToken"};
  }

  /**
   * Serialization replaces this object with a JSAFE_SerializedPrivateKey built from the first BER
   * part, and a JSAFE_UnimplementedException is turned into a NotSerializableException.
   */
  Object writeReplace() throws ObjectStreamException {

    try {
      byte[][] encodedKey = getKeyData(EcJsafePrivateKey.KEY_BER_FORMAT);
      return new JSAFE_SerializedPrivateKey(encodedKey[0]);
    }
    catch (JSAFE_UnimplementedException e) {
      throw new NotSerializableException("Cannot serialize key type " + d);
    }
  }

}
