package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Methods are told apart only by parameter types, since names repeat across overloads.
 */
public interface LegacyTokenDao {
    long insert(PayloadRecord method);
    List<Long> insertAll(PayloadRecord... methods);
    int delete(PayloadRecord... methods);
    void update(PayloadRecord... methods);
    void deleteAll();
    PayloadRecord getByAlias(String alias);
    PayloadRecord getById(int methodId);
    PayloadRecord getBySerialNumber(String serialNumber);
    List<PayloadRecord> getByType(int authenticatorId);
    List<PayloadRecord> getAll();
    int countByType(int type);
}
