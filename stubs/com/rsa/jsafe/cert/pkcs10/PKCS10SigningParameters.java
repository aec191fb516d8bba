package com.rsa.jsafe.cert.pkcs10;

import com.rsa.jsafe.cert.ProofGenerationParameters;

import java.security.PrivateKey;
import java.security.SecureRandom;

/** Stand-in for Crypto-J's PKCS #10 API (the vendor library can't be had): the key that signs a PKCS #10 request and the random source. */
public interface PKCS10SigningParameters extends ProofGenerationParameters {
    PrivateKey getPrivateKey();

    SecureRandom getRandom();
}
