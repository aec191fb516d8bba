/*
 * Decodes a CMS DigestedData stream. The constructor reads the SEQUENCE header: version, digest
 * AlgorithmIdentifier, and the start of EncapsulatedContentInfo with its content type. It then
 * sets up a content stream that digests bytes as the caller reads them, taken from the embedded
 * [0] content or from the detached stream. Closing that content stream runs ContentCloser, which
 * calls finishContent to read the trailing digest OCTET STRING and check that nothing follows.
 * verify compares that stored digest with the one computed by the content stream.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.DigestedDataDecoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class DigestedDataReader extends DigestedDataDecoder {
    private static final String INVALID_DATA_MESSAGE = "DigestedData contained invalid data.";
    /**
     * Filled only by finishContent, so it stays null until the content stream has been closed.
     */
    private byte[] digestValue;
    private String digestAlgorithm;

    public DigestedDataReader(final InputStream detachedContent, final InputStream outerStream, final ProviderContext providerContext) throws IOException {
        super(detachedContent, outerStream, providerContext);
        this.decodeHeader();
    }

    private void decodeHeader() throws IOException {
        try {
            // 16 is the SEQUENCE tag number. The top-level element must be a constructed SEQUENCE.
            if (this.berInput.isConstructed() && this.berInput.getIdentifier() == 16) {
                if (this.berInput.next()) {
                    final IntegerValue version = (IntegerValue)Asn1Codec.decodeWith(IntegerType.INSTANCE, this.berInput);
                    // Versions above 2 are rejected. Lower values, including negative ones, are
                    // accepted.
                    if (version.toInt() > 2) {
                        throw new CMSException("Unable to decode: Unsupported DigestedData version " + version.toInt());
                    }
                    if (this.berInput.next()) {
                        final DerNode digestAlgorithmId = Asn1Codec.decodeNamed("AlgorithmIdentifier", this.berInput);
                        // The name is kept because it is needed twice: to create the digesting
                        // stream and, in verify, to fetch the computed digest.
                        this.digestAlgorithm = new AlgorithmId(digestAlgorithmId).getName();
                        // EncapsulatedContentInfo must be a constructed SEQUENCE that follows the
                        // algorithm identifier.
                        if (this.berInput.next() && this.berInput.isConstructed() && this.berInput.getIdentifier() == 16) {
                            if (this.berInput.next()) {
                                this.contentType = (ObjectIdentifier)Asn1Codec.decodeWith(Asn1Class.INSTANCE, this.berInput);
                                this.createContentStream();
                            }
                            else {
                                throw new CMSException(missingElementMessage("EncapsulatedContentInfo: ContentType"));
                            }
                        }
                        else {
                            throw new CMSException(missingElementMessage("Encapsulated Content Info"));
                        }
                    }
                    else {
                        throw new CMSException(missingElementMessage("Digest Algorithm Identifier"));
                    }
                }
                else {
                    throw new CMSException(missingElementMessage("version"));
                }
            }
            else {
                throw new CMSException(missingElementMessage("Sequence tag"));
            }
        }
        catch (Asn1Exception asn1Exception) {
            // The ASN.1 error message is appended directly, with no separator, to the CMS message.
            throw new CMSException("Could not decode data, invalid encoding encountered." + asn1Exception.getMessage());
        }
    }

    private void createContentStream() throws IOException {
        if (this.detachedContent == null) {
            // Embedded content must be wrapped in an explicit [0]. The second next() moves inside
            // that wrapper to the content itself.
            if (!this.berInput.next() || this.berInput.getIdentifier() != Asn1Codec.contextTag(0)) {
                throw new CMSException("DigestedData contained invalid data.");
            }
            if (!this.berInput.next()) {
                throw new CMSException("DigestedData contained invalid data.");
            }
            // For embedded content the closer is attached to the inner BER stream and the
            // digesting stream gets null. For detached content the digesting stream holds the
            // closer. Either way there is exactly one closer.
            final IndefiniteLengthInputStream inputStream = new IndefiniteLengthInputStream(this.berInput, this.createContentCloser());
            this.contentStream = new DigestingInputStream(inputStream, this.digestAlgorithm, null, this.providerContext);
        }
        else {
            this.contentStream = new DigestingInputStream(this.detachedContent, this.digestAlgorithm, this.createContentCloser(), this.providerContext);
        }
    }

    // Reads the trailing digest OCTET STRING once the content has been consumed.
    private void finishContent() throws IOException {
        try {
            // For embedded content, no further element may follow the content inside its wrapper.
            // The next check applies to the enclosing EncapsulatedContentInfo.
            if (this.detachedContent == null && this.berInput.next()) {
                throw new CMSException("DigestedData contained invalid data.");
            }
            if (this.berInput.next()) {
                throw new CMSException("DigestedData contained invalid data.");
            }
            // The digest must be a primitive OCTET STRING (tag 4), and it must be the last
            // element.
            if (this.berInput.next() && !this.berInput.isConstructed() && this.berInput.getIdentifier() == 4) {
                this.digestValue = this.berInput.readContent();
                if (this.berInput.next()) {
                    throw new CMSException("DigestedData contained invalid data.");
                }
                // Any byte left on the outer stream after the DigestedData is treated as an error
                // before the outer stream is closed.
                if (this.outerStream.read() != -1) {
                    throw new CMSException("Unexpected value.");
                }
                this.outerStream.close();
            }
            else {
                throw new CMSException("DigestedData contained invalid data.");
            }
        }
        catch (Asn1Exception asn1Exception) {
            throw new CMSException("Could not decode data, invalid encoding encountered." + asn1Exception.getMessage());
        }
    }

    private Closeable createContentCloser() {

        // The local class lets the closing of the content stream call finishContent on this
        // reader.
        class ContentCloser implements Closeable {
            @Override
            public void close() throws IOException {
                finishContent();
            }
        }

        return new ContentCloser();
    }

    @Override
    public boolean verify() throws CMSException {
        if (!this.contentStream.isClosed()) {
            // Arrays.equals returns false when digestValue is still null and the computed digest
            // is not null.
            return Arrays.equals(this.digestValue, ((DigestingInputStream)this.contentStream).getDigest(this.digestAlgorithm));
        }
        throw new CMSException("The content stream has not been closed and the entire encapsulated content might not have been read. Cannot invoke verify method unless the entire content has been consumed and the content stream is closed");
    }
}
