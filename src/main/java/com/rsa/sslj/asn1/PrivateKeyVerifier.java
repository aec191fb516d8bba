/*
 * Confirms that a private key belongs to the public key in the first certificate of a chain and
 * throws on any mismatch. validate first requires equal algorithm names and then proves the pair
 * by using it. EC, RSA and DSA keys sign one byte and verify it, DiffieHellman keys run a key
 * agreement from both sides, and any other algorithm is rejected. Only RSA and DSA signing can go
 * through a PKCS #11 session, which takes its parameters from the shared session holder.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.JSAFE_SecureRandom;
import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsafe.provider.PKCS11SessionParameterSpec;
import com.rsa.ssl.SSLException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;

final class PrivateKeyVerifier
{
  private JsafeJCE provider;
  private RandomSource randomSource;
  Pkcs11SessionHolder sessionHolder;

  // Runs a key agreement from both sides against a fresh key pair; the secrets match only if the keys belong together.
  private void checkDhKeyPair(PrivateKey privateKey, PublicKey publicKey, String algorithm)
    throws Exception
  {
    JSAFE_SecureRandom random = this.randomSource.getRandom();

    // The temporary pair reuses the private key's group parameters, so both agreements run in the
    // same group.
    DHParameterSpec params = ((DHPrivateKey)privateKey).getParams();

    KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm, this.provider);

    keyPairGenerator.initialize(params, random);

    KeyPair keyPair = keyPairGenerator.generateKeyPair();
    PublicKey tempPublicKey = keyPair.getPublic();
    PrivateKey tempPrivateKey = keyPair.getPrivate();

    KeyAgreement keyAgreement = KeyAgreement.getInstance(algorithm, this.provider);

    // The first secret combines the given private key with the temporary public key, and the
    // second combines the temporary private key with the given public key. With matching keys,
    // both give the same shared value.
    keyAgreement.init(privateKey, random);
    keyAgreement.doPhase(tempPublicKey, true);
    byte[] firstSecret = keyAgreement.generateSecret();

    keyAgreement.init(tempPrivateKey, random);
    keyAgreement.doPhase(publicKey, true);
    byte[] secondSecret = keyAgreement.generateSecret();

    // MessageDigest.isEqual checks the length and every byte of the two secrets.
    if (!java.security.MessageDigest.isEqual(firstSecret, secondSecret))
      throw new SSLException("Private key and public key does not match");
  }

  // Signs a single byte with the private key and verifies it with the public key.
  private void checkSignatureKeyPair(PrivateKey privateKey, PublicKey publicKey, boolean pkcs11, String algorithm)
    throws Exception
  {
    byte[] data = { 0 };

    Object signer = null;
    if (pkcs11) {
      // The signer gets the algorithm name with an "andPKCS11" suffix, and its parameter is the
      // first session spec from the holder.
      signer = Signature.getInstance(algorithm + "andPKCS11", this.provider);

      PKCS11SessionParameterSpec[] sessionSpecs = this.sessionHolder.getSessionSpecs();

      // Null means the holder has no sessions.
      if (sessionSpecs == null) {
        throw new SSLException("No PKCS #11 sessions configured whilst using a PKCS #11 private key");
      }
      ((Signature)signer).setParameter(sessionSpecs[0]);
    } else {
      signer = Signature.getInstance(algorithm, this.provider);
    }

    ((Signature)signer).initSign(privateKey, this.randomSource.getRandom());
    ((Signature)signer).update(data);
    byte[] signature = ((Signature)signer).sign();

    // Verification always uses the plain algorithm with the certificate's public key, even when
    // signing ran on the device.
    Signature verifier = Signature.getInstance(algorithm, this.provider);

    verifier.initVerify(publicKey);
    verifier.update(data);
    if (!verifier.verify(signature))
      throw new SSLException("Private key and public key does not match");
  }

  void validate(X509Certificate[] certificates, PrivateKey privateKey, boolean pkcs11)
    throws Exception
  {
    String privateAlgorithm = privateKey.getAlgorithm();
    PublicKey publicKey = certificates[0].getPublicKey();

    String publicAlgorithm = publicKey.getAlgorithm();
    if (!privateAlgorithm.equals(publicAlgorithm))
      throw new SSLException("Private key and public key algorithms do not match");
    if (publicAlgorithm.equals("EC")) {
      // EC always signs in software, so the pkcs11 flag is ignored for EC keys.
      checkSignatureKeyPair(privateKey, publicKey, false, "SHA1/ECDSA");
    }
    else if ((publicAlgorithm.equals("RSA")) || (publicAlgorithm.equals("DSA")))
      checkSignatureKeyPair(privateKey, publicKey, pkcs11, "SHA1with" + publicAlgorithm);
    else if (publicAlgorithm.equals("DiffieHellman"))
      checkDhKeyPair(privateKey, publicKey, publicAlgorithm);
    else
      throw new Exception("Unknown key format: " + publicAlgorithm);
  }

  PrivateKeyVerifier(JsafeJCE provider, RandomSource randomSource, Pkcs11SessionHolder sessionHolder)
  {
    this.provider = provider;
    this.randomSource = randomSource;
    this.sessionHolder = sessionHolder;
  }
}
