/*
 * Adapts a DSA public key, stored in the inherited field b, to the JSAFE key interface, moving key
 * material in and out through named formats. setKeyData(String, byte[][]) and getKeyData(String)
 * dispatch on the format name and delegate to getKeyData(), encodeKeyData and inherited helpers.
 * c() tells whether both the key and its PQG parameters are present, and e() supplies the public
 * value Y as an octet string. Most getters answer an absent key with an empty array instead of an
 * exception.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DSAPublicKey;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PublicKey;
import com.rsa.jsafe.JSAFE_InvalidKeyException;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

/**
 * This class is an adapter for DSAPublicKey.
 */
public final class DsaJsafePublicKey extends JSAFE_PublicKey {

  static final String KEY_FORMAT = "DSAPublicKey";
  static final String KEY_EXTENDED_FORMAT = "DSAPublicKeyExtended";
  static final String VALUE_FORMAT = "DSAPublicValue";
  static final String KEY_BER_FORMAT = "DSAPublicKeyBER";
  static final String KEY_X957_BER_FORMAT = "DSAPublicKeyX957BER";

  DsaJsafePublicKey(CryptoModule module, PublicKey pubKey) {
    super(module, pubKey.getAlg());
    super.b = pubKey;
  }

  DsaJsafePublicKey(CryptoModule module, String alg) {
    super(module, alg);
  }

  /**
   * {@inheritDoc}
   */
  public byte[][] getKeyData() {
    // An empty array, not null, signals a missing key or missing parameters; otherwise the encoded
    // parameter parts come first and Y is appended as the last element.
    if (b == null || !c()) {
      return new byte[0][];
    }
    final byte[][] params = DomainParamParts.encodeParams("DSA", ((DSAPublicKey) b).getParams());
    byte[][] output = ByteUtil.combine(params, new byte[][]{e()});
    return output;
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
    else if (KEY_BER_FORMAT.equals(alg) || KEY_X957_BER_FORMAT.equals(alg)) {
      b(input);
    } 
    else if (KEY_EXTENDED_FORMAT.equals(alg)) {
      a(7, input);
      a(input);
    }
    else if (VALUE_FORMAT.equals(alg)) {
      // If parameters are already present, the new Y value is joined with them through
      // KeyPartsBuilder to build a fresh key; otherwise the input goes on to a(input) alone.
      a(1, input);
      if (c()) {
        this.b = KeyPartsBuilder.buildPublicKey("DSA", input, ((DSAPublicKey) b).getParams(), c);
        return;
      }
      a(input);

    }
    else if ("KeyToken".equals(alg)) {
      
      // With a module in c, unwrapped when it is a ModuleWrapper, its key builder resolves
      // input[1] into the key; with no module, input[1] is only kept in j. Only input[1] is read,
      // so input needs at least two entries.
      CryptoModule cryptoModule;
      if (this.c != null) {
        cryptoModule = this.c;
        if(cryptoModule instanceof ModuleWrapper) {
          cryptoModule = ((ModuleWrapper)cryptoModule).unwrap();
        }
        this.b = ((com.rsa.crypto.ncm.key.e)cryptoModule.getKeyBuilder()).d(input[1]);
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
      return encodeKeyData(null);
    }
    else if (KEY_X957_BER_FORMAT.equals(alg)) {
      return encodeKeyData("DSAX957");
    }
    else if (KEY_EXTENDED_FORMAT.equals(alg)) {
      // Same layout as getKeyData(), but the parameters are encoded under the
      // "DSAParametersExtended" name.
      if (b == null || !c()) {
        return new byte[0][];
      }
      byte[][] y = {e()};
      byte[][] params = DomainParamParts.encodeParams("DSAParametersExtended", 
                                                      ((DSAPublicKey) b).getParams());
      return ByteUtil.combine(params, y);
    }
    else if (VALUE_FORMAT.equals(alg)) {
      // Only the key is checked here, since e() reads Y and not the parameters.
      if (b == null) {
        return new byte[0][];
      }
      return new byte[][] {e()};
    }
    else if ("KeyToken".equals(alg)) {

      PublicKey pubKey = this.b;
      if (!(pubKey instanceof com.rsa.crypto.ncm.key.g)) {
        throw new JSAFE_UnimplementedException("KeyToken is only supported for PKCS11 keys.");
      }

      // Part 0 holds the manufacturer ID and part 1 the key ID, each passed through
      // CloneUtil.cloneBytes.
      byte[][] keyData = new byte[2][];
      com.rsa.crypto.ncm.key.j keyToken;

      keyToken = (com.rsa.crypto.ncm.key.g)pubKey;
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
    a(4, input);
    a(input);
  }


  /**
   * A null formatName, as used for DSAPublicKeyBER, returns the value of a() when k is set;
   * otherwise the new encoding is handed to a(enc) and a clone of it is returned. A named format
   * such as "DSAX957" is encoded on every call and returned as produced.
   */
  public byte[][] encodeKeyData(String formatName) throws JSAFE_UnimplementedException {

    final PublicKey key = this.b;

    if (key == null) {
      return new byte[0][];
    }
    
    if (formatName == null && k) {
      return new byte[][]{a()};
    }

    final byte[] enc = KeyCodec.encodeDsaPublicKeyWithAlg(formatName, (DSAPublicKey) key);
    if (formatName == null) {
      a(enc);
      return new byte[][]{enc.clone()};
    } else {
      return new byte[][]{enc};
    }
  }


  public int getMaximumKeyLength() {
    return 4096;
  }


  public int getMinimumKeyLength() {
    return 512;
  }


  protected boolean c() {
    return b != null && ((DSAPublicKey) b).getParams() != null;
  }


  protected DomainParams d() {
    return getDomainParams();
  }

  protected byte[] e() {
    return ((DSAPublicKey) b).getY().toOctetString();
  }


  public String[] getSupportedGetFormats() {
    if (b == null) {
      return new String[0];
    } else {
      return new String[] {KEY_FORMAT, KEY_EXTENDED_FORMAT, VALUE_FORMAT, KEY_BER_FORMAT, KEY_X957_BER_FORMAT, "KeyToken"};
    }
  }

  public String[] getSupportedSetFormats() {
    return new String[] {KEY_FORMAT, KEY_EXTENDED_FORMAT, VALUE_FORMAT, KEY_BER_FORMAT, KEY_X957_BER_FORMAT};
  }


  protected PQGParams getDomainParams() {
    return ((DSAPublicKey) b).getParams();
  }

}
