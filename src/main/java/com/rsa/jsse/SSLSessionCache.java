package com.rsa.jsse;

/**
 * An external session cache: sessions are handed to it in their DER form, keyed by session id,
 * so that they outlive the process or are shared between servers.
 */
public interface SSLSessionCache {

    /** The DER form of the session, or null when the cache does not hold it. */
    byte[] getSession(byte[] id);

    void putSession(byte[] id, byte[] session);

    void removeSession(byte[] id);

    /** Told when an entry could not be used or the cache failed. */
    void onError(byte[] id, ErrorType type, String message);

    enum ErrorType {
        EXTERNAL_CACHE_ERROR, DER_DECODING_ERROR, DER_UNSUPPORTED_VERSION, INVALID_CONTEXT_ID
    }
}
