/*
 * Decodes CMS EncryptedData. The constructor reads the version, then the EncryptedContentInfo
 * content type and content-encryption AlgorithmIdentifier. It stops at the [0] encryptedContent
 * element unless the content is detached. getContentInputStream builds, on first call, a CBC
 * decrypting stream over the embedded or detached ciphertext, keyed from secretKey. Closing that
 * stream runs finishContent, which reads optional [1] authenticated attributes and checks that the
 * outer stream is exhausted.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.EncryptedDataDecoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedDataReader extends EncryptedDataDecoder {
    private AlgorithmId algorithmIdentifier;

    public EncryptedDataReader(final InputStream detachedContent, final InputStream outerStream, final ProviderContext providerContext) throws IOException {
        super(detachedContent, outerStream, providerContext);
        this.decodeHeader();
    }

    private void decodeHeader() throws IOException {
        try {
            if (this.berInput.isConstructed() && this.berInput.getIdentifier() == 16) {
                if (this.berInput.next()) {
                    final IntegerValue version = (IntegerValue)Asn1Codec.decodeWith(IntegerType.INSTANCE, this.berInput);
                    // Versions above 2 are rejected.
                    if (version.toInt() > 2) {
                        throw new CMSException("Unable to decode: Unsupported EncryptedData version " + version.toInt());
                    }
                    if (this.berInput.next() && this.berInput.isConstructed() && this.berInput.getIdentifier() == 16) {
                        if (this.berInput.next()) {
                            this.contentType = (ObjectIdentifier)Asn1Codec.decodeWith(Asn1Class.INSTANCE, this.berInput);
                            if (this.berInput.next()) {
                                final DerNode algorithmNode = Asn1Codec.decodeNamed("AlgorithmIdentifier", this.berInput);
                                this.algorithmIdentifier = new AlgorithmId(algorithmNode);
                                // Detached content has no encryptedContent element to check.
                                // Otherwise the next element must carry the [0] tag, and decoding
                                // stops there so the content stream can read it.
                                if (this.detachedContent != null || (this.berInput.next() && this.berInput.getIdentifier() == Asn1Codec.contextTag(0))) {
                                    return;
                                }
                                throw new CMSException(missingElementMessage("EncryptedContentInfo: encryptedContent"));
                            }
                            else {
                                throw new CMSException(missingElementMessage("EncryptedContentInfo: ContentEncryptionAlgorithm"));
                            }
                        }
                        else {
                            throw new CMSException(missingElementMessage("EncryptedContentInfo: ContentType"));
                        }
                    }
                    throw new CMSException(missingElementMessage("EncryptedContentInfo Sequence"));
                }
                throw new CMSException(missingElementMessage("version"));
            }
            else {
                throw new CMSException(missingElementMessage("Sequence tag"));
            }
        }
        catch (Asn1Exception asn1Exception) {
            throw new CMSException("Could not decode data, invalid encoding encountered." + asn1Exception.getMessage());
        }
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

    // Reads the optional authenticated attributes that follow the encrypted content.
    private void finishContent() throws IOException, CMSException {
        try {
            // Inside the encryptedContent element nothing may follow the content, so another
            // element here is an error; the CMSException carries no message.
            if (this.berInput.next()) {
                throw new CMSException();
            }
            // An element after EncryptedContentInfo can only be the authenticated attributes,
            // decoded as a set tagged [1]. Nothing may come after them.
            if (this.berInput.next()) {
                final DerNode constructedSet = Asn1Codec.decodeWith(TypeRegistry.builtin.lookup("AuthAttributes").tagged(Asn1Codec.contextTag(1)), this.berInput);
                this.authAttributes = CmsAttributes.fromEncoded(constructedSet);
                if (this.berInput.next()) {
                    throw new CMSException();
                }
            }
            // A byte left on the outer stream after the structure is an error, checked before the
            // outer stream is closed.
            if (this.outerStream.read() != -1) {
                throw new CMSException("Unexpected value.");
            }
            this.outerStream.close();
        }
        catch (Asn1Exception asn1Exception) {
            throw new CMSException("Could not decode data, invalid encoding encountered." + asn1Exception.getMessage());
        }
    }

    @Override
    public InputStream getContentInputStream() throws IOException {
        // The stream is created once, and later calls return the same object.
        if (this.contentStream != null) {
            return this.contentStream;
        }
        InputStream inputStream;
        Closeable closer;
        // Only one layer holds the closer. For detached input it is the decrypting stream; for
        // embedded input it is the BER stream, and the decrypting stream gets null.
        if (this.detachedContent != null) {
            inputStream = this.detachedContent;
            closer = this.createContentCloser();
        }
        else {
            closer = null;
            inputStream = new IndefiniteLengthInputStream(this.berInput, this.createContentCloser());
        }
        // secretKey is dereferenced here, so a key must be supplied to the decoder before this
        // call.
        return this.contentStream = new CbcDecryptingInputStream(inputStream, this.algorithmIdentifier, this.secretKey.getEncoded(), closer, this.providerContext);
    }
}
