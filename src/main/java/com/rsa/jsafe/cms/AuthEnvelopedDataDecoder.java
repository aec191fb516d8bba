package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.AuthAttributes;
import com.rsa.cryptoj.asn1.BerInputStream;
import com.rsa.cryptoj.asn1.GuardedInputStream;
import com.rsa.cryptoj.asn1.ObjectIdentifier;
import com.rsa.cryptoj.asn1.ProviderContext;
import com.rsa.cryptoj.asn1.RecipientInfoCodec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): reads AuthEnvelopedData. One
 * recipient's key recovers the content key; verify() checks the tag once the content is read. Its
 * decoder uses the short member names: d the BER reader, c the encoded input, f the detached
 * content, e_3 the context, g the content type, h_3 the content stream, a_4 the recipient and
 * attribute data, b the unauthenticated attributes.
 */
public abstract class AuthEnvelopedDataDecoder extends Decoder {
    protected final BerInputStream d;
    protected final InputStream c;
    protected final InputStream f;
    protected final ProviderContext e_3;
    protected ObjectIdentifier g;
    protected GuardedInputStream h_3;
    protected AuthAttributes a_4;
    protected com.rsa.jsafe.cert.Attribute[] b;

    protected AuthEnvelopedDataDecoder(InputStream encoded, InputStream detached, ProviderContext context) throws IOException {
        super(encoded, detached, context);
        d = berInput;
        c = encoded;
        f = detached;
        e_3 = context;
        enter();
    }

    protected static String a(String element) {
        return missingElementMessage(element);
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
