/*
 * Produces and checks the TLS CertificateVerify handshake message (type 15), a private-key
 * signature over the handshake messages exchanged so far. The signing constructor and verify
 * choose a Signature the same way, by key algorithm and version, and both then call
 * updateSignature so that signer and checker feed identical bytes. TLS 1.2 signs the messages
 * directly, earlier versions sign MD5 and SHA-1 based values, and SSLv3 also mixes in the master
 * secret and pads. putInput and takeOutput move the optional two scheme bytes and the
 * length-prefixed signature.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.engine.util.Debug;
import com.rsa.jsse.engine.util.KeyUtil;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

public class CertificateVerify extends HandshakeMessage
{
	   /**
	    * Compared with TLS_V1_2 to decide both which bytes are signed and whether scheme bytes
	    * precede the signature on the wire.
	    */
	   private ProtocolVersion version;

	   private SignatureScheme signatureAlgorithm;

	   private byte[] signature;

	   CertificateVerify(ProtocolVersion version)
	   {
	      this.version = version;
	   }

	   /**
	    * Feeds the Signature the version-specific input; the same call serves signing and
	    * verifying, so any change here must keep both directions in step. masterSecret is read
	    * only on the SSLv3 path.
	    */
	   private void updateSignature(JsafeJCE provider, byte[] sourceMessage, byte[] masterSecret, Signature signature, String keyAlgorithm) throws
	      SignatureException,
	      NoSuchAlgorithmException
	   {
	      if(version.compareTo(ProtocolVersion.TLS_V1_2) >= 0)
	      {
	         signature.update(sourceMessage);
	      }
	      else
	      {
	         //Maintain a digest state with the md5 and sha1 places
	         MessageDigest md5 = MessageDigest.getInstance("MD5", provider);
	         // New digests are created on each call, so no state carries over between messages.
	         MessageDigest sha1 = MessageDigest.getInstance("SHA1", provider);

	         //Todo: this should be optimized so that the source message is only hashed once.
	         md5.update(sourceMessage);
	         sha1.update(sourceMessage);

	         //TLS1.0 uses the PRF which only begins with the handshake messages
	         if(version.compareTo(ProtocolVersion.TLS_V1) >= 0)
	         {
	            if(keyAlgorithm.equals("RSA"))
	            {
	               signature.update(HandshakeDigest.digestHandshake(md5, sha1));
	            }
	            else
	            {
	               signature.update(sourceMessage);
	            }
	         }
	         else
	         {
	            // SSLv3: the inner hash covers the messages, then the master secret, then the
	            // inner pad.
	            md5.update(masterSecret);
	            sha1.update(masterSecret);
	            md5.update(HandshakeDigest.innerPadMd5);
	            sha1.update(HandshakeDigest.innerPadSha1);

	            // digest() also resets each MessageDigest, which is what lets the same objects
	            // compute the outer hash below.
	            byte[] md5Inter = md5.digest();
	            byte[] sha1Inter = sha1.digest();

	            if(keyAlgorithm.equals("RSA")) // SSLv3 mode with RSA
	            {
	               md5.update(masterSecret);
	               sha1.update(masterSecret);
	               md5.update(HandshakeDigest.outerPadMd5);
	               sha1.update(HandshakeDigest.outerPadSha1);

	               md5.update(md5Inter);
	               sha1.update(sha1Inter);

	               signature.update(HandshakeDigest.digestHandshake(md5, sha1));
	            }
	            else
	            { // SSLv3 mode with DSA
	               // For non-RSA keys the outer SHA-1 input goes straight to the Signature instead
	               // of being hashed here.
	               signature.update(masterSecret);
	               signature.update(HandshakeDigest.outerPadSha1);
	               signature.update(sha1Inter);
	            }
	         }
	      }
	   }

	   CertificateVerify(
	      PrivateKey key,
	      SecureRandom random,
	      byte[] sourceMessage,
	      ProtocolVersion version,
	      byte[] masterSecret,
	      SignatureScheme signatureAlgorithm,
	      JsafeJCE provider,
	      AlgorithmParameterSpec[] saps) throws GeneralSecurityException
	   {

	      String keyAlgorithm = key.getAlgorithm();
	      this.signatureAlgorithm = signatureAlgorithm;
	      this.version = version;

	      Signature signature;
	      boolean hasRsaParams = false;
	      // RSA before TLS 1.2 uses a scheme-independent signature; from TLS 1.2 the negotiated
	      // scheme picks it, and keys flagged by KeyUtil.isPkcs11RsaKey are refused with alert 47.
	      if(keyAlgorithm.equals("RSA"))
	      {
	         hasRsaParams = KeyUtil.isPkcs11RsaKey(key);
	         if(this.version.compareTo(ProtocolVersion.TLS_V1_2) < 0)
	         {
	            signature = SignatureFactory.createSignature(provider, hasRsaParams);
	         }
	         else
	         {
	            if(hasRsaParams)
	            {
	               throw new HandshakeException("PKCS11 not supported for TLSv1.2", 47);
	            }
	            signature = SignatureFactory.createSignature(this.signatureAlgorithm, provider);
	         }
	      }
	      else if(keyAlgorithm.equals("DSA"))
	      {
	         hasRsaParams = KeyUtil.isPkcs11DsaKey(key);
	         signature = SignatureFactory.createSignature(this.signatureAlgorithm, provider, hasRsaParams);
	      }
	      else
	      { // Assume ECC
	         signature = SignatureFactory.createEcSignature(this.signatureAlgorithm, provider);
	      }

	      // Set only for keys flagged by KeyUtil; then saps must hold at least one spec, and its
	      // first entry is applied before initSign.
	      if(hasRsaParams)
	      {
	         signature.setParameter(saps[0]);
	      }

	      signature.initSign(key, random);
	      updateSignature(provider, sourceMessage, masterSecret, signature, keyAlgorithm);
	      this.signature = signature.sign();

	      //Set the Handshake message length field
	      int messageLength = ((this.signatureAlgorithm != null) ? 2 : 0) + 2 + this.signature.length;
	      setLength(messageLength);
	   }

	   @Override
	   public void putInput(ByteBuffer dest)
	   {
	      writeHeader(dest);
	      // Scheme bytes are written by version while the length counts them by whether
	      // signatureAlgorithm is set, so TLS 1.2 callers need a scheme and earlier ones pass
	      // null.
	      if(this.version.compareTo(ProtocolVersion.TLS_V1_2) >= 0)
	      {
	         dest.put(this.signatureAlgorithm.getSignatureCode());
	         dest.put(this.signatureAlgorithm.getHashCode());
	      }

	      HandshakeCodec.writeVector16(dest, this.signature); //Signature byte length, and signature bytes.
	   }

	   @Override
	   public void trace(boolean isRead)
	   {
	      if(Debug.isVerbose())
	      {
	         Debug.println((isRead ? "***READ " : "***WRITE ") + "CertificateVerify");
	         if(this.signatureAlgorithm != null)
	         {
	            Debug.println("SignatureHashAlgorithm: " + signatureAlgorithm.toString());
	         }
	         Debug.println("Signature bytes", this.signature, true);
	      }
	   }

	   /**
	    * Rebuilds the Signature as the constructor does but without the PKCS#11 flag or
	    * parameters, replays updateSignature with the same inputs and checks the received bytes; a
	    * mismatch returns false, while malformed signature bytes may throw.
	    */
	   public boolean verify(PublicKey key, JsafeJCE provider, byte[] sourceMessage, byte[] masterSecret) throws GeneralSecurityException
	   {

	      Signature signature;
	      String keyAlgorithm = key.getAlgorithm();
	      if(keyAlgorithm.equals("RSA"))
	      {
	         if(this.version.compareTo(ProtocolVersion.TLS_V1_2) < 0)
	         {
	            signature = SignatureFactory.createSignature(provider, false);
	         }
	         else
	         {
	            signature = SignatureFactory.createSignature(this.signatureAlgorithm, provider);
	         }
	      }
	      else if(keyAlgorithm.equals("DSA"))
	      {
	         signature = SignatureFactory.createSignature(this.signatureAlgorithm, provider, false);
	      }
	      else
	      { // Assume ECC
	         signature = SignatureFactory.createEcSignature(this.signatureAlgorithm, provider);
	      }

	      signature.initVerify(key);
	      updateSignature(provider, sourceMessage, masterSecret, signature, keyAlgorithm);

	      boolean validSig = signature.verify(this.signature);
	      return validSig;
	   }

	   @Override
	   public void takeOutput(ByteBuffer source)
	   {
	      readHeader(source);
	      // The two scheme bytes are present only from TLS 1.2 and are resolved with
	      // SignatureScheme.fromCodes.
	      if(this.version.compareTo(ProtocolVersion.TLS_V1_2) >= 0)
	      {
	         byte hash = source.get();
	         byte sig = source.get();
	         this.signatureAlgorithm = SignatureScheme.fromCodes(hash, sig);
	      }
	      // Reads the two-byte length and the signature bytes that writeVector16 produced.
	      this.signature = HandshakeCodec.readVector16(source);
	      trace(true);
	   }

	   byte[] getSignature()
	   {
	      return this.signature;
	   }

	   @Override
	   public int getHandshakeType()
	   {
	      // 15 is the TLS handshake type for certificate_verify.
	      return 15;
	   }
	}
