package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.BerEncoder;
import com.rsa.cryptoj.asn1.ObjectIdentifier;
import com.rsa.cryptoj.asn1.ProviderContext;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): writes one CMS content type
 * to a stream. The caller writes the inner content to the stream that
 * {@link #getContentOutputStream} hands out and closes it, which completes the encoding. The
 * library's encoders name the inherited members differently: the encoded output is a, a_4,
 * outputStream, outerOutput, encodedOutput, rootStream, encodedOut or baseOut; the BER writer over
 * it b, asn1Writer, berEncoder or encoder; the context c, providerContext or provider; the
 * detached content output (null when the content is embedded) d, detachedOutput, detachedStream or
 * contentOutput.
 */
public abstract class Encoder {
    protected final OutputStream a;
    protected final OutputStream a_4;
    protected final OutputStream outputStream;
    protected final OutputStream outerOutput;
    protected final OutputStream encodedOutput;
    protected final OutputStream rootStream;
    protected final OutputStream encodedOut;
    protected final OutputStream baseOut;
    protected final BerEncoder b;
    protected final BerEncoder asn1Writer;
    protected final BerEncoder berEncoder;
    protected final BerEncoder encoder;
    protected final ProviderContext c;
    protected final ProviderContext providerContext;
    protected final ProviderContext provider;
    protected final OutputStream d;
    protected final OutputStream detachedOutput;
    protected final OutputStream detachedStream;
    protected final OutputStream contentOutput;

    protected Encoder(OutputStream encoded, OutputStream detached, ProviderContext context) {
        a = a_4 = outputStream = outerOutput = encodedOutput = rootStream = encodedOut = baseOut = encoded;
        b = asn1Writer = berEncoder = encoder = new BerEncoder(encoded);
        c = providerContext = provider = context;
        d = detachedOutput = detachedStream = contentOutput = detached;
    }

    /** The stream for the inner content, whose type is given. */
    public OutputStream getContentOutputStream(ContentType type) throws IOException {
        return a(new ObjectIdentifier(type.getIdentifier()));
    }

    /** Writes the header for content of the type and returns the stream for the content. */
    protected abstract OutputStream a(ObjectIdentifier contentType) throws IOException;

    /** The content type this encoder writes. */
    public abstract ContentType getType();
}
