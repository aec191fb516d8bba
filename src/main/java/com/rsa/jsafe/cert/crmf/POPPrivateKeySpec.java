package com.rsa.jsafe.cert.crmf;
public class POPPrivateKeySpec extends ProofOfPossessionSpec {}
