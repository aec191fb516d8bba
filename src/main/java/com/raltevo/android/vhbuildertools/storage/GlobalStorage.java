package com.raltevo.android.vhbuildertools.storage;

/**
 * The SDK host's device-wide key-value store.
 */
public interface GlobalStorage {
    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
