/*
 * Data access contract for ServerResponseRecord rows: insert returning ids, update, delete
 * returning a count, lookup by id, and delete everything.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface TenantDataAccess {
    long insert(ServerResponseRecord authenticatorRecord);
    List<Long> insertAll(ServerResponseRecord... authenticatorRecords);
    void update(ServerResponseRecord... authenticatorRecords);
    int delete(ServerResponseRecord... authenticatorRecords);
    List<ServerResponseRecord> getAll();
    ServerResponseRecord getById(int code);
    void deleteAll();
}
