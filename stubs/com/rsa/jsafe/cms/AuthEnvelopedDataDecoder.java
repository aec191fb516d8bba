package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.AuthAttributes;
import com.rsa.cryptoj.asn1.GuardedInputStream;
import com.rsa.cryptoj.asn1.ObjectIdentifier;
import com.rsa.cryptoj.asn1.ProviderContext;
import com.rsa.cryptoj.asn1.RecipientInfoCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): reads AuthEnvelopedData. One
 * recipient's key recovers the content key; verify() checks the tag once the content is read. Its
 * decoder names the content type g and the content stream h_3, a_4 the recipient and
 * attribute data, b the unauthenticated attributes.
 */
public abstract class AuthEnvelopedDataDecoder extends Decoder {
    protected ObjectIdentifier g;
    protected GuardedInputStream h_3;
    protected AuthAttributes a_4;
    protected com.rsa.jsafe.cert.Attribute[] b;

    protected AuthEnvelopedDataDecoder(InputStream encoded, InputStream detached, ProviderContext context) throws IOException {
        super(encoded, detached, context);
        enter();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.getContentType(g.toString());
    }

    public RecipientInfo[] getRecipientInfos() {
        return a_4.getRecipientInfos();
    }

    /** Recovers the content key with the recipient's key. */
    public void decryptContentEncryptionKey(RecipientInfo recipient, KeyContainer key) throws CMSException {
        a_4.setKeyData(((RecipientInfoCodec) recipient).unwrapKey(key));
    }

    /** Whether the tag over the content read matches the encoded one. */
    public abstract boolean verify() throws CMSException;
}
