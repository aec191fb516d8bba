package com.rsa.jsafe.provider;

import com.rsa.jsafe.crypto.FIPS140Context;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Map;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for Crypto-J's JCE provider "JsafeJCE" (a native FIPS module that can't be had): the
 * crypto library's own services (ServiceRegistry, through its CryptoProvider) over the engine
 * stand-in; what the library doesn't build yet is BouncyCastle's.
 */
public final class JsafeJCE extends DelegatingProvider {
    private static final java.security.Provider LIBRARY = new CryptoProvider();

    public JsafeJCE() {
        super("JsafeJCE", "Crypto-J stand-in backed by BouncyCastle", new BouncyCastleProvider(), Map.of());
    }

    public JsafeJCE(FIPS140Context context) {
        this();
    }

    /** The TLS services of the module (TlsServices) first, then the library's own, then BouncyCastle's. */
    @Override
    public synchronized Service getService(String type, String algorithm) {
        Service tls = TlsServices.find(this, type, algorithm);
        if (tls != null) return tls;
        Service own = LIBRARY.getService(type, algorithm);
        return own != null ? own : super.getService(type, algorithm);
    }

    /**
     * Entropy that is cheap and not secret (times, the thread, the heap's state), mixed into a
     * random's seed beside its own.
     */
    public static byte[] getWeakEntropy() {
        Runtime runtime = Runtime.getRuntime();
        return ByteBuffer.allocate(6 * Long.BYTES)
                .putLong(System.currentTimeMillis())
                .putLong(System.nanoTime())
                .putLong(Thread.currentThread().getId())
                .putLong(runtime.freeMemory())
                .putLong(runtime.totalMemory())
                .putLong(System.identityHashCode(new Object()))
                .array();
    }

    /** The platform's strong random, as a source of seeds. */
    public static SecureRandom getSeeder() {
        return new SecureRandom();
    }
}
