package com.rsa.crypto;

/** Stand-in for the crypto engine's API: builds the module's keys and domain parameters from their values (unsigned big-endian bytes). */
public interface KeyBuilder {
    SecretKey newSecretKey(byte[] data, int offset, int len);

    SecretKey newSecretKey(byte[] data, int offset, int len, String alg);

    PasswordKey newPasswordKey(char[] password, int offset, int len);

    /** Recombines a secret shared by Shamir's scheme from at least the threshold's number of shares, checking its digest. */
    SecretKey recoverShamirSecretKey(byte[] modulus, byte[][] xData, byte[][] yData, String digest, byte[] digestData);

    RSAPublicKey newRSAPublicKey(byte[] n, byte[] e);

    RSAPrivateKey newRSAPrivateKey(byte[] n, byte[] d);

    /** @param otherPrimeInfo r, d, t of each further prime of a multi-prime key, or null */
    RSAPrivateKey newRSAPrivateKey(byte[] n, byte[] e, byte[] d, byte[] p, byte[] q, byte[] expP, byte[] expQ,
            byte[] coeff, byte[][] otherPrimeInfo);

    PQGParams newPQGParams(byte[] p, byte[] q, byte[] g);

    DSAParams newDSAParams(byte[] p, byte[] q, byte[] g, byte[] seed, int counter, String digest);

    DHParams newDHParams(byte[] p, byte[] g, byte[] q, byte[] j, byte[] seed, int counter);

    /** PKCS #3 parameters (q may be null); maxExponentLen, the private value's bit length, is not kept. */
    default DHParams newDHParams(byte[] p, byte[] g, byte[] q, int maxExponentLen) {
        return newDHParams(p, g, q, null, null, 0);
    }

    DSAPublicKey newDSAPublicKey(byte[] y, PQGParams params);

    DSAPrivateKey newDSAPrivateKey(byte[] x, PQGParams params);

    DHPublicKey newDHPublicKey(byte[] y, PQGParams params);

    DHPrivateKey newDHPrivateKey(byte[] x, PQGParams params);

    /** A named curve ("P256", "P384" …). */
    ECParams newECParams(String curveName);

    /** Prime-field curve parameters. */
    ECParams newECParams(byte[] p, byte[] a, byte[] b, byte[] seed, byte[] baseX, byte[] baseY, int cofactor,
            byte[] order, String digest, int version, byte[] baseSeed, String baseDigest);

    /** Binary-field curve parameters of degree m and the reduction polynomial's middle exponents. */
    ECParams newECParams(int m, int[] midTerms, byte[] a, byte[] b, byte[] seed, byte[] baseX, byte[] baseY,
            int cofactor, byte[] order, String digest, int version, byte[] baseSeed, String baseDigest);

    /** Binary-field curve parameters with a trinomial's middle exponent. */
    ECParams newECParams(int m, int midTerm, byte[] a, byte[] b, byte[] seed, byte[] baseX, byte[] baseY,
            int cofactor, byte[] order, String digest, int version, byte[] baseSeed, String baseDigest);

    ECPublicKey newECPublicKey(byte[] x, byte[] y, ECParams params);

    ECPrivateKey newECPrivateKey(byte[] d, ECParams params);
}
