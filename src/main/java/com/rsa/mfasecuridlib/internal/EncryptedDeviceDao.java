package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Varargs methods accept zero or more records in a single call.
 */
public interface EncryptedDeviceDao {
    long insert(DefaultRecord3 blob);
    List<Long> insertAll(DefaultRecord3... blobs);
    int deleteAll(DefaultRecord3... blobs);
    void clear();
    List<DefaultRecord3> getAll();
}
