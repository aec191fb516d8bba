/*
 * Declares insert, bulk insert, update, delete and list operations for EmptyTokenRecord rows.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface EntityDao {
    long insert(EmptyTokenRecord c);
    List<Long> insertAll(EmptyTokenRecord... c);
    int update(EmptyTokenRecord... c);
    void delete(EmptyTokenRecord... c);
    List<EmptyTokenRecord> getAll();
}
