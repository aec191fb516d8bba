package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Data access for TokenRecord3 rows. The single-record lookups go by id, by serial number or by
 * position.
 */
public interface PlainServerDao {
    long insert(TokenRecord3 server);
    List<Long> insertAll(TokenRecord3... users);
    int delete(TokenRecord3... serverEntities);
    List<TokenRecord3> getAll();
    int count();
    void deleteAll();
    TokenRecord3 getByPosition(int id);
    TokenRecord3 getBySerial(String name);
    TokenRecord3 getById(int id);
    void update(TokenRecord3... servers);
}
