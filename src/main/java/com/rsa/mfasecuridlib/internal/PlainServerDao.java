package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Data access for ServerEntity rows. The single-record lookups go by id, by serial number or by
 * position.
 */
public interface PlainServerDao {
    long insert(ServerEntity server);
    List<Long> insertAll(ServerEntity... users);
    int delete(ServerEntity... serverEntities);
    List<ServerEntity> getAll();
    int count();
    void deleteAll();
    ServerEntity getByPosition(int id);
    ServerEntity getBySerial(String name);
    ServerEntity getById(int id);
    void update(ServerEntity... servers);
}
