package com.rsa.jsse;

import com.rsa.jsafe.provider.DelegatingProvider;
import java.security.Security;
import java.util.Map;

/** Stand-in for SSL-J's JSSE provider: TLS contexts and trust managers come from the JDK's SunJSSE. */
public final class JsseProvider extends DelegatingProvider {
    public JsseProvider() {
        super("JsseProvider", "SSL-J stand-in backed by the JDK", Security.getProvider("SunJSSE"), Map.of());
    }
}
