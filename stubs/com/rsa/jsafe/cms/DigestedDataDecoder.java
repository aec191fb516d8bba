package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.ProviderContext;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): reads DigestedData. */
public abstract class DigestedDataDecoder extends Decoder {
    protected DigestedDataDecoder(InputStream encoded, InputStream detached, ProviderContext context) throws IOException {
        super(encoded, detached, context);
        enter();
    }

    /** Whether the digest of the content read matches the encoded one. */
    public abstract boolean verify() throws CMSException;
}
