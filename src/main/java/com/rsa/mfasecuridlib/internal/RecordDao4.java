package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Access to stored ServerRecord rows, fetched and deleted by int id.
 */
public interface RecordDao4 {

    List<ServerRecord> getAll();

    long insert(ServerRecord record);

    List<Long> insertAll(ServerRecord... engagements);

    void delete(int id);

    ServerRecord getById(int id);

    void update(ServerRecord... engagements);
}
