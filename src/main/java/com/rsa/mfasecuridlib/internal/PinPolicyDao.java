/*
 * Storage operations for ServerConfig records, with single and bulk inserts returning ids, lookups
 * and deletes by int id, and updates.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface PinPolicyDao {
    long insert(ServerConfig entity);
    ServerConfig getById(int authenticatorId);
    List<ServerConfig> getAll();
    List<Long> insertAll(ServerConfig... entities);
    void deleteById(int authenticatorId);
    void update(ServerConfig... entities);
}
