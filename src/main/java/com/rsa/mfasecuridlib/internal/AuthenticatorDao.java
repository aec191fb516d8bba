package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Data access for TokenDatabase rows, with varargs bulk insert, update and delete.
 */
public interface AuthenticatorDao {
    List<TokenDatabase> getAll();

    long insert(TokenDatabase td);

    List<Long> insertAll(TokenDatabase... tds);

    void deleteAll();

    void delete(TokenDatabase... tds);

    int update(TokenDatabase... tds);
}
