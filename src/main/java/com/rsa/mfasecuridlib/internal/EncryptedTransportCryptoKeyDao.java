/*
 * Declares record operations for DefaultSettings: inserts returning row ids, updates, counted
 * deletes, clearing and listing.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface EncryptedTransportCryptoKeyDao {
    long insert(DefaultSettings generate);
    List<Long> insertAll(DefaultSettings... generate);
    void update(DefaultSettings... generate);
    int delete(DefaultSettings... generate);
    void deleteAll();
    List<DefaultSettings> getAll();
}
