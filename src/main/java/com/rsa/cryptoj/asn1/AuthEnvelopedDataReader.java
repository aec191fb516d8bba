/*
 * Decodes a CMS AuthEnvelopedData structure. The constructor parses the header through the
 * EncryptedContentInfo start. In buffered mode it then reads all encrypted content into memory and
 * parses the trailer (auth attributes, MAC, unauth attributes) at once, so the tag and attributes
 * are known when the decrypting stream is built. Detached GCM content is not buffered:
 * getContentInputStream parses the trailer first and then decrypts straight from f. A recipient
 * key must be decrypted (a_4 initialized) before getContentInputStream, and verify reports the tag
 * check of the stream it returned.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.AuthEnvelopedDataDecoder;
import com.rsa.jsafe.cms.CMSException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class AuthEnvelopedDataReader extends AuthEnvelopedDataDecoder {

    /**
     * Holds the whole ciphertext in buffered mode; stays null otherwise.
     */
    private ByteArrayInputStream bufferedContent;
    /**
     * Byte count of the buffered ciphertext; stays 0 when nothing is buffered.
     */
    private int contentLength;
    /**
     * Parsed contentEncryptionAlgorithm; its name decides whether detached content is streamed.
     */
    private AlgorithmId algorithm;
    private Closeable contentCloseable;
    /**
     * Tag octets read from the trailer and handed to the decrypting stream.
     */
    private byte[] macValue;

    /* Buffering is skipped for detached content encrypted with GCM */
    private boolean buffered = true;
    /**
     * True when a detached content stream was passed to the constructor.
     */
    private boolean detached = false;


    /**
     * Parsing starts here, so a malformed header makes construction fail.
     */
    public AuthEnvelopedDataReader(InputStream data, InputStream detached, ProviderContext context) throws IOException {
        super(data, detached, context);
        if (detached != null) {
            this.detached = true;
        }
        parseHeader();
    }

    /**
     * Returns the cached buffer after the first call and null when buffering is off. Reads f when
     * detached, else the inline [0] content of d, in 1024-byte chunks; for example 2500 bytes are
     * read as 1024, 1024 and 452, giving contentLength 2500.
     */
    private InputStream bufferContent() throws IOException {
        if (bufferedContent != null) {
            return bufferedContent;
        }
        if (buffered) {
            Closeable closeable = new Closeable() {
                @Override
                public void close() throws IOException {
                }
            };
            InputStream in = f; // null unless detached
            if (in == null) {
                in = new IndefiniteLengthInputStream(d, closeable);
            } else {
                contentCloseable = closeable;
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] buf = new byte[1024];

            int bytesRead = 0;

            while ((bytesRead = in.read(buf)) != -1) {
                bos.write(buf, 0, bytesRead);
            }
            in.close();
            // A buffer from ByteBuffer.wrap is array-backed, so hasArray holds and the full array
            // is used.
            ByteBuffer byteBuffer = ByteBuffer.wrap(bos.toByteArray());
            if (byteBuffer.hasArray()) {
                bufferedContent = new ByteArrayInputStream(byteBuffer.array());
                contentLength = byteBuffer.array().length;
            }
        }
        return bufferedContent;
    }


    /**
     * Versions above 0 are rejected, matching the encoder, which writes 0.
     */
    private void parseHeader() throws IOException {
        a_4 = new AuthAttributes();
        try {
            // AuthEnvelopedData ::= SEQUENCE {
            if (!d.isConstructed() || d.currentTag() != 16) {
                throw new CMSException(a("AuthEnvelopedData Sequence tag"));
            }
            //   version CMSVersion,
            if (!d.next()) {
                throw new CMSException(a("version"));
            }
            IntegerValue version = null;

            version = (IntegerValue) Asn1Codec.decodeWith(IntegerType.INSTANCE, d);
            if (version.toInt() > 0) {
                throw new CMSException(
                        "Unable to decode: Unsupported AuthEnvelopedData version " + version.toInt());
            }

            //	originatorInfo [0] IMPLICIT OriginatorInfo OPTIONAL,
            if (!d.next()) {
                throw new CMSException(a("OriginatorInfo or CMSRecipientInfos"));
            }
            // originatorInfo is optional; when present, one more element must follow for the
            // recipient infos.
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

            //  encryptedContentInfo EncryptedContentInfo,
            if (!d.next() || !d.isConstructed() || d.currentTag() != 16) {
                throw new CMSException(a("AuthEnvelopedData - EncryptedContentInfo Sequence tag"));
            }
            // contentType ContentType,

            if (!d.next()) {
                throw new CMSException(a("EncapsulatedContentInfo - ContentType"));
            }
            // The content type kept in g is checked in parseTrailer to decide whether auth
            // attributes are required.
            g = (ObjectIdentifier) Asn1Codec.decodeWith(Asn1Class.INSTANCE, d);

            //    contentEncryptionAlgorithm ContentEncryptionAlgorithm
            if (!d.next()) {
                throw new CMSException(a("EncryptedContentInfo: ContentEncryptionAlgorithm"));
            }

            DerNode algId = Asn1Codec.decodeNamed("AlgorithmIdentifier", d);

            algorithm = new AlgorithmId(algId);

            // If detached and the authenticated encryption algorithm used is AES/GCM then
            // buffering will be avoided.
            if(algorithm.getName().toUpperCase().contains("GCM".toUpperCase()) && this.detached) {
                buffered = false;
            }

            // encryptedContent [0] IMPLICIT EncryptedContent OPTIONAL }
            if (f == null) {
                if (!d.next() || d.currentTag() != Asn1Codec.contextTag(0)) {
                    throw new CMSException(a("EncryptedContentInfo: encryptedContent"));
                }
            }

            // The content must be fully read before the trailer, since the trailer follows it in
            // the encoding.
            if(buffered) {
                bufferContent();
                parseTrailer();
            }

        } catch (Asn1Exception e) {
            throw new CMSException(
                    "Could not decode data, invalid encoding encountered." + e.getMessage());
        }
    }

    /**
     * Reads the trailer fields in order: optional [1] auth attributes, MAC, optional [2] unauth
     * attributes, then requires c to be at end of input.
     */
    private void parseTrailer() throws IOException {
        try {
            //
            // This is the implementation of
            //
            // attrs [1] IMPLICIT AuthAttributes OPTIONAL,
            //   mac MessageAuthenticationCode,
            //   unauthAttrs [2] IMPLICIT UnauthAttributes OPTIONAL }
            //

            if (d.next()) {
                throw new CMSException();
            }
            if (!d.next()) {
                throw new CMSException("Unexpected value.");
            }

            boolean isPresent = false;

            if (d.currentTag() == Asn1Codec.contextTag(1)) {
                isPresent = true;
            }
            // Non-data content must carry auth attributes; data content may omit them.
            if (!g.equals(CmsUtil.dataId) && !isPresent) {
                throw new CMSException(a("Auth attributes"));
            }
            if (isPresent) {
                AnyValue authAttrsEncoded = (AnyValue) Asn1Codec.decodeWith(Asn1Universal.INSTANCE, d);
                DerNode authAttrs = Asn1Codec.decodeBytes(
                        TypeRegistry.builtin.lookup("AuthAttributes").withTag(Asn1Codec.contextTag(1)),
                        authAttrsEncoded.getEncoded());

                // Both the decoded node and the raw bytes are passed, so the attributes can be
                // checked against the exact bytes received.
                a_4.parseAttributes(authAttrs, authAttrsEncoded.toByteArray());

                d.next();
            }
            // The MAC must be an OCTET STRING, whether or not attributes came before it.
            if (d.currentTag() != OctetStringType.INSTANCE.tagNumber()) {
                throw new CMSException(a("Message Authentication Code "));
            }

            macValue = d.readOctets();
            if(!buffered && !detached) {
                ((CmsDecryptingInputStream) h_3).setTag(macValue);
            }

            // Any element after the MAC is read as [2] unauth attributes and stored in b; nothing
            // may follow it.
            if (d.next()) {
                b = CmsAttributes.fromEncoded(
                        Asn1Codec.decodeWith(
                                TypeRegistry.builtin.lookup("AuthAttributes").withTag(Asn1Codec.contextTag(2)), d));

                if (d.next()) {
                    throw new CMSException(
                            "Authenticated Enveloped Data End Sequence tag missing");
                }
            }

            // Extra bytes after the structure make decoding fail.
            if (c.read() != -1) {
                throw new CMSException("Unexpected value.");
            }
            if(!buffered && !detached) {
                closeAndRelease();

            }

        } catch (Asn1Exception e) {
            throw new CMSException(
                    "Could not decode data, invalid encoding encountered." + e.getMessage());
        }
    }

    /**
     * The finally block wipes a_4 even when closing c fails.
     */
    private void closeAndRelease() throws IOException{
        try {
            c.close();
        } catch (Asn1Exception e) {
            throw new CMSException(
                    "Could not decode data, invalid encoding encountered." + e.getMessage());
        } finally {
            SensitiveKeyData.wiper.wipe(a_4);
        }
    }

    /**
     * Returns the cached stream on later calls. Throws until a recipient key has been decrypted.
     * Closing either returned stream runs closeAndRelease.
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

        if (buffered) {
            Closeable closeable = new Closeable() {
                @Override
                public void close() throws IOException {
                    closeAndRelease();
                }
            };
            CmsDecryptingInputStream in = new CmsDecryptingInputStream(bufferedContent, contentLength,
                    a_4.getEncoded2(), macValue,
                    algorithm, a_4.getKeyData(),
                    g, closeable, e_3);

            h_3 = in;
            return h_3;
        } else {
            Closeable closeable = new Closeable() {
                @Override
                public void close() throws IOException {
                    closeAndRelease();
                }
            };

            InputStream in = f;
            contentCloseable = closeable;

            // For detached content the trailer sits in the main encoding, so it can be read before
            // the content, making macValue available to the stream.
            parseTrailer();

            CmsDecryptingInputStream stream = new CmsDecryptingInputStream(in, algorithm, contentLength,
                    a_4.getEncoded2(), macValue,
                    a_4.getKeyData(),
                    g, contentCloseable, e_3);

            h_3 = stream;
            return h_3;
        }
    }

    @Override
    public boolean verify() throws CMSException {
        if (h_3 == null) {
            throw new CMSException(
                    "The content stream has not been created yet. To create it call getContentInputStream().");
        }
        if (h_3.isClosed()) {
            throw new CMSException("The content stream has not been closed and the entire encapsulated content might " +
                    "not have been read. Can't invoke verify method unless the entire content has been consumed and the content stream is closed");
        }

        return ((CmsDecryptingInputStream)h_3).isTagValid();
    }
}
