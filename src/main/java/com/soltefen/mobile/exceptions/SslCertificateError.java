package com.soltefen.mobile.exceptions;

/** The server's certificate was refused. */
public class SslCertificateError extends RuntimeException {

    public SslCertificateError(String message) {
        super(message);
    }
}
