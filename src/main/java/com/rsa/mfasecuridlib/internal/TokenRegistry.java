package com.rsa.mfasecuridlib.internal;

import java.util.Map;
import java.util.TreeMap;

public class TokenRegistry {
    /**
     * A single static map shared by all users of the class. TreeMap keeps its keys sorted, is not
     * synchronized, and rejects null keys.
     */
    public static final Map<String, TlsConfig> tokens;

    static {
        tokens = new TreeMap<>();
    }
}
