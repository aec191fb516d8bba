package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.BerInputStream;
import com.rsa.cryptoj.asn1.GuardedInputStream;
import com.rsa.cryptoj.asn1.ProviderContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): reads a time-stamp token's
 * TSTInfo. Its decoder uses the short member names: d the BER reader, c the encoded input, h the
 * content stream.
 */
public abstract class TimeStampTokenDecoder extends Decoder {
    protected final BerInputStream d;
    protected final InputStream c;
    protected GuardedInputStream h;

    protected TimeStampTokenDecoder(InputStream encoded, InputStream detached, ProviderContext context) throws IOException {
        super(encoded, detached, context);
        d = berInput;
        c = encoded;
        enter();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.TIMESTAMP_INFO;
    }

    @Override
    public InputStream getContentInputStream() {
        return h;
    }

    /** The time-stamp information is handed out only once the token has been read to its end. */
    protected void a() throws CMSException {
        if (h.isOpen()) {
            throw new CMSException("The content stream has not been closed.");
        }
    }

    public abstract TimeStampInfo getTimeStampInfo() throws CMSException;
}
