package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Persistence contract for SyncTokenRecord records, with single and batch operations.
 */
public interface EntryStore {
    long insert(SyncTokenRecord record);
    int delete(SyncTokenRecord... records);
    List<SyncTokenRecord> getAll();
    void deleteAll();
    void update(SyncTokenRecord... records);
    List<Long> insertAll(SyncTokenRecord... records);
}
