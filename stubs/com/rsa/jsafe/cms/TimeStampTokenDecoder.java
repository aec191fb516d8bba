package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.GuardedInputStream;
import com.rsa.cryptoj.asn1.ProviderContext;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): reads a time-stamp token's
 * TSTInfo. Its decoder names the content stream h.
 */
public abstract class TimeStampTokenDecoder extends Decoder {
    protected GuardedInputStream h;

    protected TimeStampTokenDecoder(InputStream encoded, InputStream detached, ProviderContext context) throws IOException {
        super(encoded, detached, context);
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
