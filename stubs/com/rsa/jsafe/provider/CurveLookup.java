package com.rsa.jsafe.provider;

import com.rsa.crypto.ECParams;
import com.rsa.crypto.jcm.JcaKeys;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the name of the named curve that EC parameters are (by name or by their values). */
public final class CurveLookup {
    private CurveLookup() {
    }

    /** The curve's name ("P256" …), or null when the parameters are no named curve. */
    public static String findName(ECParams params) {
        return JcaKeys.curveName(params);
    }
}
