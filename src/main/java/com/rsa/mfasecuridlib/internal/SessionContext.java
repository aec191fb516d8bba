/*
 * Bundles the key store, SecurIdCore, authenticator and request queue that a session works with,
 * plus a mutable int flag that starts at DEFAULT_FLAG.
 */
package com.rsa.mfasecuridlib.internal;

public class SessionContext {
    public static final int DEFAULT_FLAG = 0;
    public int flag;
    public final EncryptedKeyStore storage;
    public final HttpRequestQueue transport;
    public final SecurIdCore xml;
    public final AuthenticatorImpl authenticator;

    public SessionContext(EncryptedKeyStore encryptedKeyStore, SecurIdCore securIdCore, AuthenticatorImpl authenticatorImpl, HttpRequestQueue httpRequestQueue) {
        this.flag = 0;
        this.storage = encryptedKeyStore;
        this.xml = securIdCore;
        this.authenticator = authenticatorImpl;
        this.transport = httpRequestQueue;
    }
}
