/*
 * Declares the persistence operations on PayloadRecord rows: inserts, batch delete and update
 * returning int counts, lookups by alias, id, serial or type, full listing and a per-type count.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Data access for the auth_method rows (PayloadRecord).
 */
public interface LegacyTokenDao {
    long insert(PayloadRecord method);
    List<Long> insertAll(PayloadRecord... methods);
    int delete(PayloadRecord... methods);
    int update(PayloadRecord... methods);
    void deleteAll();
    PayloadRecord getByAlias(String alias);
    PayloadRecord getById(int methodId);
    PayloadRecord getBySerialNumber(String serialNumber);
    List<PayloadRecord> getByType(int authenticatorId);
    List<PayloadRecord> getAll();
    int countByType(int type);
}
