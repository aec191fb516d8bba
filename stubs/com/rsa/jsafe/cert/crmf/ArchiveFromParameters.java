package com.rsa.jsafe.cert.crmf;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): the parameters from which the private key can be generated again. */
public class ArchiveFromParameters extends ArchiveOptions {
    private final byte[] keyGenParameters;

    public ArchiveFromParameters(byte[] keyGenParameters) {
        this.keyGenParameters = keyGenParameters.clone();
    }

    public byte[] getKeyGenParameters() {
        return keyGenParameters.clone();
    }
}
