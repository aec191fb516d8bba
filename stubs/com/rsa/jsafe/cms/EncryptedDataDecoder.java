package com.rsa.jsafe.cms;

import com.rsa.cryptoj.asn1.ProviderContext;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.SecretKey;

/** Stand-in for Crypto-J's CMS API (the vendor library can't be had): reads EncryptedData, whose content key the caller holds. */
public abstract class EncryptedDataDecoder extends Decoder {
    protected SecretKey secretKey;
    /** The unprotected attributes, once read. */
    protected com.rsa.jsafe.cert.Attribute[] authAttributes;

    protected EncryptedDataDecoder(InputStream encoded, InputStream detached, ProviderContext context) throws IOException {
        super(encoded, detached, context);
        enter();
    }
}
