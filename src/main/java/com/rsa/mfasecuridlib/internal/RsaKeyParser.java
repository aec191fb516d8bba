/*
 * Turns a Base64 PKCS#8 private key and a Base64 X.509 public key into one Nimbus RSA JWK whose
 * key id is the given alias, using key factories from the JsafeJCE provider.
 */
package com.rsa.mfasecuridlib.internal;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.RSAKey;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaKeyParser {

    public JWK parseRsaKeys(String alias, String privateKeyBase64, String publicKeyBase64)
            throws JOSEException, GeneralSecurityException {

        //decode Private Key
        final byte[] privateBytes = Base64Helper.decodeBase64(privateKeyBase64);
        // A null decode result stops parsing with a bare IllegalArgumentException before any key
        // factory is used.
        if (privateBytes == null) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.q5", "decodePrivateKey", "key is null");
            throw new IllegalArgumentException();
        }

        final KeyFactory privateKeyFactory = KeyFactory.getInstance("RSA", "JsafeJCE");
        // Bytes that are not a valid RSA PKCS#8 encoding fail here with a GeneralSecurityException
        // subtype.
        final RSAPrivateKey privateKey = (RSAPrivateKey) privateKeyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateBytes));

        //decode Public Key
        final byte[] publicBytes = Base64Helper.decodeBase64(publicKeyBase64);
        if (publicBytes == null) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.q5", "decodePublicKey", "key is null");
            throw new IllegalArgumentException();
        }

        final KeyFactory publicKeyFactory = KeyFactory.getInstance("RSA", "JsafeJCE");
        final RSAPublicKey publicKey = (RSAPublicKey) publicKeyFactory.generatePublic(new X509EncodedKeySpec(publicBytes));

        final JWK parsedKeys = new RSAKey.Builder(publicKey).privateKey(privateKey).keyID(alias).build();

        return parsedKeys;
    }
}
