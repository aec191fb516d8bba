package com.rsa.mfasecuridlib.internal;

import java.util.List;

public interface EncryptedAuthenticatorDao {
    long insertToken(DefaultRecord token);
    int delete(DefaultRecord... entity);
    void update(DefaultRecord... token);
    List<DefaultRecord> getAllTokens();
    void clear();
    List<Long> insertTokens(DefaultRecord... token);
}
