/*
 * Parses a DER OCSP response into fields that callers query afterwards. The constructor never
 * throws on malformed input: it records a message in error and leaves successful false. Only a
 * fully parsed basic response sets successful. Parsing fills the responder identity, the
 * per-certificate SingleResponse list, the response nonce, the signature algorithm and bytes, the
 * exact tbsResponseData bytes the signature covers, and any embedded certificates. The matching,
 * signature, nonce and lookup methods then work on that stored state without parsing again.
 */
package com.rsa.cryptoj.asn1;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class OcspResponse {

    /**
     * Parsing sets either responderName or responderKeyHash, depending on the responderID choice.
     */
    private X500Principal responderName;
    private byte[] responderKeyHash;
    /**
     * Value of the nonce response extension, which checkNonce compares against a DER OCTET STRING;
     * null when the extension is absent.
     */
    private byte[] nonce;
    private final List<X509Certificate> certs = new ArrayList<X509Certificate>();
    private final List<SingleResponse> responses =
            new ArrayList<SingleResponse>();
    private String error;
    private final ProviderContext context;
    private final List<DeviceType> certList;
    private AlgorithmId signatureAlgorithm;
    private byte[] signatureBytes;
    /**
     * Exact received bytes of tbsResponseData, kept so the signature is checked against them
     * rather than against a re-encoding.
     */
    private byte[] tbsBytes;
    private boolean successful;

    /**
     * Finds a SingleResponse in this OCSPResponse for a certificate, which can
     * be used to check the certificate's revocation status.
     *
     * @param cert certificate we are checking
     * @param subjectPublic the issuer public key used to compute the certificate ID.
     * @return SingleResponse for the cert, if found, otherwise null.
     * @throws InvalidAlgorithmParameterException if computing the certificate ID fails.
     */
    public SingleResponse findResponse(X509Certificate cert, PublicKey subjectPublic)
            throws InvalidAlgorithmParameterException {

        Iterator<SingleResponse> responseIter = responses.iterator();
        while (responseIter.hasNext()) {
            SingleResponse s = responseIter.next();

            // Recomputes the certificate ID with each response's own hash algorithm, so responses
            // using different digests can all be matched; the first response whose DER CertID
            // equals the computed bytes wins.
            if (Arrays.equals(OcspRequestBuilder.computeCertIdHash(context,
                    this.certList,
                    s.getHashAlgorithm().getName(), cert, subjectPublic),
                    s.certId)) {

                return s;
            }
        }

        return null;
    }

    public SingleResponse findResponseByHash(byte[] hash) {
        for (SingleResponse s : responses) {
            // The hash must be the full DER CertID, as stored for each response.
            if (Arrays.equals(hash, s.certId)) {
                return s;
            }
        }
        return null;
    }

    public boolean isSuccessful() {
        return successful;
    }

    private boolean parseSingleResponse(DerNode singleResponse) {
        SingleResponse singleRes;
        // certStatus is a choice whose tag gives the status: 0 good, 1 revoked, 2 unknown.
        DerNode certStatusNode = singleResponse.getField("certStatus");

        // Get status tag
        int tag = Asn1Codec.tagValue(
                certStatusNode.getTag().getChoiceTag());

        Date thisUpdate = ((TimeValue) singleResponse.getField("thisUpdate")).getDate();

        Date nextUpdateDate;
        // A missing nextUpdate is replaced by thisUpdate plus the configured interval: with an
        // interval of 3,600,000 ms, a thisUpdate of T gives T plus one hour, so responses built
        // here carry a nextUpdate even when the responder omitted it.
        if (singleResponse.getField("nextUpdate") == null) {
            nextUpdateDate = new Date(thisUpdate.getTime() + OcspConfig.getNextUpdateInterval());
        } else {
            nextUpdateDate = ((TimeValue) singleResponse.getField("nextUpdate")).getDate();
        }

        if (tag == 1) {
            ReasonCode additionalReason = (ReasonCode)
                    certStatusNode.getField("revocationReason");
            int reason;
            // An absent revocationReason is recorded as 0.
            if (additionalReason == null) {
                reason = 0;
            } else {
                reason = additionalReason.intValue();
            }

            // If it's revoked we must read the optional reason field
            singleRes = new SingleResponse(singleResponse.getField("certID"),
                    ((TimeValue) certStatusNode.getField("revocationTime")).getDate(),
                    reason,
                    thisUpdate, nextUpdateDate,
                    singleResponse.getField("singleExtensions"));
        } else {
            // It is good (tag==0) or unknown (tag==2).
            singleRes = new SingleResponse(singleResponse.getField("certID"),
                    thisUpdate, nextUpdateDate, tag == 2,
                    singleResponse.getField("singleExtensions"));
        }

        // Check if the hash algorithm is supported.
        if (singleRes.getHashAlgorithm().getOid().isUnsupported()) {
            // An unsupported digest fails the whole parse, and this response is not added.
            error = "OCSP response uses unsupported message digest algorithm.";
            return false;
        }

        responses.add(singleRes);

        return true;
    }

    public X500Principal getResponderName() {
        return responderName;
    }

    /**
     * @return A List of certificates that were present in the response.
     */
    List<X509Certificate> getCertificates() {
        return certs;
    }

    private boolean parseTbsData(DerNode tbsResponseData) {
        DerNode field = tbsResponseData.getField("version");

        if (field != null) {
            // Version defaults to v1 when absent; an explicit value other than 0 fails the parse.
            if (((IntegerValue) field).toInt() != 0) {
                error = "Only OCSP version 1 is supported.";
                return false;
            }
        }

        field = tbsResponseData.getField("responderID");

        // Tag 1 is the byName choice: the field is re-encoded, its outer tag skipped, and the
        // remaining bytes read as the responder's Name. Any other tag is taken as byKey, and its
        // octets are kept as the key hash.
        if (Asn1Codec.tagValue(
                field.getTag().getTagCode()) == 1) {

            ByteBuffer buf = ByteBuffer.wrap(Asn1Codec.encode(field));

            Asn1Codec.skipTag(buf);
            byte[] data = new byte[buf.remaining()];
            buf.get(data);
            responderName = new X500Principal(data);
        } else {
            responderKeyHash = ((OctetStringValue) field).getValue();
        }

        field = tbsResponseData.getField("responses");

        for (int i = 0; i < field.size(); i++) {
            // The first unparseable single response stops parsing; responses before it remain in
            // the list.
            if (!parseSingleResponse(field.getElement(i))) {
                return false;
            }
        }

        field = tbsResponseData.getField("responseExtensions");
        // Extensions are parsed only after all single responses succeed.
        parseResponseExtensions(field);

        return true;
    }

    private void parseResponseExtensions(DerNode dernode) {
        if (dernode == null) {
            return;
        }

        KnownOidsHolder extensions =
                new KnownOidsHolder(dernode, 4);

        // Only the nonce extension is read; a response without it leaves nonce null.
        nonce = extensions.getExtensionValue(KnownOids.OCSP_NONCE.toString());
    }

    boolean matchesResponder(TrustAnchorEntry trustedCert) {
        // A trust anchor with a certificate is matched as a certificate; otherwise byName compares
        // against the anchor's subject and byKey against its public key.
        if (trustedCert.getTrustedCert() != null) {
            return matchesCertificate(trustedCert.getTrustedCert());
        } else if (responderName != null) {
            return responderName.equals(trustedCert.getSubjectPrincipal());
        } else {
            // Accept either form of the responder key hash.
            return Arrays.equals(responderKeyHash,
                    OcspRequestBuilder.computeWrappedKeyHash(trustedCert.getPublicKey(),
                    false, context, certList))
                    || Arrays.equals(responderKeyHash,
                    OcspRequestBuilder.computeKeyHash(trustedCert.getPublicKey(), context, this.certList));
        }
    }

    /**
     * Call only after isSuccessful returns true, since earlier failures can leave
     * signatureAlgorithm and tbsBytes null; any security failure returns false.
     */
    boolean verifySignature(PublicKey trustedPublic) {
        try {
            Signature ver = CryptoFactory.signature(signatureAlgorithm.getName(), 
                    context, certList);

            ver.initVerify(trustedPublic);
            ver.update(tbsBytes);

            return ver.verify(signatureBytes);
        } catch (GeneralSecurityException ex) {
            return false;
        }
    }

    boolean matchesCertificate(X509Certificate trustedCert) {
        // byName compares the certificate's subject; byKey accepts a hash equal to either of the
        // two key-hash computations.
        if (responderName != null) {
            return responderName.equals(trustedCert.getSubjectX500Principal());
        } else {
            // Accept either form of the responder key hash.
            return Arrays.equals(responderKeyHash,
                    OcspRequestBuilder.computeWrappedKeyHash(trustedCert.getPublicKey(),
                    false, context, certList))
                    || Arrays.equals(responderKeyHash,
                    OcspRequestBuilder.computeKeyHash(trustedCert.getPublicKey(), context, this.certList));
        }
    }

    boolean checkNonce(byte[] expected) {
        // No expected nonce always passes, whatever the response holds, and an expected nonce with
        // none in the response fails. Otherwise the value must equal the DER OCTET STRING of
        // expected, so a 16-byte nonce is compared as 18 bytes: tag 04, length 10 hex, then the
        // nonce.
        if (expected == null && nonce == null) {
            return true;
        }
        
        if (expected == null) {
        	return true;
        }

        if (nonce == null) {
            return false;
        }

        byte[] o = Asn1Codec.encode(Asn1Codec.fromObject(
                (Asn1Type) OctetStringType.INSTANCE, (Object) expected));
        return Arrays.equals(nonce, o);
    }

    public OcspResponse(ProviderContext context,
            List<DeviceType> certList,
            byte[] ocspResponse) {
        this.context = context;
        this.certList = certList;
        try {
            // try/catch for all Asn1Exceptions

            DerNode sbyteOnline = Asn1Codec.decodeNamedBytesAt("OCSPResponse",
                    ocspResponse, 0);

            // Any status other than 0 (successful) stops parsing, with the status number in the
            // error.
            int responseStatus = ((ReasonCode) sbyteOnline.getField("responseStatus")).intValue();

            // Let's see if it's successful.
            if (responseStatus != 0) {
                error = "OCSP response status was not successful (" + responseStatus + ')';
                return;
            }

            DerNode responseBytesNode = sbyteOnline.getField("responseBytes");

            if (responseBytesNode == null) {
                error = "OCSP response did not not contain status information.";
                return;
            }

            // Check response type
            if (!responseBytesNode.getField("responseType").equals(KnownOids.OCSP_BASIC.toAsn1())) {
                // Only the basic response type is parsed.
                error = "Only basic OCSP responders are supported";
                return;
            }

            ByteBuffer byteBuffer2 = ((OctetStringValue) responseBytesNode.getField("response")).toByteBuffer();

            // Another Asn1Object to parse
            DerNode basicOcspResponse = Asn1Codec.decodeNamedBuffer("BasicOCSPResponse", byteBuffer2);

            // A failure inside tbsResponseData has already set error.
            if (!parseTbsData(basicOcspResponse.getField("tbsResponseData"))) {
                return;
            }

            signatureAlgorithm = new AlgorithmId(basicOcspResponse.getField("signatureAlgorithm"));

            signatureBytes = ((AsnBitString) basicOcspResponse.getField("signature")).getBytes();

            // Optional certificates
            DerNode certsObj = basicOcspResponse.getField("certs");
            // This count from the parsed tree bounds how many certificates are read from the raw
            // bytes below.
            int numCerts = (certsObj == null) ? 0 : certsObj.size();

            // Re-read the raw tbsResponseData bytes so the signature can be verified later.
            byteBuffer2.rewind();

            // Walks the raw BasicOCSPResponse again: past the outer header, tbsResponseData is
            // decoded as ANY to keep its exact bytes.
            Asn1Codec.skipTag(byteBuffer2);
            AnyValue tbsObject = (AnyValue) Asn1Codec.
                    decodeBuffer(Asn1Universal.ANY, byteBuffer2);
            tbsBytes = tbsObject.toByteArray();

            // We advance 2 positions, we don't care about signature algorithm
            // nor the signature itself, since we've already stored them in signatureBytes and signatureAlgorithm.
            Asn1Codec.readContentBuffer(byteBuffer2);
            Asn1Codec.readContentBuffer(byteBuffer2);

            // If there are no certificates, the remaining in the buffer will be 0.
            if (byteBuffer2.remaining() > 0) {
                // We still need to skip 2 more tags before we find the certificates
                Asn1Codec.skipTag(byteBuffer2);
                // Steps past the headers of the explicit [0] wrapper and the certificate sequence,
                // so the loop starts at the first certificate.
                Asn1Codec.skipTag(byteBuffer2);

                // If numCerts is zero the following bytes will not be read and certs will be empty.
                int i = 0;
                while (i < numCerts) {
                    
                    ByteBuffer bb = Asn1Codec.
                            readContentBuffer(byteBuffer2);

                    try {
                        // Certificates go through the shared cache; one unreadable certificate
                        // fails the whole response and leaves certs partly filled.
                        certs.add(X509CertificateCache.parseCached(context, certList, bb));
                    } catch (CertificateException ex) {
                        error = "Error reading certificates.";
                        return;
                    }
                    i++;

                }
            }
            // Reached only when every earlier step succeeded.
            successful = true;

        } catch (Asn1Exception e) {
            // Any ASN.1 decoding failure is reported with one generic message.
            error = "Invalid OCSP response.";
        }
    }

    public String getError() {
        return error;
    }

    /**
     * Status of one certificate from the response: certStatus holds 0 good, 1 revoked or 2
     * unknown, while status holds the revocation reason and stays -1 unless revoked.
     */
    public class SingleResponse {

        private int status = -1;
        private final byte[] certId;
        private final AlgorithmId hashAlgorithm;
        private Date revocationTime;
        private final Date thisUpdate;
        private Date nextUpdate;
        private final int certStatus;

        /**
         * Revoked form: sets certStatus to 1 and stores the reason code.
         */
        public SingleResponse(DerNode certid, Date revocationTime, int revocationReason,
                Date thisUpdate, Date nextUpdate, DerNode extensions) {
            certId = Asn1Codec.encodeDer(certid);
            hashAlgorithm = new AlgorithmId(certid.getField("hashAlgorithm"));

            this.revocationTime = revocationTime;
            // Dates are cloned on the way in and out, so callers cannot change a stored response.
            this.thisUpdate = (Date) thisUpdate.clone();
            if (nextUpdate != null) {
                this.nextUpdate = (Date) nextUpdate.clone();
            }

            certStatus = 1;
            status = revocationReason;

            parseExtensions(extensions);
        }

        Date getThisUpdate() {
            return (Date) thisUpdate.clone();
        }

        /**
         * Non-revoked form: a true flag gives certStatus 2 (unknown) and false gives 0 (good);
         * revocationTime stays null.
         */
        public SingleResponse(DerNode certid, Date thisUpdate,
                Date nextUpdate, boolean valid, DerNode extensions) {
            certId = Asn1Codec.encodeDer(certid);
            hashAlgorithm = new AlgorithmId(certid.getField("hashAlgorithm"));

            this.thisUpdate = (Date) thisUpdate.clone();
            if (nextUpdate != null) {
                this.nextUpdate = (Date) nextUpdate.clone();
            }

            certStatus = (valid) ? 2 : 0;

            parseExtensions(extensions);
        }

        private void parseExtensions(DerNode extensions) {
            // Extensions are not parsed.
        }

        Date getNextUpdate() {
            return nextUpdate == null ? null : (Date) nextUpdate.clone();
        }

        int getRevocationReason() {
            return status;
        }

        AlgorithmId getHashAlgorithm() {
            return hashAlgorithm;
        }

        /**
         * Only for revoked responses; others have no revocationTime, and this call then throws
         * NullPointerException.
         */
        Date getRevocationTime() {
            return (Date) revocationTime.clone();
        }

        public int getStatus() {
            return certStatus;
        }
    }
}
