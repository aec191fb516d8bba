package com.rsa.cryptoj.asn1;

import com.rsa.crypto.MessageDigest;

import java.security.InvalidAlgorithmParameterException;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Builds OCSP request structures (RFC 6960): the CertID of a certificate, the nonce and
 * acceptable-responses extensions, and the hashes of a responder's key.
 */
final class OcspRequestBuilder {

    private static final KnownOids ACCEPTABLE_RESPONSES = new KnownOids("1.3.6.1.5.5.7.48.1.4");

    private OcspRequestBuilder() {
    }

    /** The nonce extension, not critical, with the nonce as its value. */
    static DerNode createNonceExtension(byte[] nonce) {
        return Asn1Codec.fromNamedObject("Extension", new Object[] {KnownOids.OCSP_NONCE.toAsn1(), null, nonce});
    }

    /** The acceptable-responses extension naming the basic response type. */
    static DerNode createAcceptableResponsesExtension() {
        DerNode responses = Asn1Codec.fromNamedObject("AcceptableResponses", new Object[] {KnownOids.OCSP_BASIC.toAsn1()});
        return Asn1Codec.fromNamedObject("Extension",
                new Object[] {ACCEPTABLE_RESPONSES.toAsn1(), Boolean.FALSE, Asn1Codec.encodeDer(responses)});
    }

    /**
     * The CertID of certificate: the hashes of its issuer's name and of the issuer's public key bits
     * (issuerKey), with the certificate's serial number. A digest without an identifier is refused.
     */
    static DerNode computeCertIdExtension(String digestName, ProviderContext context, List<DeviceType> devices,
            X509Certificate certificate, PublicKey issuerKey) throws InvalidAlgorithmParameterException {
        if (digestName == null) {
            throw new InvalidAlgorithmParameterException("Unsupported message digest algorithm.");
        }
        byte[] nameHash;
        byte[] keyHash;
        try {
            nameHash = digest(digestName, context, devices, certificate.getIssuerX500Principal().getEncoded());
            keyHash = digest(digestName, context, devices, keyBits(issuerKey));
        } catch (RuntimeException e) {
            throw new InvalidAlgorithmParameterException("Unsupported message digest algorithm: " + digestName);
        }
        KnownOids algorithm = AlgorithmRegistry.digestFromName(digestName);
        if (algorithm == null) {
            throw new InvalidAlgorithmParameterException("Unsupported message digest algorithm: " + digestName);
        }
        return Asn1Codec.fromNamedObject("CertID", new Object[] {
            new Object[] {algorithm.toAsn1(), new NullValue()}, nameHash, keyHash, certificate.getSerialNumber()});
    }

    /** The DER CertID, as computeCertIdExtension makes it. */
    static byte[] computeCertIdHash(ProviderContext context, List<DeviceType> devices, String digestName,
            X509Certificate certificate, PublicKey issuerKey) throws InvalidAlgorithmParameterException {
        return Asn1Codec.encodeDer(computeCertIdExtension(digestName, context, devices, certificate, issuerKey));
    }

    /** The responder's KeyHash as a ResponderID carries it: [2] EXPLICIT SHA-1 of the key bits. */
    static byte[] computeKeyHash(PublicKey key, ProviderContext context, List<DeviceType> devices) {
        return wrap(digest("SHA1", context, devices, keyBits(key)));
    }

    /** The SHA-1 of the key bits, wrapped as computeKeyHash wraps it or bare. */
    static byte[] computeWrappedKeyHash(PublicKey key, boolean wrapped, ProviderContext context,
            List<DeviceType> devices) {
        byte[] hash = digest("SHA1", context, devices, keyBits(key));
        return wrapped ? wrap(hash) : hash;
    }

    private static byte[] wrap(byte[] hash) {
        return Asn1Codec.encodeDer(Asn1Codec.fromNamedObject("KeyHash", hash).withTag(Asn1Codec.contextTag(2)));
    }

    /** The subjectPublicKey bits of the key's SubjectPublicKeyInfo. */
    private static byte[] keyBits(PublicKey key) {
        DerNode info = Asn1Codec.decodeNamedBytes("SubjectPublicKeyInfo", key.getEncoded());
        return ((AsnBitString) info.getChild(1)).getBytes();
    }

    private static byte[] digest(String name, ProviderContext context, List<DeviceType> devices, byte[] data) {
        MessageDigest digest = DigestFactory.newDigest(name, context, devices);
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.digest(out, 0);
        return out;
    }
}
