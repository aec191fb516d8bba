/*
 * Decodes CMS EnvelopedData. The constructor reads the version, an optional [0] OriginatorInfo and
 * the RecipientInfos into recipientInfos, then the EncryptedContentInfo content type and
 * algorithm. It stops at [0] encryptedContent unless the content is detached.
 * getContentInputStream works only once recipientInfos reports it is initialized, and it decrypts
 * with the key data held there. Closing the content stream runs finishContent, which reads
 * optional [1] attributes, checks that the outer stream is exhausted, and in every case clears the
 * recipient data and keyBytes.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.EnvelopedDataDecoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class EnvelopedDataReader extends EnvelopedDataDecoder {
    private AlgorithmId algorithmIdentifier;
    /**
     * Set only for detached content. It stays null for embedded content, where the BER stream
     * holds the closer instead.
     */
    private Closeable contentCloser;

    public EnvelopedDataReader(final InputStream detachedContent, final InputStream outerStream, final ProviderContext providerContext) throws IOException {
        super(detachedContent, outerStream, providerContext);
        this.decodeHeader();
    }

    private void decodeHeader() throws IOException {
        try {
            // Created before any check, so the object exists even when decoding stops early.
            this.recipientInfos = new RecipientInfoSet();
            if (this.berInput.isConstructed() && this.berInput.getIdentifier() == 16) {
                if (this.berInput.next()) {
                    final IntegerValue version = (IntegerValue)Asn1Codec.decodeWith(IntegerType.INSTANCE, this.berInput);
                    // Versions above 4 are rejected.
                    if (version.toInt() <= 4) {
                        if (this.berInput.next()) {
                            // OriginatorInfo is optional and recognised by its [0] tag. When it is
                            // present, another element must follow for the RecipientInfos.
                            if (this.berInput.getIdentifier() == Asn1Codec.contextTag(0)) {
                                final DerNode originatorInfo = Asn1Codec.decodeWith(TypeRegistry.builtin.lookup("OriginatorInfo").tagged(Asn1Codec.contextTag(0)), this.berInput);
                                this.recipientInfos.parseOriginatorInfo(originatorInfo);
                                if (!this.berInput.next()) {
                                    throw new CMSException(missingElementMessage("CMSRecipientInfos"));
                                }
                            }
                            final DerNode recipientInfosNode = Asn1Codec.decodeNamed("CMSRecipientInfos", this.berInput);
                            this.recipientInfos.parseRecipientInfos(recipientInfosNode, this.providerContext);
                            if (this.berInput.next() && this.berInput.isConstructed() && this.berInput.getIdentifier() == 16) {
                                if (this.berInput.next()) {
                                    this.contentType = (ObjectIdentifier)Asn1Codec.decodeWith(Asn1Class.INSTANCE, this.berInput);
                                    if (this.berInput.next()) {
                                        final DerNode algorithmNode = Asn1Codec.decodeNamed("AlgorithmIdentifier", this.berInput);
                                        this.algorithmIdentifier = new AlgorithmId(algorithmNode);
                                        // Detached content has no encryptedContent element to
                                        // check. Otherwise the next element must carry [0], and
                                        // decoding stops there for the content stream.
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
                        throw new CMSException(missingElementMessage("OriginatorInfo or CMSRecipientInfos"));
                    }
                    throw new CMSException("Unable to decode: Unsupported EnvelopedData version " + version.toInt());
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

    private class ContentCloser implements Closeable {
        @Override
        public void close() throws IOException {
            finishContent();
        }
    }

    // Reads the trailing attributes and always clears the recipient data and key material.
    private void finishContent() throws IOException {
        try {
            // Inside the encryptedContent element nothing may follow the content.
            if (this.berInput.next()) {
                throw new CMSException();
            }
            // An element after EncryptedContentInfo can only be the authenticated attributes,
            // decoded as a set tagged [1]. Nothing may come after them.
            if (this.berInput.next()) {
                final DerNode constructedSet = Asn1Codec.decodeWith(TypeRegistry.builtin.lookup("AuthAttributes").tagged(Asn1Codec.contextTag(1)), this.berInput);
                this.authAttributes = CmsAttributes.fromEncoded(constructedSet);
                if (this.berInput.next()) {
                    throw new CMSException("Unexpected value.");
                }
            }
            if (this.outerStream.read() != -1) {
                throw new CMSException("Unexpected value.");
            }
            this.outerStream.close();
        }
        catch (Asn1Exception asn1Exception) {
            throw new CMSException("Could not decode data, invalid encoding encountered." + asn1Exception.getMessage());
        }
        finally {
            // This runs on success and on every error, so the recipient data and key bytes are
            // cleared once the content is finished.
            SecretCleaner.INSTANCE.clear(this.recipientInfos);
            SecretCleaner.INSTANCE.clear(this.keyBytes);
            this.keyBytes = null;
        }
    }

    @Override
    public InputStream getContentInputStream() throws IOException {
        if (this.contentStream != null) {
            return this.contentStream;
        }
        // The recipient set must report initialized; the error below ties this to calling
        // decryptSecretKey for a recipient.
        if (this.recipientInfos.isInitialized()) {
            InputStream inputStream;
            if (this.detachedContent != null) {
                inputStream = this.detachedContent;
                this.contentCloser = new ContentCloser();
            }
            else {
                // Only one layer holds the closer. For embedded content it is the BER stream, and
                // contentCloser stays null for the decrypting stream.
                inputStream = new IndefiniteLengthInputStream(this.berInput, new ContentCloser());
            }
            return this.contentStream = new CbcDecryptingInputStream(inputStream, this.algorithmIdentifier, this.recipientInfos.getKeyData(), this.contentCloser, this.providerContext);
        }
        throw new CMSException("The method decryptSecretKey for at least one recipient has to be invoked before getting the content stream.");
    }
}
