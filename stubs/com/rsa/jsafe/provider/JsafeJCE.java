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
                // the library packs arbitrary bytes into the password's chars (CryptoHelper2.getKey);
                // BouncyCastle's UTF-8 form refuses a lone surrogate, the JDK's replaces it
                "SecretKeyFactory.PBKDF2WithSHA256", "SunJCE:PBKDF2WithHmacSHA256",
                "Mac.Cmac", "AESCMAC",
                "SecureRandom.CTRDRBG", "DEFAULT"));
    }

    public JsafeJCE(FIPS140Context context) {
        this();
    }
}
