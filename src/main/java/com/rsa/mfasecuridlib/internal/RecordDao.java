/*
 * Data-access contract for PlaceholderSubclass records: single and bulk insert, update, delete
 * returning an int, and listing or deleting all records.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Provides access to the stored encrypted entries.
 */
public interface RecordDao {
    long insert(PlaceholderSubclass record);
    List<Long> insertAll(PlaceholderSubclass... records);
    List<PlaceholderSubclass> getAll();
    void deleteAll();
    void update(PlaceholderSubclass... records);
    int delete(PlaceholderSubclass... records);
}
