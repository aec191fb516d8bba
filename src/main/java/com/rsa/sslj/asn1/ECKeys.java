/*
 * EC key helpers that use the JsafeJCE provider: key pair generation through KeyPairCache,
 * conversion of generic keys to EC keys by re-encoding them, ECDH secret derivation, and
 * conversion between an ECPublicKey and the uncompressed point byte form. Coordinate length is the
 * field size rounded up to whole bytes. Provider failures are wrapped in
 * CertificateProcessingException or RuntimeException, so most methods throw no checked exceptions.
 * The overloads that take a caller's KeyFactory instead let InvalidKeySpecException propagate.
 */
package com.rsa.sslj.asn1;

import javax.crypto.KeyAgreement;

final public class ECKeys {
    private ECKeys() {
    }

    public static java.security.KeyPair generateKeyPair(com.rsa.sslj.asn1.ECParameterSpecName eCParameterSpecName, java.security.SecureRandom random, byte[] seed, com.rsa.jsafe.provider.JsafeJCE jce) {
        try {
            // The curve name's toString is passed to KeyPairCache as its first argument, along
            // with the key algorithm "EC", the provider, the curve spec, the random source and the
            // seed.
            return com.rsa.sslj.asn1.KeyPairCache.getOrCreateKeyPairSeeded(eCParameterSpecName.toString(), "EC", jce, eCParameterSpecName, random, seed);
        }
        catch(java.security.GeneralSecurityException e) {
            throw new com.rsa.sslj.asn1.CertificateProcessingException("Could not generate DH key pairs", e);
        }
    }

    /**
     * A key that is already an ECPrivateKey is returned unchanged; any other key is re-read from
     * its PKCS#8 encoding.
     */
    public static java.security.PrivateKey toEcPrivateKey(java.security.PrivateKey key, com.rsa.jsafe.provider.JsafeJCE jce) {
        if (key instanceof java.security.interfaces.ECPrivateKey) {
            return key;
        }
        try {
            java.security.KeyFactory keyFactory = java.security.KeyFactory.getInstance("EC", jce);
            byte[] encoded = key.getEncoded();
            return keyFactory.generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(encoded));
        }
        catch(java.security.GeneralSecurityException e) {
            throw new java.lang.RuntimeException(e);
        }
    }

    /**
     * Works like the overload above, but with the caller's factory, and spec errors reach the
     * caller.
     */
    public static java.security.PrivateKey toEcPrivateKey(java.security.PrivateKey key, java.security.KeyFactory keyFactory) throws java.security.spec.InvalidKeySpecException {
        if (key instanceof java.security.interfaces.ECPrivateKey) {
            return key;
        }
        byte[] encoded = key.getEncoded();
        return keyFactory.generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(encoded));
    }

    /**
     * A key that is already an ECPublicKey is returned unchanged; any other key is re-read from
     * its X.509 encoding.
     */
    public static java.security.PublicKey toEcPublicKey(java.security.PublicKey key, com.rsa.jsafe.provider.JsafeJCE jce) {
        if (key instanceof java.security.interfaces.ECPublicKey) {
            return key;
        }
        try {
            java.security.KeyFactory keyFactory = java.security.KeyFactory.getInstance("EC", jce);
            byte[] encoded = key.getEncoded();
            return keyFactory.generatePublic(new java.security.spec.X509EncodedKeySpec(encoded));
        }
        catch(java.security.GeneralSecurityException e) {
            throw new java.lang.RuntimeException(e);
        }
    }

    public static java.security.PublicKey toEcPublicKey(java.security.PublicKey key, java.security.KeyFactory keyFactory) throws java.security.spec.InvalidKeySpecException {
        if (key instanceof java.security.interfaces.ECPublicKey) {
            return key;
        }
        byte[] encoded = key.getEncoded();
        return keyFactory.generatePublic(new java.security.spec.X509EncodedKeySpec(encoded));
    }

    public static java.security.PublicKey decodePublicKey(byte[] encodedPoint, com.rsa.sslj.asn1.ECParameterSpecName eCParameterSpecName, com.rsa.jsafe.provider.JsafeJCE jce) {
        try {
            java.security.KeyFactory keyFactory = java.security.KeyFactory.getInstance("EC", jce);
            int fieldSize = eCParameterSpecName.getCurve().getField().getFieldSize();
            // Example: a 256-bit field gives (256+7)>>3 = 32, so 65 bytes are expected; a 521-bit
            // field gives 66, so 133 bytes are expected.
            int coordinateLength = fieldSize + 7 >> 3;
            byte[] x = new byte[coordinateLength];
            byte[] y = new byte[coordinateLength];
            // Only an uncompressed point of exactly the expected length is accepted.
            if (encodedPoint.length != (coordinateLength << 1) + 1 || encodedPoint[0] != (byte)4) {
                throw new com.rsa.sslj.asn1.HandshakeException(47);
            }
            System.arraycopy(encodedPoint, 1, x, 0, coordinateLength);
            System.arraycopy(encodedPoint, coordinateLength + 1, y, 0, coordinateLength);
            // The signum of 1 makes each coordinate a non-negative integer, even when its top byte
            // is 0x80 or higher.
            java.security.spec.ECPoint eCPoint = new java.security.spec.ECPoint(new java.math.BigInteger(1, x), new java.math.BigInteger(1, y));
            java.security.spec.ECPublicKeySpec eCPublicKeySpec = new java.security.spec.ECPublicKeySpec(eCPoint, eCParameterSpecName);
            return keyFactory.generatePublic(eCPublicKeySpec);
        }
        catch(java.security.GeneralSecurityException e) {
            throw new com.rsa.sslj.asn1.CertificateProcessingException("Could not create EC public key.", e);
        }
    }

    /**
     * The private key initialises the agreement, and the peer's public key is given as the last
     * phase. The raw shared secret is returned.
     */
    public static byte[] deriveSecret(java.security.PublicKey publicKey, java.security.PrivateKey privateKey, com.rsa.jsafe.provider.JsafeJCE jce) {
        try {
            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH", jce);
            keyAgreement.init(privateKey);
            keyAgreement.doPhase(publicKey, true);
            return keyAgreement.generateSecret();
        }
        catch(java.security.GeneralSecurityException e) {
            throw new com.rsa.sslj.asn1.CertificateProcessingException("Error generating secret", e);
        }
    }

    public static byte[] encodePublicPoint(java.security.interfaces.ECPublicKey eCPublicKey) {
        java.security.spec.ECPoint eCPoint = eCPublicKey.getW();
        int fieldSize = eCPublicKey.getParams().getCurve().getField().getFieldSize();
        int coordinateLength = fieldSize + 7 >> 3;
        byte[] x = ByteConversion.toUnsignedBytes(eCPoint.getAffineX());
        byte[] y = ByteConversion.toUnsignedBytes(eCPoint.getAffineY());
        // A coordinate longer than the field's byte length cannot be encoded and is rejected.
        if (x.length > coordinateLength || y.length > coordinateLength) {
            throw new com.rsa.sslj.asn1.HandshakeException(47);
        }
        // Uncompressed point: 0x04 followed by the left-padded X and Y coordinates
        byte[] encoded = new byte[(coordinateLength << 1) + 1];
        encoded[0] = (byte)4;
        // The array starts zeroed, so a short coordinate is left-padded: with length 32, a 31-byte
        // X starts at index 2, and Y always ends at the last index.
        System.arraycopy(x, 0, encoded, 1 + coordinateLength - x.length, x.length);
        System.arraycopy(y, 0, encoded, encoded.length - y.length, y.length);
        return encoded;
    }
}
