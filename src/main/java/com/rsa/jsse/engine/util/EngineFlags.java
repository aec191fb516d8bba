package com.rsa.jsse.engine.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

/** Limits of the platform the engine runs on. */
public final class EngineFlags {
    private EngineFlags() {
    }

    /** The JCE policy allows 256-bit AES keys. */
    public static boolean isUnlimitedStrength() {
        try {
            return Cipher.getMaxAllowedKeyLength("AES") >= 256;
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }
}
