package com.rsa.jsafe.cert.crmf;
public class POPEncryptedKeyLegacy extends ProofOfPossessionSpec {}
