package com.rsa.mfasecuridlib.internal;

import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.tokenstorage.TokenMetadata;

/**
 * One token of the legacy store: its metadata and its root seed, kept wrapped in a SecureKeyHolder.
 */
public class TokenHolder implements TokenState {
    public SecureKeyHolder rootSeed;
    public TokenMetadata metadata;

    public TokenHolder(SecureKeyHolder rootSeed, String nickname, String serialNumber, long birthDate,
                       long expirationDate, int length, int interval, int mode, int type,
                       String deviceBindingData, int algorithm, int maxTxCount, int txCount, long lastTxTime) {
        this(rootSeed, nickname, serialNumber, birthDate, expirationDate, length, interval, mode, type,
                deviceBindingData, algorithm, maxTxCount, txCount, lastTxTime, 0, 0);
    }

    public TokenHolder(SecureKeyHolder rootSeed, String nickname, String serialNumber, long birthDate,
                       long expirationDate, int length, int interval, int mode, int type,
                       String deviceBindingData, int algorithm, int maxTxCount, int txCount, long lastTxTime,
                       int deviceCompliance, int disabled) {
        this.rootSeed = rootSeed;
        this.metadata = new TokenMetadata(nickname, serialNumber, birthDate, expirationDate, length, interval,
                mode, type, deviceBindingData, algorithm, maxTxCount, txCount, lastTxTime, deviceCompliance, disabled);
    }

    public TokenMetadata getMetadata() {
        return metadata;
    }

    public void clear() throws InvalidParameterException, EncryptFailException {
        if (rootSeed != null) {
            rootSeed.clear();
        }
    }

    @Override
    public KeyProvider getAuthState() {
        return rootSeed;
    }

    @Override
    public void setTimestamp(long timestamp) {
        metadata.lastTxTime = timestamp;
    }

    @Override
    public void setCounter(int counter) {
        metadata.txCount = counter;
    }
}
