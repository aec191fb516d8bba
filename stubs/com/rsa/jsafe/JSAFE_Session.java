package com.rsa.jsafe;

import com.rsa.crypto.CryptoModule;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): an open session on a device (a PKCS#11 token), handed in by the caller. */
public interface JSAFE_Session {
    CryptoModule getModule();

    JSAFE_SessionSpec getSessionSpec();

    void closeSession();
}
