package com.rsa.cryptoj.o;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

/**
 * Builds OCSP request structures and key hashes.
 */
public class qo {
   public static d a(byte[] extensionValue) {
      // The critical flag is left out, with extensionValue as the value.
      return a.a("Extension", new Object[]{pj.dg.c(), null, extensionValue});
   }

   public static d a() {
      d responses = a.a("AcceptableResponses", new Object[]{pj.dy.c()});
      return a.a("Extension", new Object[]{pj.di.c(), Boolean.valueOf(false), a.a(responses)});
   }

   /**
    * Builds a CertID for certificate. The name hash covers the certificate's issuer name, and the
    * key hash covers bytes taken from publicKey's encoding. A null digest name is rejected before
    * any work.
    */
   public static d a(String digestName, ch context, List<cc> providers, X509Certificate certificate, PublicKey publicKey) throws InvalidAlgorithmParameterException {
      if(digestName == null) {
         throw new InvalidAlgorithmParameterException("Unsupported message digest algorithm.");
      } else {
         ByteBuffer buffer = ByteBuffer.wrap(publicKey.getEncoded());
         a.c(buffer);
         a.a(buffer);
         byte[] keyBytes = ((k)a.a(j.a, buffer)).g();
         buffer.get(new byte[buffer.remaining()]);

         byte[] nameHash;
         byte[] keyHash;
         try {
            mm digest = kj.b(digestName, context, providers);
            byte[] issuerName = certificate.getIssuerX500Principal().getEncoded();
            digest.engineUpdate(issuerName, 0, issuerName.length);
            nameHash = digest.engineDigest();
            // Reset between hashes so each digest covers only its own input.
            digest.engineReset();
            digest.engineUpdate(keyBytes, 0, keyBytes.length);
            keyHash = digest.engineDigest();
            digest.engineReset();
         } catch (NoSuchAlgorithmException ex) {
            throw new InvalidAlgorithmParameterException("Unsupported message digest algorithm: " + digestName);
         }

         // A digest that computes but has no identifier mapping still fails, after hashing.
         pj algorithm = pi.a(digestName);
         if(algorithm == null) {
            throw new InvalidAlgorithmParameterException("Unsupported message digest algorithm: " + digestName);
         } else {
            return a.a("CertID", new Object[]{new Object[]{algorithm.c(), new y()}, nameHash, keyHash, certificate.getSerialNumber()});
         }
      }
   }

   public static byte[] a(ch context, List<cc> providers, String digestName, X509Certificate certificate, PublicKey publicKey) throws InvalidAlgorithmParameterException {
      d certId = a(digestName, context, providers, certificate, publicKey);
      return a.c(certId);
   }

   /**
    * Always SHA-1 from kf.a; providers is not used here. The hash is wrapped as KeyHash with tag
    * 2.
    */
   public static byte[] a(PublicKey publicKey, ch context, List<cc> providers) {
      ByteBuffer buffer = ByteBuffer.wrap(publicKey.getEncoded());
      a.c(buffer);
      byte[] keyBytes = new byte[buffer.remaining()];
      buffer.get(keyBytes);

      byte[] hash;
      try {
         mm digest = kj.b("SHA1", context, kf.a);
         digest.engineUpdate(keyBytes, 0, keyBytes.length);
         hash = digest.engineDigest();
         digest.engineReset();
      } catch (NoSuchAlgorithmException ex) {
         throw new SecurityException("Could not perform message digest.");
      }

      return a.c(a.a("KeyHash", (Object)hash).c(a.c(2)));
   }

   /**
    * SHA-1 over the key bytes from qb, taken from providers. Returns the wrapped KeyHash or the
    * bare hash.
    */
   public static byte[] a(PublicKey publicKey, boolean asKeyHash, ch context, List<cc> providers) {
      byte[] hash;
      try {
         qb encodedKey = new qb(publicKey, context, providers);
         byte[] keyBytes = encodedKey.c();
         mm digest = kj.b("SHA1", context, providers);
         digest.engineUpdate(keyBytes, 0, keyBytes.length);
         hash = digest.engineDigest();
         digest.engineReset();
      } catch (NoSuchAlgorithmException ex) {
         throw new SecurityException("Could not perform message digest.");
      } catch (InvalidKeySpecException ex) {
         throw new SecurityException("Could not perform message digest.");
      }

      if(asKeyHash) {
         return a.c(a.a("KeyHash", (Object)hash).c(a.c(2)));
      } else {
         return hash;
      }
   }
}
