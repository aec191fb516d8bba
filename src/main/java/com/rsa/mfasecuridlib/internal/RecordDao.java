package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Provides access to the stored encrypted entries.
 */
public interface RecordDao {

    /**
     * Varargs methods accept any number of entries, including none.
     */
    List<Long> insertAll(EncryptedEntryEntity... record);

    int update(EncryptedEntryEntity... record);

    void delete(EncryptedEntryEntity... record);

    long insert(EncryptedEntryEntity entity);

    List<EncryptedEntryEntity> getAll();

    void deleteAll();
}
