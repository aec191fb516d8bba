/*
 * Answers whether this library's CryptoProvider lets a JCE AES cipher be initialised with a
 * 256-bit key, caching the answer after the first successful probe.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.provider.CryptoProvider;

import java.security.InvalidKeyException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class JceAvailability {

  public static synchronized boolean isAvailable() {
    // null means not yet probed. The synchronized method keeps concurrent first calls from probing
    // twice.
    if (available == null) {
      available = probeJce();
    }
    return available;
  }

  /** Initialises AES with a 256-bit key; a rejected key means a restricted JCE policy. */
  private static boolean probeJce() {
    CryptoProvider provider = new CryptoProvider();

    try {
      byte[] keyBytes = new byte[32];

      SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
      Cipher cipher = Cipher.getInstance("AES", provider);
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      return true;
    }
    catch (InvalidKeyException e) {
      return false;
    } catch (Exception e) {
      throw new SecurityException("JCE is not installed properly", e);
    }
  }

  private static Boolean available;
}
