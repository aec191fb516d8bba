package com.rsa.cryptoj.asn1;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most a given number of entries; the least recently used one is dropped first.
 * Callers synchronize on it.
 */
class LruCache extends LinkedHashMap<Object, Object> {

    private static final long serialVersionUID = 1L;

    private final int maxEntries;

    LruCache(int maxEntries) {
        super(16, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > maxEntries;
    }
}
