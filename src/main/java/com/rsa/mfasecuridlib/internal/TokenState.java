/*
 * Lets callers set a token's timestamp and counter and read its auth state and metadata.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.securidlib.models.ITokenMetadata;

public interface TokenState {
    void setTimestamp(long serverTime);

    void setCounter(int ct);

    KeyProvider getAuthState();

    ITokenMetadata getMetadata();
}
