/*
 * Builds the DER encoding of an OCSP request for one certificate. The constructor computes the
 * certificate ID once. encodeRequest then assembles the TBSRequest from it and adds a requestor
 * name and signature when the responder configuration enables signing. It attaches either
 * caller-supplied extensions or freshly built nonce and acceptable-responses extensions. A
 * generated nonce is created during encodeRequest, so getNonce returns null until that call and
 * the newest value after each later call.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jcp.OCSPResponderConfig;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class OcspRequest {
    
    private static final String SIGN_ERROR_MSG = "Error signing OCSP request.";
    private static final int NONCE_LENGTH = 16;
    /**
     * When null, generateNonce draws from RandomFactory instead, and initSign receives null as its
     * randomness source.
     */
    private SecureRandom random;
    private byte[] nonce;
    private final ProviderContext context;
    private final List<DeviceType> certificates;
    private final OCSPResponderConfig config;
    /**
     * DER CertID for the certificate, computed in the constructor and reused by every encoding.
     */
    private final DerNode requestBody;
    private DerNode extensions;

    /**
     * Builds an OCSPRequest
     */
    public OcspRequest(ProviderContext context,
            List<DeviceType> certificates,
            X509Certificate cert,
            PublicKey trustedPublic,
            OCSPResponderConfig config) throws InvalidAlgorithmParameterException {

        this.context = context;
        this.certificates = certificates;
        this.config = config;
        requestBody = OcspRequestBuilder.computeCertIdExtension(config.getDigestAlgorithm(),
                context, certificates, cert, trustedPublic);
    }

    /**
     * Encodes request in DER.
     *
     * @return Encoded request.
     * @throws CertPathValidatorException
     */
    byte[] encodeRequest() throws CertPathValidatorException {
        // The signature covers exactly this DER encoding of the TBSRequest, and the same node is
        // then embedded in the outer OCSPRequest.
        DerNode tbsRequest = buildTbsRequest();
        byte[] tbsRequestEncoded = Asn1Codec.encodeDer(tbsRequest);
        DerNode ocspRequest = Asn1Codec.fromNamedObject("OCSPRequest",
                new Object[]{tbsRequest, buildSignature(tbsRequestEncoded)});

        return Asn1Codec.encodeDer(ocspRequest);
    }

     /**
     * Builds an OCSPRequest with the given encoded request extensions.
     */
    public OcspRequest(ProviderContext context,
            List<DeviceType> certificates,
            X509Certificate cert,
            PublicKey trustedPublic,
            OCSPResponderConfig config,
            byte[] nonce) throws InvalidAlgorithmParameterException, Asn1Exception {

        this(context, certificates, cert, trustedPublic, config);
        
        // The bytes are a DER Extensions value, retagged as context tag 2 to fill the TBSRequest's
        // extensions slot; they replace the generated extensions, so getNonce then stays null.
        if(nonce != null)
           this.extensions = Asn1Codec.decodeNamedBytesAt("Extensions", nonce, 0).withTag(Asn1Codec.contextTag(2));
    }
    
    private Object[] buildSignature(byte[] tbsRequestEncoded) throws CertPathValidatorException {

        // Null leaves the optional signature out of the OCSPRequest.
        if (!config.isSigningEnabled()) {
            return null;
        }
        try {
            byte[] request = null;
            // Slots follow the Signature structure: algorithm identifier with null parameters,
            // signature bytes, then the extra certificates.
            Object[] signatureInfo = new Object[3];
            Signature sigObj = CryptoFactory.signature(config.getSigningAlgorithm(), 
                    context, certificates);

            sigObj.initSign(config.getSigningKey(), random);
            sigObj.update(tbsRequestEncoded);

            request = sigObj.sign();

            signatureInfo[0] = new Object[]{
                AlgorithmRegistry.signatureFromName(config.getSigningAlgorithm()).toAsn1(), null
            };

            signatureInfo[1] = request;
            signatureInfo[2] = buildExtraCerts();
            return signatureInfo;
        } catch (NoSuchAlgorithmException ex) {
            // Each signing failure is rethrown with the same message and the cause attached.
            throw new CertPathValidatorException(SIGN_ERROR_MSG, ex);
        } catch (SignatureException ex) {
            throw new CertPathValidatorException(SIGN_ERROR_MSG, ex);
        } catch (InvalidKeyException ex) {
            throw new CertPathValidatorException(SIGN_ERROR_MSG, ex);
        }
    }

    private void generateNonce() {
        // Each call replaces the previous nonce with 16 new random bytes.
        nonce = new byte[NONCE_LENGTH];
        if (random == null) {
            RandomFactory.getRandom(context).nextBytes(nonce);
        } else {
            random.nextBytes(nonce);
        }
    }

    private DerNode buildTbsRequest() {

        Object[] sig = null;

        // A requestor name is included only when signing, matching the signature that
        // buildSignature adds.
        if (config.isSigningEnabled()) {
            sig = new Object[]{buildRequestorName()};
        }
        Object[] requestList = buildRequestList();
        // Supplied extensions take precedence over generated ones.
        Object nonce = this.extensions == null ? buildNonceRequestList() : extensions;

        // TBSRequest is a Sequence
        return Asn1Codec.fromNamedObject("TBSRequest", new Object[]{null, sig, requestList, nonce});
    }

    // Sequence from certificate
    private DerNode buildRequestorName() {

        // Grab the subject name
        DerNode subjectName = Asn1Codec.decodeNamedBytesAt("Name",
                config.getExtraCerts().get(0).
                getSubjectX500Principal().getEncoded(), 0);
        // DirectoryName type
        DerNode signatureInfo = subjectName.withTag(Asn1Codec.contextTag(4));
        // Uses the subject of the first extra certificate, tagged [4] as a directoryName, so
        // signing needs at least one extra certificate.
        return signatureInfo;
    }

    // Request extensions: optional nonce and acceptable response types
    private Object[] buildNonceRequestList() {
        // With nonces enabled the list holds the nonce extension followed by the
        // acceptable-responses extension; otherwise it holds only the latter.
        if (config.isNonceInUse()) {
            generateNonce();
            return new Object[]{
                        OcspRequestBuilder.createNonceExtension(nonce),
                        OcspRequestBuilder.createAcceptableResponsesExtension()};
        } else {
            return new Object[]{
                        OcspRequestBuilder.createAcceptableResponsesExtension()};
        }
    }

    // SequenceOf sequence of SingleRequest
    private Object[] buildRequestList() {

        // Exactly one Request: the stored CertID with no single-request extensions.
        Object[] requestList = new Object[1];
        Object[] singleRequest = new Object[2];

        singleRequest[0] = requestBody;

        requestList[0] = singleRequest;

        return requestList;
    }

    private List<DerNode> buildExtraCerts() throws CertPathValidatorException {
        List<DerNode> certs = new ArrayList<DerNode>();

        for (X509Certificate cert : config.getExtraCerts()) {
            try {
                // Each extra certificate is re-decoded from its encoding into a Certificate node;
                // an encoding failure aborts the request.
                certs.add(Asn1Codec.decodeNamedBytesAt("Certificate", cert.getEncoded(), 0));
            } catch (CertificateEncodingException ex) {
                throw new CertPathValidatorException("Could not construct OCSP request: "
                        + "error including extra certificates.");
            }
        }
        return certs;
    }

    byte[] getRequestBytes() {
        // Encodes only the CertID, not the full request.
        return Asn1Codec.encode(requestBody);
    }
    
    byte[] getNonce(){
    	return nonce;
    }
}
