package com.rsa.jsafe.provider;

import java.security.spec.AlgorithmParameterSpec;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the parameters of CCM mode (MAC length, lengths of the data, nonce). */
public class CCMParameterSpec implements AlgorithmParameterSpec {
    private final int macLength;
    private final int associatedDataLength;
    private final int payloadLength;
    private final byte[] nonce;

    public CCMParameterSpec(int macLength, int associatedDataLength, int payloadLength, byte[] nonce) {
        this.macLength = macLength;
        this.associatedDataLength = associatedDataLength;
        this.payloadLength = payloadLength;
        this.nonce = nonce == null ? null : nonce.clone();
    }

    public int getMacLength() {
        return macLength;
    }

    public int getAssociatedDataLength() {
        return associatedDataLength;
    }

    public int getPayloadLength() {
        return payloadLength;
    }

    public byte[] getNonce() {
        return nonce == null ? null : nonce.clone();
    }

    /** The nonce as the cipher's IV. */
    public byte[] convertToIV() {
        return getNonce();
    }
}
