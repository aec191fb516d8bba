/*
 * Declares record operations for ServerPayload, including lookup and deletion by an integer key,
 * plus bulk insert, update and clearing.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface PlainCryptoKeyDao {
    long insert(ServerPayload cryptoKeys);
    int deleteById(int id);
    ServerPayload getById(int type);
    void deleteAll();
    List<ServerPayload> getAll();
    void update(ServerPayload... cryptoKeys);
    List<Long> insertAll(ServerPayload... cryptoKeys);
}
