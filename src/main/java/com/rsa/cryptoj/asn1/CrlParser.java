package com.rsa.cryptoj.asn1;

import java.nio.ByteBuffer;
import java.security.cert.CRLException;
import java.util.List;

/** Parses one DER CRL (a fresh instance, not the cached one). */
final class CrlParser {

    private CrlParser() {
    }

    static X509CRLImpl parse(ProviderContext context, List<DeviceType> devices, ByteBuffer encoded)
            throws CRLException {
        return new X509CRLImpl(context, devices, encoded, null);
    }
}
