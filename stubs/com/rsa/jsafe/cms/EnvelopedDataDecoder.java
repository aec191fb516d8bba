package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.ProviderContext;
import com.rsa.cryptoj.asn1.RecipientInfoCodec;
import com.rsa.cryptoj.asn1.RecipientInfoSet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): reads EnvelopedData. One
 * recipient's key recovers the content-encryption key before the content can be read.
 */
public abstract class EnvelopedDataDecoder extends Decoder {
    /** The originator and recipient information, filled by the decoder. */
    protected RecipientInfoSet recipientInfos;
    protected byte[] keyBytes;
    /** The unprotected attributes, once read. */
    protected com.rsa.jsafe.cert.Attribute[] authAttributes;

    protected EnvelopedDataDecoder(InputStream encoded, InputStream detached, ProviderContext context) throws IOException {
        super(encoded, detached, context);
        enter();
    }

    public RecipientInfo[] getRecipientInfos() {
        return recipientInfos.getRecipientInfos();
    }

    /** Recovers the content-encryption key with the recipient's key. */
    public void decryptContentEncryptionKey(RecipientInfo recipient, KeyContainer key) throws CMSException {
        keyBytes = ((RecipientInfoCodec) recipient).unwrapKey(key);
        recipientInfos.setKeyData(keyBytes);
    }
}
