package com.rsa.certj.cert;

/** Stand-in for Cert-J, the vendor's certificate toolkit (it can't be had): a certificate could not be read or used. */
public class CertificateException extends Exception {
    private static final long serialVersionUID = 1L;

    public CertificateException(String message) {
        super(message);
    }
}
