package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Provides access to the stored encrypted entries.
 */
public interface RecordDao {
    long insert(EncryptedEntryEntity record);
    List<Long> insertAll(EncryptedEntryEntity... records);
    List<EncryptedEntryEntity> getAll();
    void deleteAll();
    void update(EncryptedEntryEntity... records);
    int delete(EncryptedEntryEntity... records);
}
