package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.AuthenticatedAttributesParser;
import com.rsa.cryptoj.asn1.GuardedInputStream;
import com.rsa.cryptoj.asn1.ObjectIdentifier;
import com.rsa.cryptoj.asn1.ProviderContext;
import com.rsa.cryptoj.asn1.RecipientInfoCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): reads AuthenticatedData. One
 * recipient's key recovers the MAC key; verify() checks the MAC once the content is read. Its
 * decoder names the content type g and the content stream h_3, a_4 the recipient and
 * attribute data, b the unauthenticated attributes, j the MAC key.
 */
public abstract class AuthenticatedDataDecoder extends Decoder {
    protected ObjectIdentifier g;
    protected GuardedInputStream h_3;
    protected AuthenticatedAttributesParser a_4;
    protected com.rsa.jsafe.cert.Attribute[] b;
    protected byte[] j;

    protected AuthenticatedDataDecoder(InputStream encoded, InputStream detached, ProviderContext context) throws IOException {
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

    /** Recovers the MAC key with the recipient's key. */
    public void decryptAuthenticationKey(RecipientInfo recipient, KeyContainer key) throws CMSException {
        j = ((RecipientInfoCodec) recipient).unwrapKey(key);
        a_4.setKeyData(j);
    }

    /** Whether the MAC over the content read matches the encoded one. */
    public abstract boolean verify() throws CMSException;
}
