package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Persistence contract for CachedTokenRecord records; the varargs methods take one or many.
 */
public interface EncryptedUserDao {
    int delete(CachedTokenRecord... records);
    List<Long> insertAll(CachedTokenRecord... records);
    long insert(CachedTokenRecord record);
    void deleteAll();
    List<CachedTokenRecord> getAll();
    void updateAll(CachedTokenRecord... records);
}
