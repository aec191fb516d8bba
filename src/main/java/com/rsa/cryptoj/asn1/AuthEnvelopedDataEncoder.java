/*
 * Encodes a CMS AuthEnvelopedData structure around content the caller writes, encrypting it with
 * AES/GCM or AES/CCM. The base class gets the content stream through a(type). For GCM that call
 * writes the preamble (version, optional originatorInfo, recipientInfos, EncryptedContentInfo
 * header) and returns a CmsEncryptingOutputStream. For CCM it first returns a buffering stream,
 * and closing that stream runs flushContent, which learns the content length, writes the preamble
 * and replays the buffered bytes. The closeables made by createCloseable run finishEnvelope, which
 * writes the authenticated attributes, the tag and any unauthenticated attributes, then closes a_4
 * and, if set, d.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentType;
import com.rsa.jsafe.cms.Encoder;
import com.rsa.jsafe.cms.RecipientInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.cert.CRL;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509CRLSelector;
import java.util.Collection;

import javax.crypto.SecretKey;

/**
 * Implementation of the encoder that creates an "Authenticated Enveloped Data"
 * structure containing data encrypted with the specified authenticated
 * encryption algorithm (AES/GCM or AES/CCM).
 */
public class AuthEnvelopedDataEncoder extends Encoder {

    /**
     * Each recipient gets the content-encryption key wrapped for it by
     * EnvelopedDataBase.buildRecipientInfos.
     */
    private final RecipientInfo[] recipients;

    /**
     * Full transformation string such as "AES/GCM/NoPadding"; the text before the first "/" is the
     * key algorithm name given to the recipient infos.
     */
    private final String algorithmName;

    /**
     * Null means none were given, because the constructor turns empty arrays into null.
     */
    private final Attribute[] authAttributes, unauthAttributes;

    private final int keyLength;

    private final SecureRandom random;

    /**
     * Set only in CCM mode; holds the content until it is closed.
     */
    private CloseGuardOutputStream macStream;

    /**
     * Content taken from macStream, replayed into the encrypting stream once the length is known.
     */
    private ByteArrayOutputStream contentBuffer;

    /**
     * Set by the constructor when the algorithm equals "AES/CCM/NoPadding", ignoring case.
     */
    private boolean useCcm = false;

    /**
     * When false, buildAuthAttributes returns null, so neither AAD nor a [1] field is produced.
     */
    private boolean hasAttributes;

    /**
     * Recorded on the first call to a(); later calls must pass an equal type.
     */
    private ObjectIdentifier contentType;

    private byte[] macBytes;
    /**
     * -1 means unknown; in CCM mode flushContent sets it to the buffered size before the
     * encrypting stream is built.
     */
    private int contentLengthHint = -1;

    /**
     * Created by openContentStream; it supplies the key, IV, parameter spec and final tag used
     * elsewhere in this class.
     */
    private CmsEncryptingOutputStream encryptingStream;

    /**
     * Both stay null when no CertStore was given; otherwise they feed the optional originatorInfo.
     */
    private final Collection<? extends Certificate> certificates;
    private final Collection<? extends CRL> crls;

    /**
     * Used only for the unauthenticated attributes; null input yields null.
     */
    private DerNode authAttributesDer(Attribute[] attributes) {
        if (attributes == null) {
            return null;
        } else {
            return Asn1Codec.fromNamedObject("AuthAttributes", CmsAttributes.toEncodedArray(attributes));
        }
    }

    /**
     * Only one content stream exists: a second call with the same type returns the existing
     * encrypting stream, and a different type throws CMSException.
     */
    @Override
    protected OutputStream a(ObjectIdentifier type) throws IOException {
        if (encryptingStream != null) {
            if (!type.equals(contentType)) {
                throw new CMSException("Content stream was already retrieved for contentType " + contentType.toString());
            }
            return encryptingStream;
        } else {
            contentType = type;
            // Non-data content needs the content-type attribute, and the reader rejects non-data
            // content without authenticated attributes.
            if(!type.equals(CmsUtil.dataId) || (authAttributes != null)) {
                hasAttributes = true;
            }

            // CCM needs the content length up front, so the content is buffered first
            if(useCcm) {
                // Closing the returned stream runs flushContent, which starts the real encryption.
                Closeable macCloseable = createMacCloseable();
                macStream = new CloseGuardOutputStream(macCloseable);

                return macStream;
            }

            return openContentStream(type);
        }
    }

    /**
     * Closing the returned object runs finishEnvelope, which writes everything after the
     * ciphertext.
     */
    private Closeable createCloseable() {
        return new Closeable() {
            public void close() throws IOException {
                finishEnvelope();
            }
        };
    }

    /**
     * CCM path; the order matters because the length hint must be set before openContentStream
     * passes it to CmsEncryptingOutputStream. cmsStream is nulled before its normal close so the
     * finally block closes it only when an earlier step threw, and that cleanup swallows its own
     * IOException so the first error reaches the caller.
     */
    protected void flushContent() throws IOException {

        contentLengthHint = macStream.getClosedSize();
        contentBuffer = macStream.getBuffer();

        OutputStream cmsStream= null;
        try {
            cmsStream = openContentStream(contentType);

            contentBuffer.writeTo(cmsStream);

            macStream.close();

            OutputStream toClose = cmsStream;
            cmsStream = null;
            toClose.close();

        } finally {
            if (cmsStream != null) {
                try {
                    cmsStream.close();
                } catch (IOException e) {
                    //just try to clean up, don't propagate this exception to caller
                }
            }
        }
    }

    /**
     * Builds the encrypting stream and writes the preamble through b, leaving the stream ready to
     * take plaintext.
     */
    private OutputStream openContentStream(ObjectIdentifier type) throws IOException {
        DerNode authAttrs = buildAuthAttributes();

        byte[] aadTag = null;
        if(authAttrs != null) {
            // The AAD is the attribute set re-tagged as a universal SET (tag 17) and DER-encoded,
            // the form the reader's MAC check works from.
            aadTag = Asn1Codec.encode(authAttrs.retag(17));
        }

        Closeable postContentGuard = null;

        // With a detached output d the finishing closeable goes to the encrypting stream;
        // otherwise it goes to the [0] wrapper built below.
        if (d != null) {
            postContentGuard = createCloseable();
        }

        // The content key is made here, so it must exist before the recipient infos at the key
        // step below.
        encryptingStream = new CmsEncryptingOutputStream(algorithmName, keyLength, aadTag, contentLengthHint, postContentGuard, random, c);

        // Builds the preamble
        // AuthEnvelopedData ::= SEQUENCE {
        //        version CMSVersion,
        b.putLong(16, -1L);
        // Version is always 0 (see version()).
        version().encodeTo(b);

        DerNode originatorInfo = EnvelopedDataBase.buildOriginatorInfo(certificates, crls);
        if (originatorInfo != null)
            originatorInfo.retag(Asn1Codec.contextTag(0)).encodeTo(b);

        //encodes "recipientInfos  CMSRecipientInfos"

        String reciptAlgorithmName = algorithmName.substring(0,algorithmName.indexOf("/"));
        // Recipients wrap this same key, so every recipient decrypts the same content.
        SecretKey key = encryptingStream.getKey();
        DerNode cmsRecipientInfos = EnvelopedDataBase.buildRecipientInfos(recipients, key, reciptAlgorithmName, keyLength,
                random, c);

        cmsRecipientInfos.encodeTo(b);

        // start encoding "encryptedContentInfo EncryptedContentInfo,"
        // into EncryptedContentInfo SEQUENCE {

        b.putLong(16, -1L);

        // contentType ContentType,

        type.encodeTo(b);

        // contentEncryptionAlgorithm ContentEncryptionAlgorithm

        DerNode algId = encryptionInfo();
        // The identifier carries the stream's IV and parameter spec so a reader can rebuild the
        // cipher.
        algId.encodeTo(b);

        OutputStream out = d;

        // Inline content is written as [0] inside b; data content uses TaggedOutputStream and
        // other types WrappingOutputStream.
        if (out == null) {
            OutputStream tagged = null;
            if(type.equals(CmsUtil.dataId))
                tagged = new TaggedOutputStream(Asn1Codec.contextTag(0), 4, b, createCloseable());
            else
                tagged = new WrappingOutputStream(Asn1Codec.contextTag(0), 4, b, createCloseable());

            out = tagged;
        }

        // Output is attached only after the whole preamble is written, so the ciphertext follows
        // the header in order.
        encryptingStream.setOutput(out);

        return encryptingStream;
    }


    /**
     * An empty array counts as absent, so no empty [1] or [2] field is ever written.
     */
    private Attribute[] nonEmptyOrNull(Attribute[] attrs) {
        if (attrs == null || attrs.length == 0)
            return null;
        return attrs;
    }

    /**
     * Rejects a null algorithm. A given CertStore is read once: getCertificates(null) and an
     * X509CRLSelector with no criteria select every certificate and CRL, and a CertStoreException
     * becomes IllegalArgumentException.
     */
    public AuthEnvelopedDataEncoder(OutputStream output, OutputStream detach,
                                    AuthEnvelopedParameters parameters, ProviderContext context) throws CMSException {
        super(output, detach, context);

        this.recipients = parameters.getRecipients();
        this.algorithmName = parameters.getAlgorithm();
        this.keyLength = parameters.getKeyLength();
        this.authAttributes = nonEmptyOrNull(parameters.getAuthAttributes());
        this.unauthAttributes = nonEmptyOrNull(parameters.getUnauthAttributes());
        this.random = CmsUtil.randomOrDefault(parameters.getRandom(), context);

        if(this.algorithmName == null) {
            throw new CMSException("Unsupported Encrypt Algorithm: "+this.algorithmName);
        }

        if(this.algorithmName.equalsIgnoreCase("AES/CCM/NoPadding")) {
            useCcm = true;
        }

        CertStore certStore = parameters.getCertStore();
        if (certStore != null) {
            try {
                certificates = certStore.getCertificates(null);
                crls = certStore.getCRLs(new X509CRLSelector());
            } catch (CertStoreException e) {
                throw new IllegalArgumentException("Could not read certificate store: " + e.getMessage());
            }
        } else {
            certificates = null;
            crls = null;
        }
    }

    private Closeable createMacCloseable() {
        return new Closeable() {
            public void close() throws IOException {
                flushContent();
            }
        };
    }

    /**
     * Only valid after openContentStream has created encryptingStream.
     */
    private DerNode encryptionInfo() {
        DerNode algId =
                CipherAlgorithms.encodeAlgorithmIdentifier(encryptingStream.getAlgorithmIdentifier(),
                        encryptingStream.getParameterSpec(),
                        encryptingStream.getIv());

        return algId;
    }

    /**
     * The reader rejects any version above 0.
     */
    private IntegerValue version() {
        return new IntegerValue(CmsVersion.V0.intValue()); // version
    }

    /**
     * The content-type attribute comes first, then user attributes; for example two user
     * attributes give an array of three. Called for both the AAD and the trailer, so both
     * encodings come from the same fields.
     */
    private DerNode buildAuthAttributes() {
        if (!hasAttributes)
            return null;

        DerNode[] encodedAttributes = new DerNode[(authAttributes != null ? authAttributes.length + 1 : 1)];
        encodedAttributes[0] = CmsAttributes.newAttribute(new ObjectIdentifier("1.2.840.113549.1.9.3"), contentType);
        if (authAttributes != null) {
            DerNode[] encodedDerNodes = CmsAttributes.toEncodedArray(authAttributes);
            System.arraycopy(encodedDerNodes, 0, encodedAttributes, 1, encodedDerNodes.length);
        }
        return Asn1Codec.fromNamedObject("AuthAttributes", encodedAttributes);
    }

    /**
     * The tag is read from the stream before the trailer is written; fields go in order [1] auth
     * attributes, tag as OCTET STRING (tag 4), [2] unauth attributes.
     */
    private void finishEnvelope() throws IOException {

        macBytes = encryptingStream.getTag();

        b.clear();

        DerNode authAttrs = buildAuthAttributes();
        if (authAttrs != null) {
            authAttrs.retag(Asn1Codec.contextTag(1)).encodeTo(b);
        }

        b.putBytes(4, macBytes, 0, macBytes.length);


        if (unauthAttributes != null) {
            DerNode unAuthAttrs = authAttributesDer(unauthAttributes);
            unAuthAttrs.retag(Asn1Codec.contextTag(2)).encodeTo(b);
        }

        b.clear();

        a_4.close();
        if (d != null) {
            d.close();
        }
    }

    @Override
    public ContentType getType() {
        return ContentType.AUTH_ENVELOPED_DATA;
    }
}
