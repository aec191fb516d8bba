/*
 * Declares data access for DefaultStore rows: single and bulk insert, update, delete, listing and
 * clearing.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface TokenRecordDao {
    long insert(DefaultStore defaultStore);
    void clear();
    List<DefaultStore> getAll();
    void update(DefaultStore... stores);
    List<Long> insertAll(DefaultStore... stores);
    int delete(DefaultStore... stores);
}
