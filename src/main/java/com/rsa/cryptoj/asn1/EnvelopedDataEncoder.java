package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentType;
import com.rsa.jsafe.cms.EncoderWithCEK;
import com.rsa.jsafe.cms.PasswordRecipientInfo;
import com.rsa.jsafe.cms.RecipientInfo;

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
 * The EnvelopedDataEncoder transforms the input content into an ASN.1
 * encoded CMS EnvelopedData structure.
 * 
 */
public class EnvelopedDataEncoder extends EncoderWithCEK {
    /**
     * Stays null until the first getContentStream call and doubles as the "stream already handed
     * out" flag.
     */
    private CbcEncryptingOutputStream contentEncryptor;
    private ObjectIdentifier contentType;
    private final RecipientInfo[] recipientInfos;
    private final String algorithm;
    private final Attribute[] attributes;
    private final int keySize;
    private final SecureRandom random;
    private final Collection<? extends Certificate> certificates;

    private final Collection<? extends CRL> crls;

    /**
     * Returns null for null input; finish() only calls this after its own null check, so the
     * result is never null there.
     */
    private DerNode buildAuthAttributes(Attribute[] attributes) {
        if (attributes == null) {
            return null;
        }
        return Asn1Codec.fromNamedObject("AuthAttributes", CmsAttributes.toEncodedArray(attributes));
    }

    /**
     * Creates a Closeable object that simply calls
     * {@link EnvelopedDataEncoder#finish()}
     * 
     * @return the Closeable
     */
    private Closeable createCloseable() {
        return new Closeable() {
            @Override
            public void close() throws IOException {
                finish();
            }
        };
    }

    /**
     * Returns an OutputStream that can be used by the client to write the
     * content (not the EnvelopedData ASN) of the encoded data.
     * 
     * @param ct
     *            The content type of the data that will be written to the
     *            content stream.
     * @return the stream that must be used by the client to write the content
     *         (not the EnvelopedData ASN) of the encoded data.
     * @throws IOException
     *             if the stream was already retrieved for another content
     *             type, or if writing the ASN.1 data fails.
     */
    @Override
    protected OutputStream a(final ObjectIdentifier ct) throws IOException {
        // A repeat call with the same content type returns the same encrypting stream. A different
        // type throws, because the header has already been written.
        if (contentEncryptor != null) {
            if (!ct.equals(contentType)) {
                throw new CMSException("Content stream was already retrieved" + " for contentType " + contentType.toString());
            }
            return contentEncryptor;
        }
        contentType = ct;
        OutputStream outputStream;
        // Exactly one finish() callback is attached. When the content is detached it goes to the
        // encryptor; otherwise it goes to the tagged stream built below.
        final Closeable cs = (detachedStream != null) ? createCloseable() : null;
        contentEncryptor = new CbcEncryptingOutputStream(algorithm, keySize, cs, random, providerContext);
        // Opens the EnvelopedData SEQUENCE (0x10) with length -1. The second writeEndOfContents in
        // finish() closes it.
        encoder.writeHeader(0x10, -1);
        // version
        createVersion().encode(encoder);
        // With no CertStore, both collections are null and [0] is omitted.
        DerNode originatorInfo = EnvelopedDataBase.buildOriginatorInfo(certificates, crls);
        if (originatorInfo != null) {
            originatorInfo.withTag(Asn1Codec.contextTag(0)).encode(encoder);
        }
        SecretKey cek = contentEncryptor.getKey();
        // RecipientInfos
        contentEncryptionKey = cek.getEncoded();
        DerNode recipientInfos = EnvelopedDataBase.buildRecipientInfos(this.recipientInfos, cek, algorithm, keySize, random, providerContext);
        // Runs before the recipientInfos are written, so a mismatch stops encoding before they
        // reach the output.
        checkRecipientInfoEncryptionLengths(recipientInfos, keySize);
        recipientInfos.encode(encoder);
        // encrypted content info begins here
        encoder.writeHeader(0x10, -1);
        ct.encode(encoder);
        createContentInfo().encode(encoder);
        // Detached content goes only to detachedStream. Otherwise the ciphertext is embedded under
        // [0] with OCTET STRING (0x04) chunks, using a different stream class for the data type
        // than for other types.
        outputStream = (detachedStream != null) ? detachedStream : (ct.equals(CmsUtil.dataId))
            ? new TaggedOutputStream(Asn1Codec.contextTag(0), 0x04, encoder, createCloseable())
            : new WrappingOutputStream(Asn1Codec.contextTag(0), 0x04, encoder, createCloseable());
        contentEncryptor.setOutputStream(outputStream);
        return contentEncryptor;
    }

    /**
     * Check whether the RecipientInfo structures contain a reasonable encoded
     * encryption algorithm for the (expected) key length
     * 
     * @param recipientInfos
     * @param keySize
     * @throws IOException
     */
    private void checkRecipientInfoEncryptionLengths(DerNode recipientInfos, int keySize) throws IOException {
        // Only the first recipient that has a dataEncapsulationMechanism is checked; the return
        // below ends the loop. Recipients with no such field are skipped. An Asn1Exception ends
        // the check without an error.
        String kekAlgorithm;
        try {
            for (int i = 0; i < recipientInfos.size(); i++) {
                DerNode ri = recipientInfos.getElement(i).getElement(2);
                ri = ri.getElement(1);
                if (ri == null) {
                    continue;
                }
                DerNode dataEncapMech = ri.getField("dataEncapsulationMechanism");
                if (dataEncapMech != null) {
                    kekAlgorithm = dataEncapMech.getField("algorithm").toString();
                } else {
                    kekAlgorithm = null;
                }

                if (kekAlgorithm == null) {
                    continue;
                }

                // the first key wrapping algorithm found must match the key size
                if (!(keySize == 128 && (KnownOids.CAMELLIA128_WRAP.toString().equals(kekAlgorithm)
                    || KnownOids.AES128_WRAP_PAD.toString().equals(kekAlgorithm)
                    || KnownOids.AES128_WRAP.toString().equals(kekAlgorithm)))
                    && !(keySize == 192 && (KnownOids.CAMELLIA192_WRAP.toString().equals(kekAlgorithm)
                    || KnownOids.AES192_WRAP_PAD.toString().equals(kekAlgorithm)
                    || KnownOids.AES192_WRAP.toString().equals(kekAlgorithm)))
                    && !(keySize == 256 && (KnownOids.CAMELLIA256_WRAP.toString().equals(kekAlgorithm)
                    || KnownOids.AES256_WRAP_PAD.toString().equals(kekAlgorithm)
                    || KnownOids.AES256_WRAP.toString().equals(kekAlgorithm)))) {
                    // For example, keySize 128 with an AES256 wrap OID throws. Any keySize other
                    // than 128, 192 or 256 throws as soon as a wrap algorithm is found.
                    throw new IOException("Invalid key length supplied for key wrapping algorithm "
                        + kekAlgorithm);
                }
                return;
            }
        } catch (Asn1Exception ae) {
        }
    }

    /**
     * Constructs a new instance of EnvelopedDataEncoder
     * 
     * @param content
     *            output stream passed on to the superclass.
     * @param cms
     *            optional output stream passed on to the superclass.
     * @param parameters
     *            encoding parameters for this object. These specify many of the
     *            operational parameters of this encoder.
     * @param p
     *            provider context to use
     * @throws CMSException
     *             if a non-zero keySize below 40 is specified
     */
    public EnvelopedDataEncoder(OutputStream content, OutputStream cms, EnvelopeParameters parameters, ProviderContext p) throws CMSException {
        super(content, cms, p);
        keySize = parameters.getKeySize();
        // Zero passes; any value from 1 to 39, and every negative value, is rejected.
        if (keySize != 0 && keySize < 40) {
            throw new CMSException("The minimum key size is 40 bits");
        }
        recipientInfos = parameters.getRecipientInfos();
        algorithm = parameters.getEncryptionAlgorithm();
        attributes = parameters.getAttributes();
        // Falls back to a default generator when the parameters carry none.
        random = CmsUtil.randomOrDefault(parameters.getRandom(), p);
        final CertStore certStore = parameters.getCertStore();
        if (certStore != null) {
            try {
                // A null selector returns every certificate, and an empty X509CRLSelector matches
                // every CRL.
                certificates = certStore.getCertificates(null);
                crls = certStore.getCRLs(new X509CRLSelector());
            } catch (CertStoreException e) {
                // Turned into an unchecked exception that carries only the message.
                throw new IllegalArgumentException("Could not read certificate store: " + e.getMessage());
            }
        } else {
            certificates = null;
            crls = null;
        }
    }

    /**
     * Completes writing of the ASN.1 data for this object. The attributes are
     * written, if present, and the output streams are closed. The content
     * encryption key bytes are wiped afterwards.
     * 
     * @throws IOException
     *             if writing or closing fails
     */
    private void finish() throws IOException {
        // The order is fixed: close EncryptedContentInfo, write the [1] attributes, then close
        // EnvelopedData. Attributes written before the first end-of-contents would land inside
        // EncryptedContentInfo.
        try {
            encoder.writeEndOfContents();
            final Attribute[] auths = attributes;
            if (auths != null) {
                buildAuthAttributes(auths).withTag(Asn1Codec.contextTag(1)).encode(encoder);
            }
            encoder.writeEndOfContents();
            encodedOutput.close();
            if (detachedStream != null) {
                detachedStream.close();
            }
        } finally {
            // Runs whether or not writing and closing succeeded.
            SensitiveWiper.INSTANCE.wipe(contentEncryptionKey);
            contentEncryptionKey = null;
        }
    }

    private DerNode createContentInfo() {
        return CipherAlgorithms.encodeAlgorithmIdentifier(contentEncryptor.getAlgorithmIdentifier(),
            contentEncryptor.getParameterSpec(), null);
    }

    /**
     * A password recipient selects V3 ahead of everything else. V2 needs originator data or
     * attributes. Anything else gets V0.
     */
    private IntegerValue createVersion() {
        for (final RecipientInfo ri : recipientInfos) {
            if (ri instanceof PasswordRecipientInfo) {
                return new IntegerValue(CmsVersion.V3.intValue());
            }
        }
        if ((certificates != null || crls != null) || attributes != null) {
            return new IntegerValue(CmsVersion.V2.intValue());
        }
        return new IntegerValue(CmsVersion.V0.intValue());
    }

    @Override
    public ContentType getType() {
        return ContentType.ENVELOPED_DATA;
    }
}
