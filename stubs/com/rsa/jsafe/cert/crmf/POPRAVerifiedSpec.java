package com.rsa.jsafe.cert.crmf;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): possession verified by the registration authority. */
public class POPRAVerifiedSpec extends ProofOfPossessionSpec {
}
