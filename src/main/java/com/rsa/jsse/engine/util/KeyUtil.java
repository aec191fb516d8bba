package com.rsa.jsse.engine.util;

import com.rsa.jsafe.provider.PKCS11Key;

import java.security.Key;

/** Tells keys held on a PKCS#11 token (which sign and decrypt through the token) from software keys. */
public final class KeyUtil {
    private KeyUtil() {
    }

    public static boolean isPkcs11Key(Key key) {
        return key instanceof PKCS11Key;
    }

    public static boolean isPkcs11RsaKey(Key key) {
        return isPkcs11Key(key) && "RSA".equals(key.getAlgorithm());
    }

    public static boolean isPkcs11DsaKey(Key key) {
        return isPkcs11Key(key) && "DSA".equals(key.getAlgorithm());
    }
}
