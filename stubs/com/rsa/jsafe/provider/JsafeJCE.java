package com.rsa.jsafe.provider;

import com.rsa.jsafe.crypto.FIPS140Context;
import java.util.Map;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for Crypto-J's JCE provider "JsafeJCE" (a native FIPS module that can't be had): the
 * algorithms are BouncyCastle's, under the names the token library asks for.
 */
public final class JsafeJCE extends DelegatingProvider {
    public JsafeJCE() {
        super("JsafeJCE", "Crypto-J stand-in backed by BouncyCastle", new BouncyCastleProvider(), Map.of(
                "SecretKeyFactory.PBKDF2WithSHA256", "PBKDF2WithHmacSHA256",
                "Mac.Cmac", "AESCMAC",
                "SecureRandom.CTRDRBG", "DEFAULT"));
    }

    public JsafeJCE(FIPS140Context context) {
        this();
    }
}
