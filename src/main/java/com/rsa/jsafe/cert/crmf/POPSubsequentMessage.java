package com.rsa.jsafe.cert.crmf;
public class POPSubsequentMessage extends ProofOfPossessionSpec {}
