package com.rsa.sslj.asn1;

/** A failure of the crypto layer (keys, ciphers, certificates) while the engine works. */
public class CertificateProcessingException extends EngineRuntimeException {

    public CertificateProcessingException(String message) {
        super(message);
    }

    public CertificateProcessingException(Throwable cause) {
        super(cause);
    }

    public CertificateProcessingException(String message, Throwable cause) {
        super(message, cause);
    }
}
