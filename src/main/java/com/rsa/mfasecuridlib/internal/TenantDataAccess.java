package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Storage for ServerResponseRecord entries. The insert methods return row ids.
 */
public interface TenantDataAccess {
    long insertItem(ServerResponseRecord authenticatorRecord);
    List<Long> insertAll(ServerResponseRecord... authenticatorRecords);
    void updateItems(ServerResponseRecord... authenticatorRecords);
    int deleteItems(ServerResponseRecord... authenticatorRecords);
    List<ServerResponseRecord> getAll();
    ServerResponseRecord getItem(int code);
    void deleteAll();
}
