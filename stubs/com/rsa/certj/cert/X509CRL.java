package com.rsa.certj.cert;

/** Stand-in for Cert-J, the vendor's certificate toolkit (it can't be had): an X.509 CRL, kept in its DER encoding. */
public class X509CRL {
    private final byte[] der;

    public X509CRL(byte[] der) {
        this.der = der.clone();
    }

    public int getDERLen(int special) {
        return der.length;
    }

    public void getDEREncoding(byte[] output, int offset, int special) {
        System.arraycopy(der, 0, output, offset, der.length);
    }
}
