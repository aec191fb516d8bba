/*
 * Adapts an EC public key, stored in the inherited field b, to the JSAFE public key interface
 * through named formats. setKeyData(String, byte[][]) and getKeyData(String) dispatch on the
 * format name. e() supplies the encoded public point, getEcParams and d() expose the key's EC
 * parameters, and encodeBerKeyData produces the BER form. The X and Y coordinate formats can be
 * read but have no setter branch, so setting them ends in JSAFE_UnimplementedException.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.ECPublicKey;
import com.rsa.crypto.PublicKey;
import com.rsa.jsafe.JSAFE_InvalidKeyException;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

/**
 *  This class is an adapter for ECPublicKey.
 */
public final class EcJsafePublicKey extends JSAFE_PublicKey {

  private static final String KEY_FORMAT = "ECPublicKey";
  private static final String KEY_BER_FORMAT = "ECPublicKeyBER";
  private static final String VALUE_FORMAT = "ECPublicKeyValue";
  private static final String X_VALUE_FORMAT = "ECPublicKeyXValue";
  private static final String Y_VALUE_FORMAT = "ECPublicKeyYValue";
  private static final String EC_ALGORITHM = "EC";

  EcJsafePublicKey(CryptoModule module, PublicKey pubKey) {
    super(module, pubKey.getAlg());
    super.b = pubKey;
  }

  EcJsafePublicKey(CryptoModule module, String alg) {
    super(module, alg);
  }

  /**
   * {@inheritDoc}
   */
  public byte[][] getKeyData() {

    if (!c()) {
      return new byte[0][];
    }
    // The encoded public point follows the EC parameter parts as the final element.
    final byte[][] poB = {e()};
    return ByteUtil.combine(DomainParamParts.encodeParams(EC_ALGORITHM, ((ECPublicKey) b).getParams()), poB);
  }
 
  /**
   * {@inheritDoc}
   */
  public void setKeyData(String alg, byte[][] input) throws JSAFE_InvalidKeyException, JSAFE_UnimplementedException {

    b();

    if (KEY_FORMAT.equals(alg)) {
      setKeyData(input);
      return;
    }
    else if (KEY_BER_FORMAT.equals(alg)) {
      b(input);
    }
    else if (VALUE_FORMAT.equals(alg)) {

      // The new point value is joined with the parameters of the key already held, so a key must
      // have been set through an earlier call.
      if (b == null) {
        throw new JSAFE_InvalidKeyException("EC parameters have not been set.");
      }
      a(1, input);
      b = KeyPartsBuilder.buildPublicKey(EC_ALGORITHM, input, ((ECPublicKey) b).getParams(), this.c);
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
        this.b = ((com.rsa.crypto.ncm.key.e)cryptoModule.getKeyBuilder()).f(input[1]);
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
      return encodeBerKeyData();
    }
    else if (VALUE_FORMAT.equals(alg)) {
      if (b == null) {
        return new byte[0][];
      }
      return new byte[][]{e()};
    }
    else if (X_VALUE_FORMAT.equals(alg)) {
      if (b == null) {
        return new byte[0][];
      }
      return new byte[][]{((ECPublicKey)b).getPublicPoint().getX()};
    }
    else if (Y_VALUE_FORMAT.equals(alg)) {
      if (b == null) {
        return new byte[0][];
      }
      return new byte[][]{((ECPublicKey)b).getPublicPoint().getY()};
    }
    else if ("KeyToken".equals(alg)) {
     
      PublicKey pubKey = this.b;
      if (!(pubKey instanceof com.rsa.crypto.ncm.key.i)) {
        throw new JSAFE_UnimplementedException("KeyToken is only supported for PKCS11 keys.");
      }

      byte[][] keyData = new byte[2][];
      com.rsa.crypto.ncm.key.j keyToken;

      // Part 0 holds the manufacturer ID and part 1 the key ID, each passed through
      // CloneUtil.cloneBytes.
      keyToken = (com.rsa.crypto.ncm.key.i)pubKey;
      keyData[0] = CloneUtil.cloneBytes(keyToken.getManufacturerID());
      keyData[1] = CloneUtil.cloneBytes(keyToken.getKeyID());

      return keyData;
    }

    throw new JSAFE_UnimplementedException("Could not get key data for format: " + alg);

  }


  /**
   *  {@inheritDoc}
   */
  public void setKeyData(byte[][] kD) throws JSAFE_InvalidKeyException {
    a(10, kD);
    a(kD);
  }

  /**
   * When k is false the key is encoded by KeyCodec and handed to a(...) first; in both cases the
   * returned part is the value of a(), not a local encoding.
   */
  private byte[][] encodeBerKeyData() throws JSAFE_UnimplementedException {
    
    final PublicKey key = this.b;
    
    if (key == null) {
      return new byte[0][];
    }
    if (!k) {
      a(KeyCodec.encodeEcPublicKey((ECPublicKey) key));
    }
    return new byte[][]{a()};
  }
  
  public ECParams getEcParams() {
    return ((ECPublicKey) b).getParams();
  }
        
  public int getMaximumKeyLength() {
    return 571;
  }


  public int getMinimumKeyLength() {
    return 64;
  }


  /**
   * True only when a key is held and it carries EC parameters, since getKeyData() needs both.
   */
  protected boolean c() {
    return b != null && ((ECPublicKey) b).getParams() != null;
  }


  public DomainParams d() {
    return getEcParams();
  }

  protected byte[] e() {
    byte[] enc = ((ECPublicKey) b).getPublicPoint().getEncoded();
    return enc;
  }

  public String[] getSupportedGetFormats() {
    if (b == null) {
      return new String[0];
    } else {
      return new String[] {KEY_FORMAT, KEY_BER_FORMAT, VALUE_FORMAT, X_VALUE_FORMAT, Y_VALUE_FORMAT, "KeyToken"};
    }

  }


  public String[] getSupportedSetFormats() {
    return new String[] {KEY_FORMAT, KEY_BER_FORMAT, VALUE_FORMAT, "KeyToken"};
  }



}
