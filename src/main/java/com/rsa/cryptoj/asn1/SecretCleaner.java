package com.rsa.cryptoj.asn1;

import com.rsa.crypto.SensitiveData;

/** Wipes an enveloped message's recipient data and key bytes (the shared wiper under the name clear). */
final class SecretCleaner {
    static final SecretCleaner INSTANCE = new SecretCleaner();

    private SecretCleaner() {
    }

    void clear(SensitiveData data) {
        SensitiveWiper.wipe(data);
    }

    void clear(byte[] data) {
        SensitiveWiper.wipe(data);
    }
}
