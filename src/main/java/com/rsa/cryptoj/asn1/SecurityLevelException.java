package com.rsa.cryptoj.asn1;

/** An operation that the configured FIPS 140 security level does not allow. */
public class SecurityLevelException extends RuntimeException {
    public SecurityLevelException(String message) {
        super(message);
    }
}
