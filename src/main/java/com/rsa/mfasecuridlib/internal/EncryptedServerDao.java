package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Storage operations over DefaultRecord2 records.
 */
public interface EncryptedServerDao {
    long insert(DefaultRecord2 record);
    List<Long> insertAll(DefaultRecord2... array);
    int removeTokens(DefaultRecord2... array);
    List<DefaultRecord2> getAll();
    void clear();
    void update(DefaultRecord2... array);
}
