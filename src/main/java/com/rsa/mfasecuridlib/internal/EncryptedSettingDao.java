/*
 * Data access contract for DefaultConfig rows: single and batch inserts that return generated ids,
 * a bulk update, a full clear and a full listing.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface EncryptedSettingDao {
    long insertOne(DefaultConfig reference);
    void update(DefaultConfig... references);
    void clearAll();
    List<DefaultConfig> getAll();
    List<Long> insertAllAndGetIds(DefaultConfig... references);
}
