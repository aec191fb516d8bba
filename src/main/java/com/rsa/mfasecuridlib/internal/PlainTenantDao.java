/*
 * Declares storage operations for ServerInfo records: inserts that return ids, update and delete
 * with counts, lookup by id or serial, listing, clearing and counting.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface PlainTenantDao {
    long insert(ServerInfo record);
    List<Long> insertAll(ServerInfo... records);
    int update(ServerInfo... records);
    int delete(ServerInfo... records);
    ServerInfo getById(int id);
    List<ServerInfo> getAll();
    void clear();
    int count();
    ServerInfo getBySerial(String sn);
}
