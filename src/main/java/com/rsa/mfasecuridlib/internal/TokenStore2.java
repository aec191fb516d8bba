package com.rsa.mfasecuridlib.internal;

import java.util.List;

/**
 * Varargs methods accept zero or more records in a single call.
 */
public interface TokenStore2 {

    long timestampOf(DefaultRecord3 tr);
    List<Long> timestampsOf(DefaultRecord3... trList);
    List<DefaultRecord3> getAllTokens();
    int deleteTokens(DefaultRecord3... trList);
    void flush();
}
