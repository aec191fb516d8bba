/*
 * Declares data access for LegacyCommand records: single and bulk insert, bulk update and delete,
 * and full listing.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface EncryptedOptionProtectedDao {
    int deleteAll(LegacyCommand... records);
    long insert(LegacyCommand record);
    List<LegacyCommand> getAll();
    void update(LegacyCommand... records);
    List<Long> insertAll(LegacyCommand... records);
}
