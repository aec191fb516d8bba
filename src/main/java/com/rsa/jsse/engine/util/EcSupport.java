package com.rsa.jsse.engine.util;

import com.rsa.jsafe.provider.JsafeJCE;

import java.security.KeyPairGenerator;
import java.security.Security;

import javax.crypto.KeyAgreement;

/** Whether elliptic-curve cryptography can be used: ECC key and cipher suite support depends on it. */
public final class EcSupport {
    private static final boolean enabled = Security.getProviders("KeyAgreement.ECDH") != null;
    private static final boolean available = probe();

    private EcSupport() {
    }

    /** An installed provider offers ECDH. */
    public static boolean isEnabled() {
        return enabled;
    }

    /** The engine's crypto provider makes EC keys and agrees ECDH secrets. */
    public static boolean isAvailable() {
        return available;
    }

    private static boolean probe() {
        try {
            JsafeJCE provider = new JsafeJCE();
            KeyPairGenerator.getInstance("EC", provider);
            KeyAgreement.getInstance("ECDH", provider);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
