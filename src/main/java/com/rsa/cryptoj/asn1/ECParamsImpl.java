package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.jsafe.JSAFE_Parameters;

/** Elliptic-curve domain parameters of the JSAFE API: a named curve, explicit values, or none set yet. */
final class ECParamsImpl extends JSAFE_Parameters {
    private static final long serialVersionUID = 1L;

    ECParamsImpl(CryptoModule module) {
        super(module, "EC");
    }

    ECParamsImpl(CryptoModule module, String curveName) {
        super(module, "EC");
        this.d = module.getKeyBuilder().newECParams(curveName);
    }

    ECParamsImpl(CryptoModule module, DomainParams params, String algorithm) {
        super(module, algorithm);
        this.d = params;
    }
}
