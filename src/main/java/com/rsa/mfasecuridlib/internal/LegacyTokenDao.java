package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Methods are told apart only by parameter types, since names repeat across overloads.
 */
public interface LegacyTokenDao {
    long a(TokenEntity token);

    List<Long> b(TokenEntity... tokens);

    void a(TokenEntity... tokens);

    int c(TokenEntity... tokens);

    int c(int serial);

    void b();

    TokenEntity a(int id);

    List<TokenEntity> b(int user);

    List<TokenEntity> a();

    TokenEntity a(String serial);

    TokenEntity b(String id);
}
