package com.rsa.jsse.engine.util;

import java.io.PrintStream;
import java.security.Key;
import java.util.Arrays;
import java.util.List;

/**
 * The engine's trace switches and output. The system property {@code sslj.debug} lists the switches
 * to turn on, comma-separated ({@code all} turns on every one); the trace goes to standard output.
 */
public final class Debug {
    private static final List<String> options = Arrays.asList(
            System.getProperty("sslj.debug", "").toLowerCase().replace(" ", "").split(","));

    public static final boolean verbose = on("verbose");
    public static final boolean packet = on("packet");
    public static final boolean plainText = on("plaintext");
    public static final boolean session = on("session");
    public static final boolean sessionCache = on("sessioncache");
    public static final boolean sslCtx = on("sslctx");
    public static final boolean defaultCtx = on("defaultctx");
    public static final boolean trustManager = on("trustmanager");
    public static final boolean keyManager = on("keymanager");
    public static final boolean keyGen = on("keygen");

    private static final PrintStream out = System.out;

    private Debug() {
    }

    private static boolean on(String option) {
        return options.contains(option) || options.contains("all");
    }

    public static boolean isVerbose() { return verbose; }

    public static boolean isPacket() { return packet; }

    public static boolean isPlainText() { return plainText; }

    public static boolean isSession() { return session; }

    public static boolean isSessionCache() { return sessionCache; }

    public static boolean isSslCtx() { return sslCtx; }

    public static boolean isDefaultCtx() { return defaultCtx; }

    public static boolean isTrustManager() { return trustManager; }

    public static boolean isKeyManager() { return keyManager; }

    public static boolean isKeyGen() { return keyGen; }

    public static void println(String message) {
        out.println(message);
    }

    /** Each item on its own line. */
    public static void println(Object[] items) {
        for (Object item : items) {
            out.println("  " + item);
        }
    }

    /** A key is shown by its encoding (null when it has none). */
    public static void println(String message, Key key) {
        println(message, key == null ? null : key.getEncoded(), true);
    }

    public static void println(String message, Key key, boolean hex) {
        println(message, key);
    }

    /** The bytes follow the message, sixteen to a line, in hex or as text. */
    public static void println(String message, byte[] data, boolean hex) {
        StringBuilder sb = new StringBuilder(message);
        if (data == null) {
            sb.append(": null");
        } else if (!hex) {
            sb.append(": ").append(new String(data));
        } else {
            for (int i = 0; i < data.length; i++) {
                sb.append(i % 16 == 0 ? "\n  " : " ");
                sb.append(Character.forDigit(data[i] >>> 4 & 0xF, 16)).append(Character.forDigit(data[i] & 0xF, 16));
            }
        }
        out.println(sb);
    }
}
