/*
 * Imports a private key with its certificate chain into an in-memory keystore after checking that
 * the key matches the first certificate's public key. Both installKey variants turn certj
 * certificates into DER encodings and end in installPkcs11Key or installEncodedKey. These parse
 * the chain with the provider's X.509 factory, build a JCA private key, run
 * PrivateKeyVerifier.validate and then call storeKey. Encoded keys are read as plain PKCS #8 first
 * and are decrypted with a JSAFE cipher only if that fails and a password was given. Every stored
 * entry uses DEFAULT_PASSWORD, and the socket context is reset after each store.
 */
package com.rsa.sslj.asn1;

import com.rsa.asn1.ASN1;
import com.rsa.asn1.ASN1Container;
import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.EncodedContainer;
import com.rsa.asn1.EndContainer;
import com.rsa.asn1.OctetStringContainer;
import com.rsa.asn1.SequenceContainer;
import com.rsa.jsafe.FIPS140Context;
import com.rsa.jsafe.JSAFE_Exception;
import com.rsa.jsafe.JSAFE_InvalidKeyException;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_SymmetricCipher;
import com.rsa.jsafe.JSAFE_UnimplementedException;
import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsafe.provider.PKCS11KeySpec;
import com.rsa.jsse.engine.util.EngineUtil;
import com.rsa.ssl.SSLException;

import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

public final class PrivateKeyImporter
{
  /**
   * Password that protects every entry written to the in-memory keystore.
   */
  public static final char[] DEFAULT_PASSWORD = { 'A', 'L', 'L' };
  private SecureSocketContext context;
  private PrivateKeyVerifier verifier;
  private JsafeJCE provider;
  private FIPS140Context fipsContext;
  public KeyStore keyStore;
  private CertificateFactory certificateFactory;

  private JSAFE_PrivateKey decryptPrivateKey(byte[] encryptedKey, char[] password) throws JSAFE_Exception {
    JSAFE_SymmetricCipher cipher = null;
    try {
      JSAFE_SecretKey secretKey = null;
      // The cipher is chosen from encryptedKey read from offset 0, and the FIPS context is passed
      // only when one was supplied.
      if (this.fipsContext != null)
        cipher = JSAFE_SymmetricCipher.getInstance(encryptedKey, 0, "Java", this.fipsContext);
      else {
        cipher = JSAFE_SymmetricCipher.getInstance(encryptedKey, 0, "Java");
      }
      // The blank key receives the password, and decryptInit must run before unwrapPrivateKey.
      secretKey = cipher.getBlankKey();
      secretKey.setPassword(password, 0, password.length);
      cipher.decryptInit(secretKey);

      JSAFE_PrivateKey privateKey = cipher.unwrapPrivateKey(encryptedKey, 0, encryptedKey.length, true);

      return privateKey;
    }
    finally {
      // Runs on success and on failure, so cipher key material is cleared whenever a cipher was
      // created.
      if (cipher != null)
        cipher.clearSensitiveData();
    }
  }

  /**
   * Names the key data format for getKeyData: "RSA" gives "RSAPrivateKeyBER", while DSA uses its
   * own X9.57 name.
   */
  private String keyTypeName(String keyType) {
    if (keyType.equals("DSA"))
    {
      return "DSAPrivateKeyX957BER";
    }return keyType + "PrivateKeyBER";
  }

  KeyStore createInMemoryKeyStore()
  {
    try {
      KeyStore ks;
      // Providers at or above this version get a PKCS12 keystore from the provider itself; older
      // ones fall back to the platform JKS type.
      if (this.provider.getVersion() >= 4.01D)
        ks = KeyStore.getInstance("PKCS12", this.provider);
      else {
        ks = KeyStore.getInstance("JKS");
      }
      // Loading with a null stream and password creates an empty keystore, and any exception ends
      // in AssertionError.
      ks.load(null, null);
      return ks;
    } catch (Exception e) {
    }
    throw new AssertionError("Failure to create in-memory keystore");
  }

  private void storeKey(PrivateKey privateKey, X509Certificate[] certificates)
    throws KeyStoreException
  {
    // The alias comes from the leaf certificate, so installing another key for the same
    // certificate replaces the earlier entry.
    String alias = CertificateStore.certificateAlias(certificates[0]);

    this.keyStore.setKeyEntry(alias, privateKey, DEFAULT_PASSWORD, certificates);

    this.context.reset();
  }

  public void installKey(com.rsa.certj.cert.X509Certificate[] certificates, JSAFE_PrivateKey privateKey)
    throws SSLException
  {
    byte[][] encodedCertificates = CertificateConverter.toDerEncodings(certificates);
    // Keys whose device is "PKCS11" take the PKCS #11 path; all other keys are exported.
    if (privateKey.getDevice().equals("PKCS11")) {
      installPkcs11Key(encodedCertificates, privateKey, null);
    } else {
      byte[][] keyData;
      try {
        // The first element of the exported key data becomes the key encoding, passed with a null
        // password, so it must parse as plain PKCS #8.
        keyData = privateKey.getKeyData(keyTypeName(privateKey.getAlgorithm()));
      } catch (JSAFE_UnimplementedException e) {
        throw new SSLException(e);
      }
      installEncodedKey(encodedCertificates, keyData[0], null);
    }
  }

  public void installKey(com.rsa.certj.cert.X509Certificate[] certificates, byte[] encodedKey, char[] password)
    throws SSLException
  {
    byte[][] encodedCertificates = CertificateConverter.toDerEncodings(certificates);
    installEncodedKey(encodedCertificates, encodedKey, password);
  }

  public void installPkcs11Key(byte[][] encodedCertificates, JSAFE_PrivateKey privateKey, char[] password)
    throws SSLException
  {
    try
    {
      // Index 0 is taken as the end-entity certificate; its public key picks the key factory
      // algorithm and is later used in validation.
      X509Certificate[] certificates = CertificateConverter.parseJavaCertificates(encodedCertificates, this.certificateFactory);

      PublicKey publicKey = certificates[0].getPublicKey();

      String algorithm = publicKey.getAlgorithm();
      EngineUtil.trace(algorithm);
      KeyFactory keyFactory = KeyFactory.getInstance(algorithm, this.provider);

      // The key's first supported get-format is used, and the first two elements of its key data
      // form the PKCS11KeySpec.
      String format = privateKey.getSupportedGetFormats()[0];
      byte[] keyData0 = privateKey.getKeyData(format)[0];
      byte[] keyData1 = privateKey.getKeyData(format)[1];

      EngineUtil.trace(new String(keyData0));
      EngineUtil.trace(keyData1);

      KeySpec keySpec = new PKCS11KeySpec(keyData0, keyData1);

      PrivateKey javaPrivateKey = keyFactory.generatePrivate(keySpec);

      // A pkcs11 value of true sends RSA and DSA signing through the configured PKCS #11 session.
      this.verifier.validate(certificates, javaPrivateKey, true);

      storeKey(javaPrivateKey, certificates);
    } catch (Exception e) {
      // Every failure, including an SSLException from validation, is wrapped in a new
      // SSLException.
      throw new SSLException(e);
    }
  }

  public void installEncodedKey(byte[][] encodedCertificates, byte[] encodedKey, char[] password)
    throws SSLException
  {
    try
    {
      X509Certificate[] certificates = CertificateConverter.parseJavaCertificates(encodedCertificates, this.certificateFactory);

      PublicKey publicKey = certificates[0].getPublicKey();

      String algorithm = publicKey.getAlgorithm();

      KeyFactory keyFactory = KeyFactory.getInstance(algorithm, this.provider);

      PrivateKey privateKey;
      try {
        // A plain PKCS #8 key is tried first, and InvalidKeySpecException moves on to decryption.
        KeySpec plainKeySpec = new PKCS8EncodedKeySpec(encodedKey);
        privateKey = keyFactory.generatePrivate(plainKeySpec);
      } catch (InvalidKeySpecException e) {
        // Without a password, a key that does not parse cannot be decrypted, so it fails here.
        if (password == null) {
          throw new SSLException("Could not read private key.");
        }

        // Not a plain PKCS #8 key: try it as a password-encrypted one
        try
        {
          JSAFE_PrivateKey decryptedKey = decryptPrivateKey(encodedKey, password);

          // The decrypted JSAFE key is exported again in its BER format and parsed by the same key
          // factory, which yields a provider private key of the certificate's algorithm.
          byte[][] keyData = decryptedKey.getKeyData(keyTypeName(decryptedKey.getAlgorithm()));

          KeySpec decryptedKeySpec = new PKCS8EncodedKeySpec(keyData[0]);

          privateKey = keyFactory.generatePrivate(decryptedKeySpec);
        }
        catch (JSAFE_Exception e1) {
          throw new SSLException("Could not read private key.", e1);
        }
        catch (InvalidKeySpecException e1) {
          throw new SSLException("Could not read private key.");
        }
      }

      // A pkcs11 value of false means the check signs with the ordinary provider algorithm.
      this.verifier.validate(certificates, privateKey, false);

      storeKey(privateKey, certificates);
    } catch (Exception e) {
      throw new SSLException(e);
    }
  }

  private int[] parseEncryptedKeyOffsets(byte[] encoding, int offset)
    throws JSAFE_Exception
  {
    SequenceContainer sequenceContainer = new SequenceContainer(0);

    EndContainer endContainer = new EndContainer();

    EncodedContainer encodedContainer = new EncodedContainer(12288);

    int[] offsets = new int[2];

    ASN1Container octetStringContainer = new OctetStringContainer(0);

    ASN1Container[] containers = { sequenceContainer, encodedContainer, octetStringContainer, endContainer };
    try
    {
      ASN1.berDecode(encoding, offset, containers);
    } catch (ASN_Exception e) {
      throw new JSAFE_InvalidKeyException("Cannot build the PKCS #8 encrypted key. (" + e.getMessage() + ")");
    }

    offsets[0] = octetStringContainer.dataOffset;
    offsets[1] = octetStringContainer.dataLen;

    return offsets;
  }

  PrivateKeyImporter(SecureSocketContext context, JsafeJCE provider, FIPS140Context fipsContext, RandomSource randomSource)
  {
    this.context = context;
    // The context's certPathSettings is handed over as the PKCS #11 session holder from which the
    // verifier reads specs.
    this.verifier = new PrivateKeyVerifier(provider, randomSource, context.certPathSettings);

    this.provider = provider;
    this.fipsContext = fipsContext;
    this.keyStore = createInMemoryKeyStore();
    try {
      this.certificateFactory = CertificateFactory.getInstance("X.509", this.provider);
    }
    catch (CertificateException e) {
      // Without an X.509 factory the importer cannot parse any chain, so construction fails with
      // an unchecked exception.
      throw new RuntimeException(e);
    }
  }

  KeyStore getKeyStore() {
    return this.keyStore;
  }
}
