/*
 * Encodes CMS EncryptedData. a() creates a CBC encrypting stream and writes the header: an
 * indefinite-length SEQUENCE, the version, and EncryptedContentInfo with the content type and
 * encryption AlgorithmIdentifier. It then points the cipher stream at a [0] wrapper inside the
 * encoding or at the detached output. Closing the content stream reaches finishContent, which
 * closes the open elements, writes any [1] authenticated attributes and closes the outputs.
 * Calling a() again with the same content type returns the same stream; a different type throws.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.Attribute;
import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentType;
import com.rsa.jsafe.cms.Encoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.SecretKey;

public class EncryptedDataWriter extends Encoder {
    private CbcEncryptingOutputStream cipherStream;
    private final SecretKey key;
    private final String encryptionAlgorithm;
    private final Attribute[] authAttributes;
    private final SecureRandom random;
    private ObjectIdentifier contentType;

    /**
     * Returns null for a null array; finishContent only calls this with a non-empty array.
     */
    private DerNode encodeAuthAttributes(final Attribute[] authAttributes) {
        if (authAttributes == null) {
            return null;
        }
        return Asn1Codec.fromNamedObject("AuthAttributes", CmsAttributes.toEncodedArray(authAttributes));
    }

    private Closeable createContentCloser() {

        class ContentCloser implements Closeable {
            @Override
            public void close() throws IOException {
                finishContent();
            }
        }

        return new ContentCloser();
    }

    @Override
    protected OutputStream a(final ObjectIdentifier contentType) throws IOException {
        if (this.cipherStream != null) {
            if (contentType.equals(this.contentType)) {
                return this.cipherStream;
            }
            throw new CMSException("Content stream was already retrieved for contentType " + this.contentType.toString());
        }
        else {
            this.contentType = contentType;
            // The cipher stream holds the closer only for detached output. For embedded content
            // the [0] wrapper stream holds it, so finishing runs once either way.
            Closeable closer = null;
            if (this.detachedOutput != null) {
                closer = this.createContentCloser();
            }
            // The cipher stream is built before the header because buildEncryptionAlgorithm reads
            // its algorithm identifier and parameter spec. Its output is attached later, with
            // setOutputStream.
            this.cipherStream = new CbcEncryptingOutputStream(this.encryptionAlgorithm, this.key, closer, this.random, this.providerContext);
            this.berEncoder.putLong(16, -1L);
            // Version 2 is chosen when authenticated attributes are present, and version 0
            // otherwise.
            this.selectContentInfoVersion().writeTo(this.berEncoder);
            this.berEncoder.putLong(16, -1L);
            contentType.encodeTo(this.berEncoder);
            this.buildEncryptionAlgorithm().encodeTo(this.berEncoder);
            OutputStream out = this.detachedOutput;
            if (out == null) {
                if (contentType.equals(CmsUtil.dataId)) {
                    // id-data content is tagged [0] around OCTET STRING data through
                    // TaggedOutputStream; other content types go through WrappingOutputStream with
                    // the same tags.
                    out = new TaggedOutputStream(Asn1Codec.contextTag(0), 4, this.berEncoder, this.createContentCloser());
                }
                else {
                    out = new WrappingOutputStream(Asn1Codec.contextTag(0), 4, this.berEncoder, this.createContentCloser());
                }
            }
            // The output is attached only after the header is written, so ciphertext follows the
            // AlgorithmIdentifier in the encoding.
            this.cipherStream.setOutputStream(out);
            return this.cipherStream;
        }
    }

    public EncryptedDataWriter(final OutputStream outerOutput, final OutputStream detachedOutput, final EncryptionParameters encryptionParameters, final ProviderContext providerContext) {
        super(outerOutput, detachedOutput, providerContext);
        this.encryptionAlgorithm = encryptionParameters.getEncryptionAlgorithm();
        this.key = encryptionParameters.getKey();
        this.authAttributes = encryptionParameters.getAuthAttributes();
        // The supplied SecureRandom may be null; randomOrDefault decides which random the cipher
        // stream receives.
        this.random = CmsUtil.randomOrDefault(encryptionParameters.getRandom(), providerContext);
    }

    // Ends the encrypted content and writes the optional authenticated attributes.
    private void finishContent() throws IOException {
        this.berEncoder.clear();
        // Attributes are written with implicit tag [1] after the encrypted content. Null
        // or empty attributes write nothing.
        if (this.authAttributes != null && this.authAttributes.length != 0) {
            this.encodeAuthAttributes(this.authAttributes).withImplicitTag(Asn1Codec.contextTag(1)).encodeTo(this.berEncoder);
        }
        this.berEncoder.clear();
        // The outer output is closed before the detached output, which is closed only when one was
        // given.
        this.outerOutput.close();
        if (this.detachedOutput != null) {
            this.detachedOutput.close();
        }
    }

    private DerNode buildEncryptionAlgorithm() {
        return CipherAlgorithms.encodeAlgorithmIdentifier(this.cipherStream.getAlgorithmIdentifier(), this.cipherStream.getParameterSpec(), null);
    }

    private CmsVersion selectContentInfoVersion() {
        if (this.authAttributes != null && this.authAttributes.length != 0) {
            return CmsVersion.V2;
        }
        return CmsVersion.V0;
    }

    @Override
    public ContentType getType() {
        return ContentType.ENCRYPTED_DATA;
    }
}
