package com.rsa.jcp;

import com.rsa.jsafe.provider.RevocationParameters;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): how
 * certificate status is asked of OCSP responders during path validation.
 */
public abstract class OCSPParameters implements RevocationParameters {
}
