package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Storage operations over DefaultRecord2 records.
 */
public interface TokenDao4 {

    List<DefaultRecord2> getAll();

    long insert(DefaultRecord2 tokenInfo);

    List<Long> insertAll(DefaultRecord2... tokenInfo);

    void delete(DefaultRecord2... tokenInfo);

    int removeTokens(DefaultRecord2... tc);

    void clear();

}
