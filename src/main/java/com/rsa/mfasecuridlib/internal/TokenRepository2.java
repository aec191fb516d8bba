package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Persistence contract for TokenEntity records; the varargs methods take one or many.
 */
public interface TokenRepository2 {

    long saveToken(TokenEntity token);

    int saveTokens(TokenEntity... tokens);

    List<TokenEntity> loadTokens();

    List<Long> updateTokens(TokenEntity... tokens);

    void deleteTokens(TokenEntity... tokens);

    void clearTokens();
}
