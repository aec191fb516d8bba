package com.rsa.jsafe.cert.crmf;
public class POPRAVerifiedSpec extends ProofOfPossessionSpec {}
