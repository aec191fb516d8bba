package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.BerInputStream;
import com.rsa.cryptoj.asn1.CmsUtil;
import com.rsa.cryptoj.asn1.GuardedInputStream;
import com.rsa.cryptoj.asn1.ObjectIdentifier;
import com.rsa.cryptoj.asn1.ProviderContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): reads one CMS content type
 * from a stream. The library's decoders read the encoding through {@link #berInput} and set the
 * inner content type and the content stream. The decoders name the inherited members
 * differently: berInput, parser, asn1Reader and d are one BER reader; outerStream, inputStream,
 * encodedInput and c the encoded input; detachedContent and f the detached content;
 * providerContext, cryptoContext and e_3 the context.
 */
public abstract class Decoder {
    protected final BerInputStream berInput;
    protected final BerInputStream parser;
    protected final BerInputStream asn1Reader;
    protected final InputStream outerStream;
    protected final InputStream inputStream;
    protected final InputStream encodedInput;
    /** The detached content, or null when the content is inside the encoding. */
    protected final InputStream detachedContent;
    protected final ProviderContext providerContext;
    protected final ProviderContext cryptoContext;
    protected final BerInputStream d;
    protected final InputStream c;
    protected final InputStream f;
    protected final ProviderContext e_3;
    /** The type of the inner content, set by the decoder as it reads the header. */
    protected ObjectIdentifier contentType;
    protected GuardedInputStream contentStream;

    protected Decoder(InputStream encoded, InputStream detached, ProviderContext context) {
        this.outerStream = encoded;
        this.inputStream = encoded;
        this.encodedInput = encoded;
        this.c = encoded;
        this.berInput = BerInputStream.forStream(encoded);
        this.parser = berInput;
        this.asn1Reader = berInput;
        this.d = berInput;
        this.detachedContent = detached;
        this.f = detached;
        this.providerContext = context;
        this.cryptoContext = context;
        this.e_3 = context;
    }

    /** Moves the reader onto the outermost value, where the decoders begin. */
    void enter() throws IOException {
        berInput.next();
    }

    /** The message for an element the encoding lacks. */
    protected static String missingElementMessage(String element) {
        return "Unable to decode: Expected element " + element + " is missing.";
    }

    protected static String a(String element) {
        return missingElementMessage(element);
    }

    /** The type of the content this decoder reads. */
    public ContentType getContentType() {
        return ContentType.getContentType(contentType.toString());
    }

    /** The stream of the inner content. */
    public InputStream getContentInputStream() throws IOException {
        return contentStream;
    }

    /** Reads the whole inner content and closes its stream. */
    public byte[] getContentBytes() throws IOException {
        InputStream in = getContentInputStream();
        byte[] content = CmsUtil.readAll(in);
        in.close();
        return content;
    }

    /** A decoder for the inner content, which is itself a CMS content type. */
    public Decoder getContentDecoder() throws IOException {
        return CmsUtil.newDecoder(getContentInputStream(), getContentType(), null, providerContext);
    }
}
