/*
 * Encodes CMS DigestedData as a stream. a() writes the header: an indefinite-length SEQUENCE, the
 * version, the digest AlgorithmIdentifier, and the opening of EncapsulatedContentInfo with the
 * content type. It then returns a stream that digests what the caller writes and either embeds it
 * under [0] or passes it to the detached output. Closing that stream runs ContentCloser, which
 * closes the open elements, appends the digest as an OCTET STRING and closes the outer output.
 * Calling a() again with the same content type returns the same stream; a different type throws.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentType;
import com.rsa.jsafe.cms.Encoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public class DigestedDataWriter extends Encoder {
    private final String digestAlgorithm;
    private final KnownOids digestImpl;
    private DigestingOutputStream digestingStream;
    private ObjectIdentifier contentType;

    private Closeable createContentCloser() {
        return new ContentCloser();
    }

    @Override
    protected OutputStream a(final ObjectIdentifier contentType) throws IOException {
        if (digestingStream != null) {
            if (contentType.equals(this.contentType)) {
                return digestingStream;
            }
            throw new CMSException("Content stream was already retrieved for contentType " + this.contentType.toString());
        }
        else {
            this.contentType = contentType;
            // A length of -1 opens an indefinite-length SEQUENCE (tag 16), which lets content of
            // unknown size be streamed.
            berEncoder.putLong(16, -1L);

            final ObjectIdentifier dataOID = CmsUtil.dataId;
            // Version 0 is used when the content type is id-data, and version 2 for any other
            // type.
            final CmsVersion hashInfoVersion = (contentType.equals(dataOID)) ? CmsVersion.V0 : CmsVersion.V2;
            hashInfoVersion.writeTo(berEncoder);
            new AlgorithmId(digestImpl).toAsn1().encodeTo(berEncoder);
            berEncoder.putLong(16, -1L);
            contentType.encodeTo(berEncoder);

            if (detachedOutput == null) {
                berEncoder.putLong(Asn1Codec.contextTag(0), -1L);
                final OutputStream out;
                if (contentType.equals(dataOID)) {
                    // id-data content goes through TaggedOutputStream; other content types go
                    // through WrappingOutputStream. Both are built with the same tag arguments and
                    // get the closer.
                    out = new TaggedOutputStream(4, 4, berEncoder, createContentCloser());
                }
                else {
                    out = new WrappingOutputStream(4, 4, berEncoder, createContentCloser());
                }
                // The closer sits on the inner stream here, so the digesting stream gets null and
                // finishing runs only once.
                this.digestingStream = new DigestingOutputStream(out, digestAlgorithm, null, providerContext);
            }
            else {
                this.digestingStream = new DigestingOutputStream(detachedOutput, digestAlgorithm, createContentCloser(), providerContext);
            }
            return this.digestingStream;
        }
    }

    public DigestedDataWriter(final OutputStream outerOutput, final OutputStream detachedOutput, final DigestParameters digestParameters, final ProviderContext providerContext) throws CMSException {
        super(outerOutput, detachedOutput, providerContext);
        digestAlgorithm = digestParameters.getDigestAlgorithm();
        // The algorithm name is resolved at construction, so an unsupported digest fails before
        // any output is written.
        digestImpl = AlgorithmRegistry.digestFromName(digestAlgorithm);
        if (digestImpl == null) {
            throw new CMSException("Unsupported digest algorithm: " + digestAlgorithm);
        }
    }

    @Override
    public ContentType getType() {
        return ContentType.DIGESTED_DATA;
    }

    // Closes the content and appends the computed digest as an OCTET STRING.
    private class ContentCloser implements Closeable {
        @Override
        public void close() throws IOException {
            // Each clear() call on berEncoder pairs with one of the putLong(..., -1) openings in
            // a(). In the detached case there is no [0] wrapper to clear, so the detached output
            // is closed instead.
            if (detachedOutput == null) {
                berEncoder.clear();
            }
            else {
                detachedOutput.close();
            }
            berEncoder.clear();

            final byte[] digest = digestingStream.getDigest(digestAlgorithm, false);
            // The digest is written as a primitive OCTET STRING (tag 4) after
            // EncapsulatedContentInfo, and the final clear() pairs with the outer SEQUENCE.
            berEncoder.putBytes(4, digest, 0, digest.length);
            berEncoder.clear();
            outerOutput.close();
        }

    }
}
