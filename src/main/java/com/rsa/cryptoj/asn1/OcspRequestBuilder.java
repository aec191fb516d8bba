/*
 * Builds the ASN.1 parts of an OCSP request: a nonce extension, an acceptable-responses extension,
 * a CertID that names a certificate by hashes of its issuer's name and of a public key plus its
 * serial number, and SHA-1 key hashes, optionally wrapped as the byKey choice. Each method is
 * static and keeps no state. Digests come from CryptoFactory, structures are put together by name
 * through Asn1Codec.fromNamedObject, and the CertID and key-hash methods return DER bytes.
 */
package com.rsa.cryptoj.asn1;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

public class OcspRequestBuilder {

   /** The acceptable-responses extension's OID, which KnownOids does not name. */
   private static final KnownOids ACCEPTABLE_RESPONSES = new KnownOids("1.3.6.1.5.5.7.48.1.4");

   /**
    * Fills Extension as extension id, critical flag and value. The critical flag is passed as null
    * here, while the acceptable-responses extension passes false explicitly. The value bytes are
    * used as given, so the caller supplies whatever encoding the nonce value needs.
    */
   public static DerNode createNonceExtension(byte[] extensionValue) {
      return Asn1Codec.fromNamedObject("Extension", new Object[]{KnownOids.OCSP_NONCE.toAsn1(), null, extensionValue});
   }

   /**
    * The extension value is the DER encoding of an AcceptableResponses list that holds only the
    * basic response type, so the responder is asked for that one form.
    */
   public static DerNode createAcceptableResponsesExtension() {
      DerNode responses = Asn1Codec.fromNamedObject("AcceptableResponses", new Object[]{KnownOids.OCSP_BASIC.toAsn1()});
      return Asn1Codec.fromNamedObject("Extension", new Object[]{ACCEPTABLE_RESPONSES.toAsn1(), Boolean.valueOf(false), Asn1Codec.encode(responses)});
   }

   /**
    * Hashes the certificate's issuer name and the raw key bits of publicKey with the same digest,
    * then pairs them with the digest's OID (with NULL parameters) and the certificate's serial
    * number. A null name fails at once. A name the factory cannot supply, or one AlgorithmRegistry
    * cannot map to an OID, fails with the same exception type. With SHA-1, for example, nameHash
    * and keyHash are 20 bytes each.
    */
   public static DerNode computeCertIdExtension(String digestName, ProviderContext context, List<DeviceType> providers, X509Certificate certificate, PublicKey publicKey) throws InvalidAlgorithmParameterException {
      if(digestName == null) {
         throw new InvalidAlgorithmParameterException("Unsupported message digest algorithm.");
      } else {
         // The buffer is moved past what comes before the subject public key BIT STRING, so only
         // the key's bits are hashed, not the algorithm identifier or the outer header.
         ByteBuffer buffer = ByteBuffer.wrap(publicKey.getEncoded());
         Asn1Codec.skipTag(buffer);
         Asn1Codec.readContentBuffer(buffer);
         byte[] keyBytes = ((AsnBitString)Asn1Codec.decodeBuffer(BitStringValue.FALSE_VALUE, buffer)).getBytes();
         buffer.get(new byte[buffer.remaining()]);

         byte[] nameHash;
         byte[] keyHash;
         try {
            DigestEngine digest = CryptoFactory.messageDigest(digestName, context, providers);
            byte[] issuerName = certificate.getIssuerX500Principal().getEncoded();
            digest.engineUpdate(issuerName, 0, issuerName.length);
            nameHash = digest.engineDigest();
            // The reset between the two hashes keeps the name bytes out of the key hash.
            digest.engineReset();
            digest.engineUpdate(keyBytes, 0, keyBytes.length);
            keyHash = digest.engineDigest();
            digest.engineReset();
         } catch (NoSuchAlgorithmException ex) {
            throw new InvalidAlgorithmParameterException("Unsupported message digest algorithm: " + digestName);
         }

         KnownOids algorithm = AlgorithmRegistry.digestFromName(digestName);
         if(algorithm == null) {
            throw new InvalidAlgorithmParameterException("Unsupported message digest algorithm: " + digestName);
         } else {
            return Asn1Codec.fromNamedObject("CertID", new Object[]{new Object[]{algorithm.toAsn1(), new NullValue()}, nameHash, keyHash, certificate.getSerialNumber()});
         }
      }
   }

   /**
    * Returns the DER encoding of the whole CertID built by computeCertIdExtension, and any failure
    * there passes through unchanged. The argument order differs from that method's.
    */
   public static byte[] computeCertIdHash(ProviderContext context, List<DeviceType> providers, String digestName, X509Certificate certificate, PublicKey publicKey) throws InvalidAlgorithmParameterException {
      DerNode certId = computeCertIdExtension(digestName, context, providers, certificate, publicKey);
      return Asn1Codec.encodeDer(certId);
   }

   /**
    * Always SHA-1 from the default providers; providers is not used here. The hash is wrapped as KeyHash with tag
    * 2.
    */
   public static byte[] computeKeyHash(PublicKey publicKey, ProviderContext context, List<DeviceType> providers) {
      // Takes the key bits the same way computeCertIdExtension does, but a missing digest becomes
      // an unchecked SecurityException instead of a checked exception.
      ByteBuffer buffer = ByteBuffer.wrap(publicKey.getEncoded());
      Asn1Codec.skipTag(buffer);
      Asn1Codec.readContentBuffer(buffer);
      byte[] keyBytes = ((AsnBitString)Asn1Codec.decodeBuffer(BitStringValue.FALSE_VALUE, buffer)).getBytes();

      byte[] hash;
      try {
         DigestEngine digest = CryptoFactory.messageDigest("SHA1", context, ProviderList.DEFAULT);
         digest.engineUpdate(keyBytes, 0, keyBytes.length);
         hash = digest.engineDigest();
         digest.engineReset();
      } catch (NoSuchAlgorithmException ex) {
         throw new SecurityException("Could not perform message digest.");
      }

      return Asn1Codec.encodeDer(Asn1Codec.fromNamedObject("KeyHash", (Object)hash).withTag(Asn1Codec.contextTag(2)));
   }

   /**
    * SHA-1 over the key bytes from SubjectPublicKey, taken from providers. Returns the wrapped KeyHash or the
    * bare hash.
    */
   public static byte[] computeWrappedKeyHash(PublicKey publicKey, boolean asKeyHash, ProviderContext context, List<DeviceType> providers) {
      byte[] hash;
      try {
         // Key bytes come from SubjectPublicKey instead of walking the encoding by hand. Its
         // InvalidKeySpecException and a missing digest both surface as the same
         // SecurityException.
         SubjectPublicKey encodedKey = new SubjectPublicKey(publicKey, context, providers);
         byte[] keyBytes = encodedKey.getKeyBytes();
         DigestEngine digest = CryptoFactory.messageDigest("SHA1", context, providers);
         digest.engineUpdate(keyBytes, 0, keyBytes.length);
         hash = digest.engineDigest();
         digest.engineReset();
      } catch (NoSuchAlgorithmException ex) {
         throw new SecurityException("Could not perform message digest.");
      } catch (InvalidKeySpecException ex) {
         throw new SecurityException("Could not perform message digest.");
      }

      // With asKeyHash true, the result is the same [2]-tagged DER that computeKeyHash produces.
      // With false, it is the bare 20-byte SHA-1 digest.
      if(asKeyHash) {
         return Asn1Codec.encodeDer(Asn1Codec.fromNamedObject("KeyHash", (Object)hash).withTag(Asn1Codec.contextTag(2)));
      } else {
         return hash;
      }
   }
}
