package com.rsa.jsafe.cert.crmf;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): how a certificate request proves possession of its private key (RFC 4211). */
public abstract class ProofOfPossessionSpec {
}
