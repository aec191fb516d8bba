package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.ProviderContext;

import java.io.OutputStream;

/**
 * Stand-in for Crypto-J's CMS API (the vendor library can't be had): an encoder whose content is
 * protected with a key it generates for the recipients (contentEncryptionKey, or cek, while it is
 * being written).
 */
public abstract class EncoderWithCEK extends Encoder {
    protected byte[] contentEncryptionKey;
    protected byte[] cek;

    protected EncoderWithCEK(OutputStream encoded, OutputStream detached, ProviderContext context) {
        super(encoded, detached, context);
    }
}
