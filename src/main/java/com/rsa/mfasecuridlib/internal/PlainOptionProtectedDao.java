/*
 * Declares storage operations for ServerRecord rows: inserts that return ids, update, lookup and
 * delete by id, and listing all rows.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface PlainOptionProtectedDao {
    long insert(ServerRecord server);
    void update(ServerRecord... servers);
    ServerRecord getById(int authenticatorId);
    void delete(int authenticatorId);
    List<ServerRecord> getAll();
    List<Long> insertAll(ServerRecord... servers);
}
