package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.ProviderContext;

import java.io.InputStream;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): reads a ContentInfo; the decoder begins the reading itself. */
public abstract class ContentInfoDecoder extends Decoder {
    protected ContentInfoDecoder(InputStream encoded, InputStream detached, ProviderContext context) {
        super(encoded, detached, context);
    }
}
