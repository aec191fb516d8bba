package com.rsa.jsafe.cert.crmf;

import com.rsa.jsafe.cert.ValidateParameters;

import java.security.PrivateKey;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): what checking an encrypted-key proof needs: the CA's decryption key. */
public interface ValidateEncryptedKeyParams extends ValidateParameters {
    PrivateKey getDecryptKey();
}
