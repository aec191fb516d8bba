package com.rsa.jsafe.provider;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): one way of checking revocation during path validation (CRLs, CRL distribution points, OCSP). */
public interface RevocationParameters {
}
