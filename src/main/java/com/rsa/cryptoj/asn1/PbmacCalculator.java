/*
 * Computes and checks password-based MACs. Each MAC derives a key from the stored password with
 * the secret key factory for algorithm d, using a salt and an iteration count. It then runs the
 * MAC engine for the same algorithm over the data. computeMac and verifyMac use the stored salt b
 * and 1024 iterations, the values getAlgorithmIdentifier advertises, while checkMacWith takes both
 * from the caller.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.CMPException;
import com.rsa.jsafe.provider.SensitiveData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

class PbmacCalculator implements MacCalculator {
  /**
   * Session whose context selects the provider.
   */
  private final CmpSession e;
  private final String d;
  private final byte[] b;
  private final char[] a_4;
  /**
   * Fixed iteration count used by computeMac and verifyMac and encoded in the algorithm
   * identifier.
   */
  private final int c = 1024;

  @Override
  public DerNode getAlgorithmIdentifier() {
    Object[] pbmValues;
    Object[] salg;

    // PBMParameter order is salt, one-way function identifier, iteration count, MAC identifier;
    // both identifiers carry null parameters.
    pbmValues = new Object[] {
        b,
        new Object[] { KnownOids.PBM_OWF_ALGORITHM.asObjectIdentifier(), null },
        c,
        new Object[] { KnownOids.PBM_MAC_ALGORITHM.asObjectIdentifier(), null }
      };

    salg = new Object[] { KnownOids.PASSWORD_BASED_MAC.asObjectIdentifier(),
        Asn1Codec.fromNamedObject("PBMParameter", pbmValues) };

    return Asn1Codec.fromNamedObject("AlgorithmIdentifier", salg);
  }

  @Override
  public boolean verifyMac(byte[] protectedData, byte[] expectedValue) {
    byte[] actualMac = a(protectedData, b, c);

    // MessageDigest.isEqual returns false on a length mismatch as well as on differing bytes.
    return MessageDigest.isEqual(expectedValue, actualMac);
  }

  public boolean a(byte[] protectedData, byte[] expectedValue) {
    byte[] actualMac = a(protectedData, b, c);

    return MessageDigest.isEqual(expectedValue, actualMac);
  }

  /**
   * Checks the MAC using the specified salt and iteration count.
   */
  public boolean checkMacWith(byte[] protectedData, byte[] expectedValue, byte[] usedSalt,
      int usedIterationCount) {
    byte[] actualMac;

    actualMac = a(protectedData, usedSalt, usedIterationCount);

    return MessageDigest.isEqual(expectedValue, actualMac);
  }

  /**
   * Computes the MAC.
   */
  @Override
  public byte[] computeMac(byte[] toProtect) {
    byte[] ret;

    ret = a(toProtect, b, c);

    return ret;
  }

  /**
   * Derives the MAC.
   */
  private byte[] a(byte[] toProtect, byte[] usedSalt, int usedIterationCount) {
    MacEngine engine = null;
    PBEParameterSpec spec = null;
    SecretKey key = null;

    try {
      // A new engine and key are made on each call, so no state carries between MACs.
      spec = new PBEParameterSpec(usedSalt, usedIterationCount);
      engine = (MacEngine) CryptoFactory.mac(d, e.context, ProviderList.DEFAULT);
      PBEKeySpec pbeSpec = new PBEKeySpec(this.a_4);
      key = CryptoFactory.secretKeyFactory(d, e.context, ProviderList.DEFAULT, null).engineGenerateSecret(pbeSpec);
      engine.engineInit(key, spec);

      engine.engineUpdate(toProtect, 0, toProtect.length);
      // finally, complete the Mac and send it back.
      return engine.engineDoFinal();
    } catch (NoSuchAlgorithmException ex) {
      throw new CMPException("Invalid Mac Algorithm", ex);
    } catch (Exception ex) {
      throw new CMPException("Error performing Mac: ", ex);
    } finally {
      // The derived key is cleared and the engine released even when the MAC computation throws.
      SensitiveData.clear(key);
      if (engine != null) {
        engine.release();
      }
    }
  }

  /**
   * Creates a new instance of this calculator.
   * 
   * @param o The generating CMP message.
   * @param alg The algorithm identifier to use.
   * @param inputSalt The salt to use as input.
   * @param inputPassword The password to use as input.
   */
  PbmacCalculator(CmpSession o, String alg, byte[] inputSalt, char[] inputPassword) {
    e = o;
    d = alg;
    b = inputSalt;
    a_4 = inputPassword;
  }
}
