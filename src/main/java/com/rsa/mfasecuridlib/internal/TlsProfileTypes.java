package com.rsa.mfasecuridlib.internal;

/**
 * Names of the TLS profiles, for messages: the CA sets TlsCertificates registers under 1 and 2.
 */
public class TlsProfileTypes {
    public static String getCasName(int profile) {
        switch (profile) {
            case 1: return "cas_secure";
            case 2: return "cas_default";
            default: return String.valueOf(profile);
        }
    }
}
