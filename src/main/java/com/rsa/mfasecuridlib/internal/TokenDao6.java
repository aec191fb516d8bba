package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * The bulk inserts take varargs, so calling them with no arguments is legal.
 */
public interface TokenDao6 {
    long insertOne(final TokenModel tokenModel);

    List<TokenModel> getAll();

    List<Long> insertAllAndGetIds(final TokenModel... tokenModel);

    void clearAll();

    void insertAll(final TokenModel... tokenModel);
}
