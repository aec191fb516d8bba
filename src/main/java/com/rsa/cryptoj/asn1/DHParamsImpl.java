package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.jsafe.JSAFE_Parameters;

/** Diffie-Hellman domain parameters (PKCS #3 "DH" or X9.42 "X942DH") of the JSAFE API. */
final class DHParamsImpl extends JSAFE_Parameters {
    private static final long serialVersionUID = 1L;

    DHParamsImpl(CryptoModule module, String algorithm) {
        super(module, algorithm);
    }

    DHParamsImpl(CryptoModule module, DomainParams params, String algorithm) {
        super(module, algorithm);
        this.d = params;
    }
}
