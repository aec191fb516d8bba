package com.rsa.sslj.asn1;

import com.rsa.jsse.SSLSessionCache;
import com.rsa.jsse.engine.util.Debug;

/**
 * Gives an SSL-C style application session cache to the engine as its external session cache.
 * The application's cache has no error callback, so errors are only traced.
 */
final class SessionCacheAdapter implements SSLSessionCache {
    private final com.rsa.ssl.SSLSessionCache cache;

    SessionCacheAdapter(com.rsa.ssl.SSLSessionCache cache) {
        this.cache = cache;
    }

    @Override
    public byte[] getSession(byte[] id) {
        return cache.getSession(id);
    }

    @Override
    public void putSession(byte[] id, byte[] session) {
        cache.putSession(id, session);
    }

    @Override
    public void removeSession(byte[] id) {
        cache.removeSession(id);
    }

    @Override
    public void onError(byte[] id, ErrorType type, String message) {
        if (Debug.isSessionCache()) {
            Debug.println(type + ": " + message, id, true);
        }
    }
}
