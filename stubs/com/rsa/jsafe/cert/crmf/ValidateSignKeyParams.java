package com.rsa.jsafe.cert.crmf;

import com.rsa.jsafe.cert.ValidateParameters;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): what checking a signing-key proof with a MAC needs: the shared secret. */
public interface ValidateSignKeyParams extends ValidateParameters {
    char[] getSharedSecret();
}
