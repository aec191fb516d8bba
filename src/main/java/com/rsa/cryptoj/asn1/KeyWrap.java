package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.provider.SensitiveData;

import java.security.Key;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps and unwraps a content-encryption key in two CBC passes: an inner pass with a random IV,
 * then an outer pass with the fixed WRAP_IV over the reversed inner ciphertext and IV. Any failure
 * inside the try surfaces as one generic CMSException.
 */
public class KeyWrap
{
  private static final String DESEDE = "DESede";
  private static final String SHA1 = "SHA1";
  private static final int BLOCK_SIZE = 8;
  private static final String CBC = "CBC";
  private static final String NO_PADDING = "NoPadding";
  private static final String RC2 = "RC2";
  // Fixed IV of the outer encryption pass.
  private static final byte[] WRAP_IV = { 74, -35, -94, 44, 121, -24, 33, 5 };

  /**
   * The input is the outer ciphertext of an 8 byte IV plus the inner ciphertext. effectiveKeyBits
   * must match the value used when wrapping; wrapRc2 always uses 128.
   */
  public static byte[] unwrapRc2(byte[] wrappedKey, byte[] kek, int effectiveKeyBits, ProviderContext context)
    throws CMSException
  {
    int wrappedLength = wrappedKey.length;

    if (wrappedLength % 8 > 0) {
      throw new CMSException(
        "wrapped key is not a multiple of 8 bytes length");
    }

    if (kek.length != 16) {
      throw new CMSException(
        "RC2 unwrapping key must be 16 bytes long");
    }

    DigestEngine digest = null;
    RsaCipherSpiBase cipher = null;
    try
    {
      cipher = (RsaCipherSpiBase)CryptoFactory.newCipher(
        "RC2", context, ProviderList.providers);

      cipher.engineSetMode("CBC");
      cipher.engineSetPadding("NoPadding");

      SecretKeySpec keySpec = new SecretKeySpec(kek,
        "RC2");

      // Opmode 2 is decryption; the wrap methods pass 1 for encryption.
      cipher.engineInit(2, keySpec,
        new RC2ParameterSpec(effectiveKeyBits, WRAP_IV), null);

      byte[] outer = cipher.engineUpdate(wrappedKey, 0, wrappedLength);

      // An input shorter than 8 bytes gives a negative size here and ends in the generic unwrap
      // error.
      int innerLength = wrappedLength - 8;

      byte[] inner = new byte[innerLength];
      byte[] innerIv = new byte[8];

      int pos = wrappedLength - 1;

      // The outer plaintext is stored reversed: inner IV first, then the inner ciphertext.
      for (int n = 0; n < 8; n++) {
        innerIv[n] = outer[pos];
        pos--;
      }

      for (int n = 0; n < innerLength; n++) {
        inner[n] = outer[pos];
        pos--;
      }

      cipher.engineInit(2, keySpec,
        new RC2ParameterSpec(effectiveKeyBits, innerIv), null);

      byte[] decrypted = cipher.engineUpdate(inner, 0, innerLength);

      // The first plaintext byte carries the CEK length.
      int keyLength = decrypted[0];

      if (keyLength < 0) {
        keyLength *= -1;
      }
      // This is the same padding rule as wrapRc2. For example, a 16 byte key gives (16+1)%8=1, so
      // 7 bytes of padding.
      int padLength = 8 - (keyLength + 1) % 8;

      if (padLength == 8) {
        padLength = 0;
      }

      digest = CryptoFactory.newDigest(
        "SHA1", context, ProviderList.providers);
      // The checksum covers the length byte, the key and the padding. Its first 8 bytes follow
      // them in the plaintext.
      digest.engineUpdate(decrypted, 0, keyLength + padLength + 1);
      byte[] checksum = digest.engineDigest();

      for (int k = 0; k < 8; k++) {
        if (checksum[k] != decrypted[(k + keyLength + padLength + 1)]) {
          // A checksum mismatch is caught below and reported with the same message as any other
          // failure.
          throw new CMSException();
        }
      }

      byte[] cek = new byte[keyLength];
      System.arraycopy(decrypted, 1, cek, 0, keyLength);

      return cek;
    } catch (Exception e) {
      throw new CMSException(
        "Unable to unwrap the CEK with RC2 (RFC3217)");
    }
    finally {
      // The clears in finally run on both success and failure.
      if (cipher != null) {
        cipher.wipeCipher();
      }

      if (digest != null)
        digest.clear();
    }
  }

  public static byte[] unwrapDesede(byte[] wrappedKey, byte[] kek, ProviderContext context)
    throws CMSException
  {
    // 40 = 8 byte inner IV + 24 byte key + 8 byte checksum.
    if (wrappedKey.length != 40) {
      throw new CMSException(
        "DESede wrapped key is not 40 bytes long.");
    }

    RsaCipherSpiBase cipher = null;
    DigestEngine digest = null;
    try
    {
      cipher = (RsaCipherSpiBase)CryptoFactory.newCipher(
        "DESede", context, ProviderList.providers);

      cipher.engineSetMode("CBC");
      cipher.engineSetPadding("NoPadding");

      SecretKeySpec keySpec = new SecretKeySpec(kek,
        "DESede");

      cipher.engineInit(2, keySpec,
        new IvParameterSpec(WRAP_IV), null);

      byte[] outer = cipher.engineUpdate(wrappedKey, 0, 40);

      byte[] inner = new byte[32];
      byte[] innerIv = new byte[8];

      int pos = 39;

      // The outer plaintext is stored reversed: inner IV first, then the inner ciphertext.
      for (int k = 0; k < 8; k++) {
        innerIv[k] = outer[pos];
        pos--;
      }

      for (int k = 0; k < 32; k++) {
        inner[k] = outer[pos];
        pos--;
      }

      cipher.engineInit(2, keySpec,
        new IvParameterSpec(innerIv), null);

      byte[] decrypted = cipher.engineUpdate(inner, 0, 32);

      digest = CryptoFactory.newDigest(
        "SHA1", context, ProviderList.providers);
      // The checksum covers only the 24 key bytes and there is no length byte. The result is
      // always 24 bytes, so a two-key CEK comes back expanded.
      digest.engineUpdate(decrypted, 0, 24);
      byte[] checksum = digest.engineDigest();

      for (int j = 0; j < 8; j++) {
        if (checksum[j] != decrypted[(j + 24)])
        {
          throw new CMSException();
        }
      }

      byte[] cek = new byte[24];
      System.arraycopy(decrypted, 0, cek, 0, 24);

      return cek;
    } catch (Exception e) {
      throw new CMSException(
        "Unable to unwrap the CEK with DESede (RFC3217)");
    }
    finally {
      if (digest != null) {
        digest.clear();
      }
      if (cipher != null)
        cipher.wipeCipher();
    }
  }

  public static byte[] wrapRc2(byte[] kek, byte[] cek, SecureRandom random, ProviderContext context)
    throws CMSException
  {
    // Unlike the other checks, this throws IllegalArgumentException, which is not converted to
    // CMSException.
    if (kek.length != 16) {
      throw new IllegalArgumentException(
        "RC2 wrapping keys must be 16 bytes long");
    }

    // Pads the length byte plus the key to a multiple of 8. A 16 byte CEK gives 7, so the block is
    // 32 and the wrapped output 40. A 7 byte CEK gives 0 instead of 8.
    int padLength = 8 - (cek.length + 1) % 8;

    if (padLength == 8) {
      padLength = 0;
    }

    byte[] padding = new byte[padLength];
    random.nextBytes(padding);

    // Length byte, CEK, random padding and an 8 byte checksum.
    byte[] block = new byte[cek.length + padLength + 1 + 8];

    // Only the low eight bits of the length fit in this byte.
    block[0] = (byte)cek.length;
    System.arraycopy(cek, 0, block, 1, cek.length);
    System.arraycopy(padding, 0, block,
      1 + cek.length, padLength);

    RsaCipherSpiBase cipher = null;
    DigestEngine digest = null;

    List providers = ProviderList.providers;
    try
    {
      digest = CryptoFactory.newDigest(
        "SHA1", context, providers);

      digest.engineUpdate(block, 0, cek.length + padLength + 1);

      byte[] checksum = digest.engineDigest();
      System.arraycopy(checksum, 0, block, cek.length + padLength + 1, 8);

      cipher = (RsaCipherSpiBase)CryptoFactory.newCipher("RC2", context, providers);

      cipher.engineSetMode("CBC");
      cipher.engineSetPadding("NoPadding");

      SecretKeySpec keySpec = new SecretKeySpec(kek,
        "RC2");

      byte[] iv = new byte[8];
      random.nextBytes(iv);

      // The same cipher object is reinitialised for the outer pass. RC2 runs at 128 effective bits
      // in both passes.
      cipher.engineInit(1, keySpec,
        new RC2ParameterSpec(128, iv), random);

      byte[] innerCipherText = cipher.engineUpdate(block, 0, block.length);

      // Holds the whole inner ciphertext reversed, followed by the IV reversed. Unwrapping reads
      // them back from the end.
      byte[] reversed = new byte[block.length + 8];

      int src = block.length - 1;

      // Ciphertext and IV are reversed before the outer encryption.
      int dst;
      for (dst = 0; src >= 0; dst++) {
        reversed[dst] = innerCipherText[src];
        src--;
      }
      src = 7;

      while (src >= 0) {
        reversed[dst] = iv[src];
        src--;
        dst++;
      }

      cipher.engineInit(1, keySpec,
        new RC2ParameterSpec(128, WRAP_IV), random);

      byte[] wrapped = cipher.engineUpdate(reversed, 0, reversed.length);

      return wrapped;
    } catch (Exception e) {
      throw new CMSException(
        "problem wrapping the CEK with RC2 (RFC3217)");
    }
    finally
    {
      if (digest != null) {
        digest.clear();
      }

      if (cipher != null)
        cipher.wipeCipher();
    }
  }

  public static byte[] wrapDesede(byte[] kek, byte[] cek, SecureRandom random, ProviderContext context)
    throws CMSException
  {
    int cekLength = cek.length;

    // This runs before the size check, so a 16 byte CEK accepts any KEK length here.
    if ((cekLength == 24) && (kek.length != 24))
      throw new CMSException(
        "To wrap a 3 key DEDede key a 3 key DESede key has to be used (24 bytes long).");
    if ((cekLength != 24) && (cekLength != 16)) {
      throw new CMSException(
        "Only 2 (16 bytes) or 3 (24 bytes) key DESede keys can be wrapped using DESede.");
    }

    Key desKey = null;
    DigestEngine digest = null;
    RsaCipherSpiBase cipher = null;

    List providers = ProviderList.providers;
    try
    {
      // The length of the translated key's encoding (16 or 24) picks the layout below.
      desKey = new DesEdeKeyFactory(context, providers).engineTranslateKey(new SecretKeySpec(cek,
        "DESede"));

      byte[] encoded = desKey.getEncoded();
      byte[] block = new byte[32];
      int dst;
      int src;
      if (encoded.length == 16)
      {
        // A two key CEK is expanded to three keys (K1, K2, K1).
        System.arraycopy(encoded, 0, block, 0, 16);

        System.arraycopy(encoded, 0, block, 16, 8);
      }
      else
      {
        System.arraycopy(encoded, 0, block, 0,
          24);
      }

      digest = CryptoFactory.newDigest(
        "SHA1", context, providers);

      // block.length - 8 = 24, so the checksum covers the three keys and is stored in the last 8
      // bytes.
      digest.engineUpdate(block, 0,
        block.length - 8);

      byte[] buffer = digest.engineDigest();

      System.arraycopy(buffer, 0, block,
        block.length - 8, 8);

      cipher = (RsaCipherSpiBase)CryptoFactory.newCipher("DESede", context, providers);

      cipher.engineSetMode("CBC");
      cipher.engineSetPadding("NoPadding");

      SecretKeySpec keySpec = new SecretKeySpec(kek,
        "DESede");

      byte[] iv = new byte[8];
      random.nextBytes(iv);

      cipher.engineInit(1, keySpec,
        new IvParameterSpec(iv), random);

      buffer = cipher.engineUpdate(block, 0,
        block.length);

      byte[] reversed = new byte[40];
      src = block.length - 1;

      // Ciphertext and IV are reversed before the outer encryption.
      for (dst = 0; src >= 0; dst++) {
        reversed[dst] = buffer[src];
        src--;
      }
      src = 7;

      while (src >= 0) {
        reversed[dst] = iv[src];
        src--;
        dst++;
      }

      cipher.engineInit(1, keySpec,
        new IvParameterSpec(WRAP_IV), random);

      byte[] wrapped = cipher.engineUpdate(reversed, 0,
        reversed.length);

      return wrapped;
    } catch (Exception e) {
      throw new CMSException(
        "Problem wrapping the CEK with DESede (RFC3217)");
    } finally {
      if (digest != null) {
        digest.clear();
      }

      if (cipher != null) {
        cipher.wipeCipher();
      }

      // desKey carries CEK material and is cleared in finally whether or not wrapping succeeded.
      SensitiveData.clear(desKey);
    }
  }
}
