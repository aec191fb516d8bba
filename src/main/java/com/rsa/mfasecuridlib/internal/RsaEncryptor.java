/*
 * Encrypts one block with a raw RSA public key given as modulus and exponent, using OAEP padding
 * with SHA-1 and MGF1. Null arguments raise InvalidParameterException. Any failure inside the
 * crypto calls is logged and turns into a null result.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor implements Tag {

    public RandomSource provider;

    public RsaEncryptor() {
        this.provider = RandomSource.getInstance();
    }

    public byte[] encryptBlock(byte[] block, BigInteger modulus, BigInteger exponent)
            throws InvalidParameterException {
        if (block == null || modulus == null || exponent == null) {
            throw InvalidParameterFactory.createInvalidParameter(
                    "com.rsa.mfasecuridlib.internal.x1",
                    "encryptBlock",
                    "data is null",
                    2360);
        }

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.x1", "encryptBlock", "start");

        byte[] encryptedBlock = null;

        try {
            final RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(modulus, exponent);
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            final PublicKey publicKey = keyFactory.generatePublic(pubKeySpec);
            // OAEP with SHA-1 leaves room for k - 42 bytes in a k-byte modulus. A 2048-bit key
            // (256 bytes) takes at most 214 bytes; a longer block makes doFinal throw, so null is
            // returned.
            final Cipher cipher =
                    Cipher.getInstance(
                            "RSA/ECB/OAEPWithSHA1andMGF1Padding", FipsProviderInstaller.getNonFipsProvider());
            cipher.init(
                    Cipher.ENCRYPT_MODE,
                    publicKey,
                    SecureRandom.getInstance("CTRDRBG", FipsProviderInstaller.getJsafeProvider()));
            encryptedBlock = cipher.doFinal(block);
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.x1", "encryptBlock", "encrypt block success");
        } catch (final Exception e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.x1", "encrypt block failed", e);
        }

        return encryptedBlock;
    }
}
