package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.jsafe.JSAFE_Parameters;

/** DSA domain parameters of the JSAFE API. */
final class DSAParamsImpl extends JSAFE_Parameters {
    private static final long serialVersionUID = 1L;

    DSAParamsImpl(CryptoModule module, String mode, String algorithm) {
        super(module, algorithm);
    }

    DSAParamsImpl(CryptoModule module, DomainParams params, String algorithm) {
        super(module, algorithm);
        this.d = params;
    }
}
