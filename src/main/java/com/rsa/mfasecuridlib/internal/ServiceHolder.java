/*
 * Wraps one SecurIdAuthenticator in a final reference that can be passed around.
 */
package com.rsa.mfasecuridlib.internal;

public class ServiceHolder {
    public final SecurIdAuthenticator service;

    public ServiceHolder(SecurIdAuthenticator securIDService) {
        service = securIDService;
    }
}
