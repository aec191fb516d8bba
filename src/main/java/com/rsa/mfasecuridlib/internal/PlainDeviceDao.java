/*
 * Declares storage operations for ServerResponse records: single and bulk insertion, deletion,
 * clearing, counting and lookups.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface PlainDeviceDao {
    long insert(ServerResponse tokenHolder);
    List<Long> insertAll(ServerResponse... tokenHolders);
    int deleteAll(ServerResponse... acceptedServers);
    void clear();
    List<ServerResponse> getAll();
    int count();
    ServerResponse getById(int id);
    /**
     * Looks up by position, unlike getById, which takes an id.
     */
    ServerResponse getAt(int index);
}
