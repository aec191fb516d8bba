package com.rsa.ssl;

/** An application's session cache for the SSL-C style API: sessions in their DER form, by session id. */
public interface SSLSessionCache {

    byte[] getSession(byte[] id);

    void putSession(byte[] id, byte[] session);

    void removeSession(byte[] id);
}
