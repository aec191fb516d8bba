package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the PKCS#11 library, token and pass phrase an algorithm object opens its session with. */
public class PKCS11SessionParameterSpec implements AlgorithmParameterSpec {
    private final String libraryName;
    private final String tokenLabel;
    private final char[] passPhrase;

    public PKCS11SessionParameterSpec(String libraryName, String tokenLabel, char[] passPhrase) {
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

    public char[] getPassPhrase() {
        return passPhrase == null ? null : passPhrase.clone();
    }
}
