package com.rsa.jsafe;

/** Stand-in for the crypto library's legacy JSAFE API (the vendor library can't be had): a PKCS#11 session's library, token and pass phrase. */
public class JSAFE_PKCS11SessionSpec implements JSAFE_SessionSpec {
    private final String libraryName;
    private final String tokenLabel;
    private final byte[] passPhrase;

    public JSAFE_PKCS11SessionSpec(String libraryName, String tokenLabel, byte[] passPhrase) {
        this.libraryName = libraryName;
        this.tokenLabel = tokenLabel;
        this.passPhrase = passPhrase == null ? null : passPhrase.clone();
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getTokenLabel() {
        return tokenLabel;
    }

    public byte[] getPassPhrase() {
        return passPhrase == null ? null : passPhrase.clone();
    }
}
