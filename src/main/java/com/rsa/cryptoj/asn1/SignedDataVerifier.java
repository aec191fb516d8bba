/*
 * Decodes a CMS SignedData message as a stream and verifies its signers. The constructor parses
 * only the header, up to the content type, and exposes the content as a stream that digests the
 * bytes while the caller reads them. Closing that stream runs finishDecoding, which reads the
 * certificates, CRLs and SignerInfos that follow the content, so the content must be read and
 * closed before any verify call. verifySignerInfo checks the collected digest and the signature,
 * finds the signer certificate among the embedded and caller-supplied certificates, and can build
 * a PKIX path to anchors taken from a trust store. Failure reasons are kept in a string that
 * getReason returns.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.SignedDataDecoder;
import com.rsa.jsafe.cms.SignerInfo;
import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsafe.provider.PSSParameterSpec;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRLException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLSelector;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class SignedDataVerifier extends SignedDataDecoder {
   private static final String RSA_PSS_NAME = "RSAPSS";
   private static final String RSA_NAME = "RSA";
   /**
    * Reason recorded by the failure paths of verification, read back by getReason; each verify
    * call clears it first.
    */
   private String failureMessage;

   /**
    * Merges certificates and CRLs into one in-memory Collection CertStore, created through the
    * JsafeJCE provider, which path building later searches for intermediates and revocation data;
    * provider lookup errors become CMSException.
    */
   private CertStore buildCertStore(List<X509Certificate> certificateList, List<X509CRL> crlList) throws CMSException {
      Collection entries = new ArrayList();
      entries.addAll(certificateList);
      entries.addAll(crlList);

      CertStore store;
      try {
         store = CertStore.getInstance("Collection", new CollectionCertStoreParameters(entries), new JsafeJCE());
      } catch (NoSuchAlgorithmException e) {
         throw new CMSException(e.getMessage());
      } catch (InvalidAlgorithmParameterException e) {
         throw new CMSException(e.getMessage());
      }

      return store;
   }

   /**
    * Builds the selector that findSignerCertificate later matches against candidates; for
    * issuerAndSerialNumber the issuer Name node is re-encoded so that X500Principal parses it from
    * DER, paired with the serial number.
    */
   private CertificateSelector readSignerId(DerNode element) {
      element = element.child("sid");
      // A context tag of 0 marks a subjectKeyIdentifier, otherwise issuerAndSerialNumber
      if (Asn1Codec.tagValue(element.getType().getRawTag()) == 0) {
         return new CertificateSelector(((OctetStringValue)element).getOctets());
      } else {
         BigInteger serialNumber = ((IntegerValue)element.child("serialNumber")).toBigInteger();
         element = element.child("issuer");
         X500Principal issuer = new X500Principal(Asn1Codec.encode(element));
         return new CertificateSelector(issuer, serialNumber);
      }
   }

   /**
    * Reads the SET of digest AlgorithmIdentifiers that precedes the content and returns their
    * names in encoded order; setupContentStream passes these names to the DigestingInputStream.
    */
   private List<String> readDigestAlgorithms() throws IOException {
      this.expectSet("DigestAlgorithmIdentifiers");
      List<String> algorithms = new ArrayList<>();
      DerNode identifiers = Asn1Codec.decodeNamed("DigestAlgorithmIdentifiers", this.parser);
      int count = identifiers.size();

      for (int index = 0; index < count; ++index) {
         algorithms.add((new AlgorithmId(identifiers.child(index))).getName());
      }

      return algorithms;
   }

   /**
    * Checks the signature only: a null trust store makes validateCertificatePath skip path
    * building, and a null extraCerts means only embedded certificates are searched.
    */
   @Override
   public boolean verify(SignerInfo info, CertStore extraCerts) throws CMSException {
      this.failureMessage = null;
      return this.verifySignerInfo((SigningSignerInfo)info, (CertStore)null, extraCerts, false);
   }

   /**
    * Scans the candidates in list order and returns the first one that the signer's selector
    * matches, so with extra certificates a caller-supplied match comes before an embedded one; no
    * match throws.
    */
   private X509Certificate findSignerCertificate(SigningSignerInfo signerInfo, List<X509Certificate> candidates) throws CMSException {
      CertificateSelector selector = signerInfo.getCertificate();
      Iterator iterator = candidates.iterator();

      X509Certificate certificate;
      do {
         if (!iterator.hasNext()) {
            throw new CMSException("Unable to find certificate to verify signature.");
         }

         certificate = (X509Certificate)iterator.next();
      } while(!selector.matches(certificate));

      return certificate;
   }

   /**
    * Reads, in order, the outer SEQUENCE, the version, the digest algorithms, the
    * EncapsulatedContentInfo SEQUENCE and its eContentType, then prepares the content stream,
    * stopping before the content bytes so the caller can stream them.
    */
   private void decodeSignedData() throws IOException {
      try {
         if (!this.isSequenceStart()) {
            throw new CMSException("Unable to decode: Expected next sequence tag SignedData");
         }

         this.expectTag("CMSVersion", true);
         IntegerValue version = (IntegerValue)Asn1Codec.decodeWith(IntegerType.INSTANCE, this.parser);
         // Only versions above 5 are rejected here; smaller values all pass this check.
         if (version.toInt() > 5) {
            throw new CMSException("Unable to decode: Unsupported SignedData version " + version.toInt());
         }

         List<String> digestAlgorithms = this.readDigestAlgorithms();
         this.expectSequence("EncapsulatedContentInfo");
         this.expectTag("EncapsulatedContent", true);
         this.contentType = (ObjectIdentifier)Asn1Codec.decodeWith(Asn1Class.OBJECT_IDENTIFIER, this.parser);
         this.setupContentStream(digestAlgorithms);
      } catch (Asn1Exception e) {
         throw new CMSException("Could not decode data, invalid encoding encountered." + e.getMessage());
      }
   }

   /**
    * Requires that another element remains and that it starts with the SET tag.
    */
   private void expectSet(String tagName) throws IOException {
      this.expectTag(tagName, true);
      if (!this.isSetStart()) {
         throw new CMSException("Unable to decode: Expected set tag " + tagName);
      }
   }

   /**
    * Verifies the signature first, then builds a PKIX path from the signer certificate to an
    * anchor made from each certificate in trustStore, checking revocation only when
    * checkRevocation is true. A null trust store raises IllegalArgumentException, not
    * CMSException.
    */
   @Override
   public boolean verify(SignerInfo info, CertStore trustStore, CertStore extraCerts, boolean checkRevocation) throws CMSException {
      this.failureMessage = null;
      if (trustStore == null) {
         this.failureMessage = "Trust store cannot be null.";
         throw new IllegalArgumentException("Trust store cannot be null.");
      } else {
         return this.verifySignerInfo((SigningSignerInfo)info, trustStore, extraCerts, checkRevocation);
      }
   }

   /**
    * Pairs the SignerInfo version with the sid form: a subject key identifier needs version 3 and
    * issuerAndSerialNumber needs version 1, so version 1 with a key identifier, for example, is
    * rejected.
    */
   private void checkSignerInfoVersion(int version, CertificateSelector signerId) throws CMSException {
      if (signerId.hasSubjectKeyId() && version != 3 || !signerId.hasSubjectKeyId() && version != 1) {
         throw new CMSException("Unable to decode: Illegal SignerInfo version " + version);
      }
   }

   private void expectSequence(String tagName) throws IOException {
      this.expectTag(tagName, true);
      if (!this.isSequenceStart()) {
         throw new CMSException("Unable to decode: Expected sequence tag " + tagName);
      }
   }

   /**
    * Compares the parser's hasNext with the expectation: true demands another element, false
    * demands the end of the current constructed value; the name only feeds the error message.
    */
   private void expectTag(String tagName, boolean expected) throws IOException {
      if (this.parser.hasNext() != expected) {
         throw new CMSException("Unable to decode: Expected tag " + tagName);
      }
   }

   /**
    * Detached content is digested directly and carries the closer. If the EncapsulatedContentInfo
    * has nothing left, eContent is absent and a ClosedInputStream stands for it. Otherwise the
    * explicit [0] eContent is read through an IndefiniteLengthInputStream that holds the closer,
    * and the digesting wrapper gets a null closer.
    */
   private void setupContentStream(List<String> digestAlgorithms) throws IOException {
      if (this.detachedContent != null) {
         Closeable closer = this.newContentCloser();
         this.contentStream = new DigestingInputStream(this.detachedContent, digestAlgorithms, closer, this.cryptoContext);
      } else if (!this.parser.hasNext()) {
         Closeable closer = this.newContentCloser();
         this.contentStream = new ClosedInputStream(closer);
      } else {
         if (!this.hasExplicitTag(0)) {
            throw new IOException("Unable to decode: Expected explicit tag value 0 for tag eContent.");
         }

         this.expectTag("eContent", true);
         IndefiniteLengthInputStream encapsulated = new IndefiniteLengthInputStream(this.parser, this.newContentCloser());
         this.contentStream = new DigestingInputStream(encapsulated, digestAlgorithms, (Closeable)null, this.cryptoContext);
      }

   }

   /**
    * Decodes the SignerInfos SET and adds one SigningSignerInfo per entry to signerInfos; tagged
    * says whether the revocation block was just read, in which case another element must remain.
    */
   private void readSignerInfos(boolean tagged) throws IOException {
      if (tagged) {
         this.expectTag("SignerInfos", true);
      }

      DerNode signerInfoSet = Asn1Codec.decodeWith(TypeRegistry.builtin.lookup("SignerInfos"), this.parser);
      int count = signerInfoSet.size();
      // A message without eContent may carry no signers, so any SignerInfo is then an error.
      if (this.contentStream instanceof ClosedInputStream && count > 0) {
         throw new IOException("Unable to decode: SignerInfo found with empty eContent.");
      } else {
         for(int index = 0; index < count; ++index) {
            DerNode element = signerInfoSet.child(index);
            int version = ((IntegerValue)element.child("version")).toInt();
            CertificateSelector signerId = this.readSignerId(element);
            this.checkSignerInfoVersion(version, signerId);
            DerNode digestElement = element.child("digestAlgorithm");
            AlgorithmId digestAlgorithm = new AlgorithmId(digestElement);
            Attribute[] signedAttributes = this.readAttributes(element, "signedAttrs");
            byte[] messageDigest = null;
            int signedCount = signedAttributes.length;
            byte[] encodedSignedAttributes;
            byte[] parameters;
            // With signed attributes, the stored messageDigest value is compared later with the
            // computed content digest; if that attribute is missing it stays null and the
            // comparison fails.
            if (signedCount > 0) {
               DerNode signedElement = element.child("signedAttrs");
               // The signature covers the signed attributes encoded as a SET
               encodedSignedAttributes = Asn1Codec.encodeDer(signedElement.retag(17));
               messageDigest = this.extractMessageDigest(signedElement);
            } else {
               // Without signed attributes, the content type must be id-data.
               if (!this.contentType.equals(CmsUtil.dataId)) {
                  throw new CMSException("Signed attributes expected for contentTypes other than DATA. No signed attributes were present");
               }

               encodedSignedAttributes = null;
            }

            AlgorithmId signatureAlgorithm = new AlgorithmId(element.child("signatureAlgorithm"));
            parameters = signatureAlgorithm.getEncodedParameters();
            PSSParameterSpec pssSpec = null;
            // PSS parameters are parsed only when the algorithm has encoded parameters and
            // resolves to an RSAPSS name; only the salt length is kept, and without one pssSpec
            // stays null so no parameters are applied later.
            if (parameters != null && AlgorithmRegistry.getSignatureName(signatureAlgorithm.getOid(), parameters).endsWith("RSAPSS")) {
               DerNode pssParams = Asn1Codec.decodeNamedBytesAt("RSASSA-PSS-params", parameters, 0);
               IntegerValue saltLength = (IntegerValue)pssParams.child("saltLength");
               if (saltLength != null) {
                  int salt = saltLength.toInt();
                  pssSpec = new PSSParameterSpec(salt);
               }
            }

            OctetStringValue signatureElement = (OctetStringValue)element.child("signature");
            byte[] signature = signatureElement.getValue();
            Attribute[] unsignedAttributes = this.readAttributes(element, "unsignedAttrs");
            SigningSignerInfo signerInfo = new SigningSignerInfo(version, signerId, digestAlgorithm, signedAttributes, encodedSignedAttributes, signature, signatureAlgorithm, pssSpec, unsignedAttributes, messageDigest);
            this.signerInfos.add(signerInfo);
         }

      }
   }

   /**
    * Compares the next tag with Asn1Codec.contextTag(tagNumber); it is used for the optional
    * eContent [0], certificates [0] and crls [1].
    */
   private boolean hasExplicitTag(int tagNumber) {
      return this.parser.peekTag() == Asn1Codec.contextTag(tagNumber);
   }

   /**
    * Decoding must be complete, so an open content stream is an error, and when eContent is absent
    * this returns true without checking anything. The candidate certificates and CRLs are the
    * extraCerts store's entries followed by the embedded ones.
    */
   private boolean verifySignerInfo(SigningSignerInfo signerInfo, CertStore trustStore, CertStore extraCerts, boolean checkRevocation) throws CMSException {
      if (this.contentStream.isOpen()) {
         this.failureMessage = "The content stream has not been closed.";
         throw new CMSException(this.failureMessage);
      } else if (this.contentStream instanceof ClosedInputStream) {
         return true;
      } else if (signerInfo == null) {
         this.failureMessage = "Signer info cannot be null.";
         throw new IllegalArgumentException(this.failureMessage);
      } else {
         Object candidateCertificates;
         Object candidateCrls;
         if (extraCerts != null) {
            try {
               Collection storeCertificates = extraCerts.getCertificates(new X509CertSelector());
               Collection storeCrls = extraCerts.getCRLs(new X509CRLSelector());
               candidateCertificates = new ArrayList(storeCertificates);
               ((List)candidateCertificates).addAll(this.certificates);
               candidateCrls = new ArrayList(storeCrls);
               ((List)candidateCrls).addAll(this.crls);
            } catch (CertStoreException e) {
               this.failureMessage = e.getMessage();
               throw new CMSException(this.failureMessage);
            }
         } else {
            candidateCertificates = this.certificates;
            candidateCrls = this.crls;
         }

         byte[] signature = signerInfo.getSignature();
         // The combined store is passed to path building as a source of intermediates and CRLs.
         CertStore pathStore = this.buildCertStore((List)candidateCertificates, (List)candidateCrls);
         String digestName = signerInfo.getDigestAlgorithm();
         // This digest was computed for the signer's algorithm while the content was streamed;
         // null is reported as an unsupported digest algorithm.
         byte[] data = ((DigestingInputStream)this.contentStream).getDigest(signerInfo.getDigestAlgorithm());
         if (data == null) {
            this.failureMessage = "Could not verify signer, digest algorithm " + digestName + " is not supported";
            throw new CMSException(this.failureMessage);
         } else {
            // Builds the JCA algorithm name. With digest SHA256: RSA with signed attributes gives
            // SHA256withRSA, PSS with signed attributes gives SHA256withRSAPSS, and PSS without
            // them gives NONEwithRSAPSSwithSHA256.
            String signatureAlgorithmName = signerInfo.getSignatureAlgorithm();
            boolean isPss = signatureAlgorithmName.endsWith("RSAPSS");
            Object keyAlgorithm = isPss ? "RSAPSS" : signerInfo.getKeyAlgorithm();
            Object pssSuffix = "";
            if (isPss) {
               pssSuffix = "with" + digestName;
            }

            String verifyAlgorithm;
            // With signed attributes the signature covers their DER SET encoding rather than the
            // content, so the content digest must first match the messageDigest attribute.
            if (signerInfo.getSignedAttributes().length > 0) {
               if (!Arrays.equals(data, signerInfo.getMessageDigestAttribute())) {
                  throw new CMSException("Signer verification failed: signed message digest attribute did not match computed message digest.");
               }

               data = signerInfo.getEncodedSignedAttributes();
               verifyAlgorithm = digestName + "with" + (String)keyAlgorithm;
            } else {
               // Without signed attributes plain RSA verifies the transformed content digest directly
               if (signerInfo.getKeyAlgorithm().equals("RSA") && !isPss) {
                  // Runs the computed digest through a digest engine of the same algorithm and
                  // replaces data with the digest-sized output; if the engine cannot be created,
                  // data stays the raw content digest.
                  try {
                     DigestEngine digestEngine = CryptoFactory.messageDigest(digestName, this.cryptoContext, ProviderList.DEFAULT);
                     byte[] transformed = new byte[digestEngine.getDigestSize()];
                     digestEngine.digest(data, 0, transformed, 0);
                     data = transformed;
                  } catch (NoSuchAlgorithmException e) {
                     ;
                  }
               }

               verifyAlgorithm = "NONEwith" + (String)keyAlgorithm + (String)pssSuffix;
            }

            BaseSignature verifier = null;

            try {
               // An exception from here on, including a missing signer certificate, becomes a
               // CMSException prefixed with the failure text, whereas a signature that does not
               // match returns false.
               verifier = CryptoFactory.signature(verifyAlgorithm, this.cryptoContext, ProviderList.DEFAULT);
               X509Certificate signerCertificate = this.findSignerCertificate(signerInfo, (List)candidateCertificates);
               verifier.engineInitVerify(signerCertificate.getPublicKey());
               // PSS parameters are applied only when the SignerInfo carried a salt length.
               if (isPss) {
                  AlgorithmParameterSpec pssParameters = signerInfo.getSignatureParams();
                  if (pssParameters != null) {
                     verifier.setParameter(pssParameters);
                  }
               }

               verifier.engineUpdate(data, 0, data.length);
               if (!verifier.engineVerify(signature)) {
                  this.failureMessage = "Signature on CMS Message did not verify.";
                  boolean verified = false;
                  return verified;
               }

               // The path is checked only after the signature verifies; with a null trust store
               // this step returns true.
               boolean pathValid = this.validateCertificatePath(signerCertificate, trustStore, pathStore, checkRevocation);
               return pathValid;
            } catch (Exception e) {
               this.failureMessage = "Signer verification failed: " + e;
               throw new CMSException(this.failureMessage);
            } finally {
               // checkInitialized runs on every exit once a verifier exists, whether the method
               // returns or throws.
               if (verifier != null) {
                  verifier.checkInitialized();
               }

            }
         }
      }
   }

   /**
    * Builds PKIXBuilderParameters with one TrustAnchor per trust-store certificate and the signer
    * certificate as target. Setup errors, including the exception the PKIX parameters constructor
    * throws for an empty anchor set, become CMSException, while a path that cannot be built
    * returns false with the builder's message as the reason.
    */
   private boolean validateCertificatePath(X509Certificate signerCertificate, CertStore trustStore, CertStore pathStore, boolean checkRevocation) throws CMSException {
      if (trustStore == null) {
         return true;
      } else {
         PKIXParameters parameters;
         try {
            Object trustAnchors = new HashSet();
            Iterator iterator = trustStore.getCertificates(new X509CertSelector()).iterator();

            while(iterator.hasNext()) {
               X509Certificate trusted = (X509Certificate)iterator.next();
               ((Set)trustAnchors).add(new TrustAnchor(trusted, (byte[])null));
            }

            X509CertSelector target = new X509CertSelector();
            target.setCertificate(signerCertificate);
            parameters = new PKIXBuilderParameters((Set)trustAnchors, target);
            parameters.addCertStore(pathStore);
            parameters.setRevocationEnabled(checkRevocation);
         } catch (Exception e) {
            this.failureMessage = e.getMessage();
            throw new CMSException(this.failureMessage);
         }

         PkixCertPathBuilder builder = new PkixCertPathBuilder(this.cryptoContext, ProviderList.DEFAULT);

         try {
            builder.engineBuild(parameters);
            return true;
         } catch (Exception e) {
            this.failureMessage = e.getMessage();
            return false;
         }
      }
   }

   /**
    * Returns the octets of the first attribute whose type matches, decoding the first value of its
    * set as an OCTET STRING; later matches are ignored, and null is returned when none exists.
    */
   private byte[] extractMessageDigest(DerNode attributes) throws CMSException {
      byte[] digest = null;
      int count = attributes.size();

      for (int index = 0; index < count; ++index) {
         DerNode attribute = attributes.child(index);
         // id-messageDigest attribute
         if (attribute.child(0).toString().equals("1.2.840.113549.1.9.4")) {
            byte[] encoded = ((AnyValue)attribute.child(1).child(0)).getEncoding();
            OctetStringValue value = (OctetStringValue)Asn1Codec.decodeBytes(OctetStringType.INSTANCE, encoded);
            digest = value.getOctets();
            break;
         }
      }

      return digest;
   }

   /**
    * A missing optional attribute set becomes an empty array, so callers test length instead of
    * null.
    */
   private Attribute[] readAttributes(DerNode element, String name) throws CMSException {
      DerNode attributes = element.child(name);
      return attributes == null ? new Attribute[0] : CmsAttributes.fromEncoded(attributes);
   }

   /**
    * Only the header is decoded here; the certificates, CRLs and signer infos are filled in only
    * once the content stream is closed.
    */
   public SignedDataVerifier(InputStream encoded, InputStream detached, ProviderContext context) throws IOException {
      super(encoded, detached, context);
      this.decodeSignedData();
   }

   /**
    * Each closer delegates to finishDecoding, so closing the content stream is what reads the rest
    * of the message.
    */
   private Closeable newContentCloser() {
      class ContentCloser implements Closeable {
         @Override
         public void close() throws IOException {
            finishDecoding();
         }
      }

      return new ContentCloser();
   }

   /**
    * The end of eContent is checked only for encapsulated content, and the end of
    * EncapsulatedContentInfo for any content other than absent. Then the optional certificates [0]
    * and crls [1], the SignerInfos and the end of SignedData are read, and the encoded input must
    * be exhausted before it is closed.
    */
   private void finishDecoding() throws IOException {
      try {
         if (this.detachedContent == null && !(this.contentStream instanceof ClosedInputStream)) {
            this.expectTag("End eContent explicit 0", false);
         }

         if (!(this.contentStream instanceof ClosedInputStream)) {
            this.expectTag("End EncapsulatedContentInfo", false);
         }

         // After each optional block that was present, another element must still follow, because
         // SignerInfos is required.
         this.expectTag("CertificateSet", true);
         boolean present = this.readCertificates();
         if (present) {
            this.expectTag("RevocationInfoChoices", true);
         }

         present = this.readRevocationInfo();
         this.readSignerInfos(present);
         this.expectTag("End SignedData", false);
         // Any byte left after the SignedData is rejected.
         if (this.encodedInput.read() != -1) {
            throw new CMSException("Unexpected value.");
         } else {
            this.encodedInput.close();
         }
      } catch (Asn1Exception e) {
         throw new CMSException("Could not decode data, invalid encoding encountered." + e.getMessage());
      }
   }

   /**
    * Reads the optional implicit [0] CertificateSet, appending the parsed certificates to
    * certificates, and returns whether the block was present.
    */
   private boolean readCertificates() throws IOException {
      if (!this.hasExplicitTag(0)) {
         return false;
      } else {
         DerNode certificateSet = Asn1Codec.decodeWith(TypeRegistry.builtin.lookup("CertificateSet").withTag(Asn1Codec.contextTag(0)), this.parser);
         int count = certificateSet.size();

         for(int index = 0; index < count; ++index) {
            DerNode choice = certificateSet.child(index);
            // Only plain X.509 certificates (SEQUENCE) are collected
            if (choice.getType().getTag() == 16) {
               byte[] encoded = ((AnyValue)choice).getEncoding();

               try {
                  this.certificates.add(X509CertificateCache.parseCached(this.cryptoContext, ProviderList.DEFAULT, ByteBuffer.wrap(encoded)));
               } catch (CertificateException e) {
                  throw new CMSException(e);
               }
            }
         }

         return true;
      }
   }

   /**
    * Reads the optional implicit [1] RevocationInfoChoices, appending each kept choice to crls as
    * a parsed CRL, and returns whether the block was present so the caller knows whether another
    * element must follow.
    */
   private boolean readRevocationInfo() throws IOException {
      if (!this.hasExplicitTag(1)) {
         return false;
      } else {
         DerNode revocationChoices = Asn1Codec.decodeWith(TypeRegistry.builtin.lookup("RevocationInfoChoices").withTag(Asn1Codec.contextTag(1)), this.parser);
         int count = revocationChoices.size();

         for(int index = 0; index < count; ++index) {
            DerNode choice = revocationChoices.child(index);
            // Entries tagged [1] are other revocation formats and are skipped
            if (choice.getType().getTag() != Asn1Codec.contextTag(1)) {
               byte[] encoded = ((AnyValue)choice).getEncoding();

               try {
                  this.crls.add(CrlParser.parse(this.cryptoContext, ProviderList.DEFAULT, ByteBuffer.wrap(encoded)));
               } catch (CRLException e) {
                  throw new CMSException(e);
               }
            }
         }

         return true;
      }
   }

   /**
    * 16 and 17 are the universal tag numbers of SEQUENCE and SET.
    */
   private boolean isSequenceStart() {
      return this.parser.peekTag() == 16;
   }

   private boolean isSetStart() {
      return this.parser.peekTag() == 17;
   }

   /**
    * Returns the reason recorded during the most recent verify call, or null if none was recorded.
    */
   @Override
   public String getReason() {
      return this.failureMessage;
   }
}
