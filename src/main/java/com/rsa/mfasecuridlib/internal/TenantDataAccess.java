package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Storage for ServerResponseRecord entries. The insert methods return row ids.
 */
public interface TenantDataAccess {
    long insert(ServerResponseRecord record);

    ServerResponseRecord getById(int id);

    List<ServerResponseRecord> getAll();

    List<Long> insertAll(ServerResponseRecord... record);

    void update(ServerResponseRecord... records);

    int delete(ServerResponseRecord... record);

    void clearAll();
}
