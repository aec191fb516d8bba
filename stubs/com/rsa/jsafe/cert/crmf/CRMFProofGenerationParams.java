package com.rsa.jsafe.cert.crmf;

import com.rsa.jsafe.cert.ProofGenerationParameters;

import java.security.PrivateKey;
import java.security.SecureRandom;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): what the caller hands in to make a request's proof of possession: the signing key, a MAC secret, the random source. */
public interface CRMFProofGenerationParams extends ProofGenerationParameters {
    PrivateKey getPrivateKey();

    char[] getSharedSecret();

    SecureRandom getRandom();
}
