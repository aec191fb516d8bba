/*
 * Decodes a CMS AuthenticatedData structure. The constructor parses up to the start of the
 * encapsulated content. After a recipient key is decrypted, getContentInputStream sets up the MAC
 * and returns a stream that either MACs the content (no digest algorithm) or digests it. Closing
 * that stream runs parseTrailer, which reads and MACs the auth attributes, reads the expected MAC
 * and unauth attributes, and wipes key data. verify then either checks content type and digest
 * against the attributes and compares the attribute MAC, or compares the content MAC.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.AuthenticatedDataDecoder;
import com.rsa.jsafe.cms.CMSException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * An implementation of the decoder of an "Authenticated Data" structure.
 */
public final class AuthenticatedDataReader extends AuthenticatedDataDecoder {
    /**
     * Set when the optional [1] digestAlgorithm is present; picks between digest mode and direct
     * MAC mode.
     */
    private boolean hasDigestAlgorithm;
    private AlgorithmId digestAlgorithm;
    private AlgorithmId macAlgorithm;
    /**
     * Initialized in getContentInputStream; used by the content stream in MAC mode or by the
     * attribute parser in digest mode.
     */
    private MacEngine mac;
    private byte[] expectedMac;

    public AuthenticatedDataReader(InputStream encodedData, InputStream detachedContent, ProviderContext context)
            throws IOException {
        super(encodedData, detachedContent, context);
        parseHeader();
    }

    /**
     * Keys the MAC with the decrypted key data from a_4; any failure becomes CMSException naming
     * the algorithm.
     */
    private void initMac() throws CMSException {

        SecretKeySpec signingKeySpec = new SecretKeySpec(a_4.getKeyData(),
                macAlgorithm.getName());
        try {
            mac = CryptoFactory.mac(macAlgorithm.getName(), e_3,
                    ProviderList.DEFAULT);

            mac.engineInit(signingKeySpec, null);

        } catch (Exception e) {
            throw new CMSException("Mac algorithm " + macAlgorithm.getName() +
                    "is not a valid algorithm");
        }
    }


    private void parseHeader() throws IOException {
        a_4 = new AuthenticatedAttributesParser();
        try {
            // AuthenticatedData ::= SEQUENCE {
            if (!d.isConstructed() || d.currentTag() != 16) {
                throw new CMSException(a("AuthenticatedData Sequence tag"));
            }
            //   version CMSVersion,
            if (!d.next()) {
                throw new CMSException(a("version"));
            }
            IntegerValue version = null;

            version = (IntegerValue) Asn1Codec.decodeWith(IntegerType.INSTANCE, d);

            // Versions up to 3 are accepted.
            if (version.toInt() > 3) {
                throw new CMSException(
                        "Unable to decode: Unsupported AuthenticatedData version " + version.toInt());
            }


            //	originatorInfo [0] IMPLICIT OriginatorInfo OPTIONAL,
            if (!d.next()) {
                throw new CMSException(a("OriginatorInfo or CMSRecipientInfos"));
            }
            if (d.currentTag() == Asn1Codec.contextTag(0)) {
                DerNode origInfo = Asn1Codec.decodeWith(
                        TypeRegistry.builtin.lookup("OriginatorInfo").withTag(Asn1Codec.contextTag(0)), d);

                a_4.parseOriginatorInfo(origInfo);
                if (!d.next()) {
                    throw new CMSException(a("CMSRecipientInfos"));
                }
            }
            //   recipientInfos CMSRecipientInfos,
            DerNode decoded = Asn1Codec.decodeNamed("CMSRecipientInfos", d);
            a_4.parseRecipientInfos(decoded, e_3);

            //macAlgorithm MessageAuthenticationCodeAlgorithm,
            if (!d.next()) {
                throw new CMSException(a("Message Authentication Code Algorithm Identifier"));
            }
            DerNode macAlgId = Asn1Codec.decodeNamed("AlgorithmIdentifier", d);

            macAlgorithm = new AlgorithmId(macAlgId);

            //digestAlgorithm [1] DigestAlgorithmIdentifier OPTIONAL,

            if (!d.next()) {
                throw new CMSException(a("DigestAlgorithmIdentifier or Encapsulated Content Info"));
            }
            // digestAlgorithm [1] is optional; when present, the EncapsulatedContentInfo must
            // follow it.
            if (d.currentTag() == Asn1Codec.contextTag(1)) {
                DerNode digestAlgDer = Asn1Codec.decodeWith(
                        TypeRegistry.builtin.lookup("AlgorithmIdentifier").withTag(Asn1Codec.contextTag(1)), d);
                digestAlgorithm = new AlgorithmId(digestAlgDer);
                hasDigestAlgorithm = true;

                if (!d.next()) {
                    throw new CMSException(a("Encapsulated Content Info"));
                }
            }

            if (!d.isConstructed() || d.currentTag() != 16) {
                throw new CMSException(a("AuthenticatedData - EncapsulatedContentInfo Sequence tag"));
            }
            // contentType ContentType,

            if (!d.next()) {
                throw new CMSException(a("EncapsulatedContentInfo - ContentType"));
            }
            g = (ObjectIdentifier) Asn1Codec.decodeWith(Asn1Class.INSTANCE, d);

            // Non-data content must have a digest algorithm, since only then are authenticated
            // attributes used.
            if (!g.equals(CmsUtil.dataId) && !hasDigestAlgorithm) {
                throw new CMSException("The digest algorithm must exist for any content type other than DATA");
            }

            // eContent [0] (absent when detached)
            if (f == null) {
                if (!d.next() || d.currentTag() != Asn1Codec.contextTag(0)) {
                    throw new CMSException(a("EncryptedContentInfo: encryptedContent"));
                }


                if (!d.next()) {
                    throw new CMSException(a("EncryptedContentInfo - contentInfo"));
                }
            }

        } catch (Asn1Exception e) {
            throw new CMSException(
                    "Could not decode data, invalid encoding encountered." + e.getMessage());
        }
    }


    /**
     * Runs when the content stream is closed; the end tags of [0] (inline only) and
     * EncapsulatedContentInfo are checked first. The finally block wipes a_4 and j even on
     * failure.
     */
    private void parseTrailer() throws IOException {
        try {

            // end tag check for decodedGeneralContent - Explicit[0] (not present when detached)
            if (f == null) {
                if (d.next()) {
                    throw new CMSException(
                            "EncapsulatedContentInfo Explicit[0] end tag missing");
                }
            }

            //end tag check for encapsulatedContentInfo
            if (d.next()) {
                throw new CMSException(
                        "EncapsulatedContentInfo Sequence end tag missing");
            }

            //decode the authAttributes:
            if (hasDigestAlgorithm) {
                if (!d.next() || d.currentTag() != Asn1Codec.contextTag(2)) {
                    throw new CMSException(a("Auth attributes"));
                }

                AnyValue authAttrsEncoded = (AnyValue) Asn1Codec.decodeWith(Asn1Universal.INSTANCE, d);
                DerNode authAttrs = Asn1Codec.decodeBytes(
                        TypeRegistry.builtin.lookup("AuthAttributes").withTag(Asn1Codec.contextTag(2)),
                        authAttrsEncoded.getEncoded());
                a_4.parseAuthAttributes(authAttrs, authAttrsEncoded.getEncoded(), mac);
            }

            if (!d.next() || d.currentTag() != OctetStringType.INSTANCE.tagNumber()) {
                throw new CMSException(a("Message Authentication Code "));
            }

            // The MAC must be an OCTET STRING; verify compares it with the computed value.
            expectedMac = d.readOctets();

            // decode unAuthAttributes
            if (d.next()) {
                b = CmsAttributes.fromEncoded(
                        Asn1Codec.decodeWith(
                                TypeRegistry.builtin.lookup("AuthAttributes")
                                        .withTag(Asn1Codec.contextTag(3)), d));

                if (d.next()) {
                    throw new CMSException(
                            "Authenticated Data End Sequence tag missing");
                }
            }


            // Extra bytes after the structure make decoding fail.
            if (c.read() != -1) {
                throw new CMSException("Unexpected value."); // there is more input than expected
            }
            c.close();
        } catch (Asn1Exception e) {
            throw new CMSException(
                    "Could not decode data, invalid encoding encountered." + e.getMessage());
        } finally {
            SensitiveKeyData.wiper.wipe(a_4);
            SensitiveKeyData.wiper.wipe(j);
            j = null;
        }
    }

    private Closeable createCloseable() {
        return new Closeable() {
            public void close() throws IOException {
                parseTrailer();
            }
        };
    }

    /**
     * Returns the cached stream on later calls. Inline content gets the trailer closeable through
     * IndefiniteLengthInputStream; detached content passes it to the content stream as
     * postContentGuard.
     */
    @Override
    public InputStream getContentInputStream() throws IOException {
        if (h_3 != null) {
            return h_3;
        }

        if (!a_4.isInitialized()) {
            throw new CMSException(
                    "The method decryptSecretKey for at least one recipient has to be invoked before getting the content stream.");
        }

        InputStream in = f; // null unless detached
        Closeable postContentGuard = null;

        if (in == null) {
            in = new IndefiniteLengthInputStream(d, createCloseable());
        } else {
            postContentGuard = createCloseable();
        }

        // The MAC must be initialized before the content stream or parseTrailer uses it.
        initMac();
        if (!hasDigestAlgorithm) {
            h_3 = new CipherInputStreamImpl(in, mac, postContentGuard);
        } else {
            h_3 = new DigestingInputStream(in, digestAlgorithm.getName(),
                    postContentGuard, e_3);
        }
        return h_3;
    }

    @Override
    public boolean verify() throws CMSException {
        if (h_3 == null) {
            throw new CMSException(
                    "The content stream has not been created yet. To create it call getContentInputStream().");
        }
        if (h_3.isClosed()) {
            throw new CMSException("The content stream has not been closed and the entire " +
                    "encapsulated content might not have been read. Can't invoke verify method unless" +
                    " the entire content has been consumed and the content stream is closed");
        }
        byte[] computedMac;

        // Digest mode: content type and digest must match the attributes, and the MAC covers the
        // attributes only; otherwise the MAC comes from the content stream.
        if (hasDigestAlgorithm) {
            if (!g.equals(a_4.getContentType())) {
                throw new CMSException("The content type as part if the encapsulated content info does not" +
                        " match the auth attributes content type");
            }

            if (!Arrays.equals(a_4.getMessageDigest(), ((DigestingInputStream) h_3).getDigest(digestAlgorithm.getName()))) {
                throw new CMSException("The decoded message digest does not match the computed message digest");
            }

            computedMac = a_4.getAttributesMac();
        } else {
            computedMac = ((CipherInputStreamImpl) h_3).getResult();
        }
        return MessageDigest.isEqual(expectedMac, computedMac);
    }
}
