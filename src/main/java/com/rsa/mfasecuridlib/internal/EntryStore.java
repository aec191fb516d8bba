package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Persistence contract for StoreEntry records, with single and batch operations.
 */
public interface EntryStore {

    List<Long> insertEntries(StoreEntry... entries);

    int updateEntries(StoreEntry... entries);

    void deleteEntries(StoreEntry... entries);

    void clearEntries();

    long saveEntry(StoreEntry entry);

    List<StoreEntry> loadEntries();
}
