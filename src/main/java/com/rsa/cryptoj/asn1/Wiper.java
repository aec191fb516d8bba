package com.rsa.cryptoj.asn1;

/** The shared wiper (SensitiveWiper) under the name key agreement uses. */
final class Wiper {
    static final SensitiveWiper INSTANCE = SensitiveWiper.INSTANCE;

    private Wiper() {
    }
}
