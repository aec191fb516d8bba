package com.rsa.jsafe.provider;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): which keys of a token to iterate: by algorithm, id and/or label (null matches all). */
public class PKCS11KeyIteratorParameters implements HardwareStore.KeyIteratorParameters {
    private final String alg;
    private final byte[] id;
    private final String label;

    public PKCS11KeyIteratorParameters(String alg, byte[] id, String label) {
        this.alg = alg;
        this.id = id == null ? null : id.clone();
        this.label = label;
    }

    public String getAlg() {
        return alg;
    }

    public byte[] getId() {
        return id == null ? null : id.clone();
    }

    public String getLabel() {
        return label;
    }
}
