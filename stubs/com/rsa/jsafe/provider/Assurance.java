package com.rsa.jsafe.provider;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;

import javax.crypto.interfaces.DHPrivateKey;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): the assurance check of a private key's values before it is used (e.g. by a TLS server). */
public final class Assurance {
    private Assurance() {
    }

    /**
     * Whether the key's values are consistent: an RSA CRT key's primes give its modulus and its
     * exponents invert each other; a DSA, DH or EC private value lies in its group's range. Other
     * keys (no values to check) pass.
     */
    public static boolean isValidPrivateKey(PrivateKey key) throws InvalidKeyException {
        if (key instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey rsa = (RSAPrivateCrtKey) key;
            BigInteger p = rsa.getPrimeP();
            BigInteger q = rsa.getPrimeQ();
            if (!p.multiply(q).equals(rsa.getModulus())) {
                return false;
            }
            BigInteger phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
            BigInteger lambda = phi.divide(p.subtract(BigInteger.ONE).gcd(q.subtract(BigInteger.ONE)));
            return rsa.getPublicExponent().multiply(rsa.getPrivateExponent()).mod(lambda).equals(BigInteger.ONE)
                    && q.multiply(rsa.getCrtCoefficient()).mod(p).equals(BigInteger.ONE);
        }
        if (key instanceof DSAPrivateKey) {
            BigInteger x = ((DSAPrivateKey) key).getX();
            return x.signum() > 0 && x.compareTo(((DSAPrivateKey) key).getParams().getQ()) < 0;
        }
        if (key instanceof DHPrivateKey) {
            BigInteger x = ((DHPrivateKey) key).getX();
            return x.signum() > 0 && x.compareTo(((DHPrivateKey) key).getParams().getP().subtract(BigInteger.ONE)) < 0;
        }
        if (key instanceof ECPrivateKey) {
            BigInteger s = ((ECPrivateKey) key).getS();
            return s.signum() > 0 && s.compareTo(((ECPrivateKey) key).getParams().getOrder()) < 0;
        }
        return true;
    }
}
