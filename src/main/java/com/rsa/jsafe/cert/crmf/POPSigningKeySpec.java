package com.rsa.jsafe.cert.crmf;
public class POPSigningKeySpec extends ProofOfPossessionSpec {}
