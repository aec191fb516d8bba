package com.rsa.jsafe.cert.crmf;
public class POPEncryptedKey extends ProofOfPossessionSpec {}
