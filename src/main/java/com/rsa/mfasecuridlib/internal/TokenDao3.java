package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Data access for TokenRecord3 rows. The single-record lookups go by id, by serial number or by
 * position.
 */
public interface TokenDao3 {
    long insert(TokenRecord3 record);

    List<Long> insertAll(TokenRecord3... recordList);

    void update(TokenRecord3... records);

    int delete(TokenRecord3... tokens);

    void deleteAll();

    TokenRecord3 getById(int id);

    TokenRecord3 getBySerial(String serial);

    List<TokenRecord3> getAll();

    int count();

    TokenRecord3 getByPosition(int position);
}
