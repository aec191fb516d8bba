/*
 * Declares bulk and single insert, update, read and delete operations over TokenDatabase records.
 */
package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface AuthenticatorDao {
    List<Long> insertAll(TokenDatabase... authTokenRecords);
    void update(TokenDatabase... tokens);
    List<TokenDatabase> getAll();
    int delete(TokenDatabase... tokens);
    void deleteAll();
    long insert(TokenDatabase token);
}
