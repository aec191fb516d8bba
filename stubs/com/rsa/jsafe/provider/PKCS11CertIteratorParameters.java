package com.rsa.jsafe.provider;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): which certificates of a token to iterate: by id and/or label (null matches all). */
public class PKCS11CertIteratorParameters implements HardwareStore.CertIteratorParameters {
    private final byte[] id;
    private final String label;

    public PKCS11CertIteratorParameters(byte[] id, String label) {
        this.id = id == null ? null : id.clone();
        this.label = label;
    }

    public byte[] getId() {
        return id == null ? null : id.clone();
    }

    public String getLabel() {
        return label;
    }
}
