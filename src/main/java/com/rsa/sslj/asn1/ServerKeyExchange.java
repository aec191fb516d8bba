/*
 * Base for the ServerKeyExchange message, handshake type 12. Subclasses verify the signature and
 * expose the keys they carry, while the static helpers report key sizes and decide whether a suite
 * uses the message.
 */
package com.rsa.sslj.asn1;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.interfaces.DHPublicKey;

public abstract class ServerKeyExchange extends HandshakeMessage
{
    static final int MAX_KEY_BITS = 1024;

    abstract boolean verifySignature(PublicKey publicKey, byte[] clientRandom, byte[] serverRandom)
            throws GeneralSecurityException;

    abstract PublicKey getPublicKey();

    abstract PrivateKey getPrivateKey();

    static int rsaModulusBits(PublicKey k)
    {
        // Returns -1 for any key of another type; a 2048-bit RSA modulus gives 2048.
        return (k instanceof RSAPublicKey) ? ((RSAPublicKey)k).getModulus().bitLength() : -1;
    }

    static int dhPrimeBits(PublicKey k)
    {
        return (k instanceof DHPublicKey) ? ((DHPublicKey)k).getParams().getP().bitLength() : -1;
    }

    static boolean isUsable(CipherSuiteInfo suite, PublicKey cert)
    {
        // True when the suite's getEnabled or getAuthenticated flag is set; ServerHandshake sends
        // the message only then.
        return suite.getEnabled() || suite.getAuthenticated();
    }

    @Override
    public int getHandshakeType()
    {
        return 12;
    }
}
