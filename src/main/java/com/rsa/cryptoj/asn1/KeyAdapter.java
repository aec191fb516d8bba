package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DHParams;
import com.rsa.crypto.DSAParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.crypto.jcm.JcaKeys;
import com.rsa.jsafe.provider.X942DHParameterSpec;

import java.math.BigInteger;
import java.security.spec.DSAParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

import javax.crypto.spec.DHParameterSpec;

/**
 * A module's keys as JCA keys of their algorithm, each over the module key: RSA keys as
 * CryptoRsaPrivateKey/CryptoRsaPublicKey (their PKCS#11 kinds for a PKCS#11 module's keys), DSA,
 * EC and DH keys as the JCA interfaces of those algorithms, encoded by KeyCodec.
 */
public final class KeyAdapter {
    private KeyAdapter() {
    }

    private static boolean pkcs11(CryptoModule module) {
        return module != null && module.getDeviceType().equals(DeviceType.PKCS11.toString());
    }

    private static BigInteger big(com.rsa.crypto.BigNum value) {
        return value == null ? null : new BigInteger(1, value.toOctetString());
    }

    private static DSAParameterSpec dsaSpec(DSAParams params) {
        return new DSAParameterSpec(big(params.getP()), big(params.getQ()), big(params.getG()));
    }

    private static DHParameterSpec dhSpec(DHParams params) {
        return params.getQ() == null ? new DHParameterSpec(big(params.getP()), big(params.getG()))
                : new X942DHParameterSpec(big(params.getP()), big(params.getG()), big(params.getQ()));
    }

    public static java.security.PrivateKey wrap(String algorithm, PrivateKey key, CryptoModule module) {
        if (key instanceof com.rsa.crypto.RSAPrivateKey) {
            return pkcs11(module) ? new CryptoRsaPrivateKey.Pkcs11RsaPrivateKey(key, algorithm, module)
                    : new CryptoRsaPrivateKey(key, algorithm, module);
        }
        if (key instanceof com.rsa.crypto.ECPrivateKey) {
            return new EcPrivate((com.rsa.crypto.ECPrivateKey) key, algorithm, module);
        }
        if (key instanceof com.rsa.crypto.DSAPrivateKey) {
            return new DsaPrivate((com.rsa.crypto.DSAPrivateKey) key, algorithm, module);
        }
        if (key instanceof com.rsa.crypto.DHPrivateKey) {
            return new DhPrivate((com.rsa.crypto.DHPrivateKey) key, algorithm, module);
        }
        throw new SecurityException("Unsupported private key: " + key.getAlg());
    }

    public static java.security.PublicKey wrap(String algorithm, PublicKey key, CryptoModule module) {
        if (key instanceof com.rsa.crypto.RSAPublicKey) {
            return pkcs11(module) ? new CryptoRsaPublicKey.Pkcs11RsaPublicKey(key, algorithm, module)
                    : new CryptoRsaPublicKey(key, algorithm, module);
        }
        if (key instanceof com.rsa.crypto.ECPublicKey) {
            return new EcPublic((com.rsa.crypto.ECPublicKey) key, algorithm, module);
        }
        if (key instanceof com.rsa.crypto.DSAPublicKey) {
            return new DsaPublic((com.rsa.crypto.DSAPublicKey) key, algorithm, module);
        }
        if (key instanceof com.rsa.crypto.DHPublicKey) {
            return new DhPublic((com.rsa.crypto.DHPublicKey) key, algorithm, module);
        }
        throw new SecurityException("Unsupported public key: " + key.getAlg());
    }

    public static java.security.PrivateKey adapt(String algorithm, PrivateKey key, CryptoModule module) {
        return wrap(algorithm, key, module);
    }

    public static java.security.PublicKey adapt(String algorithm, PublicKey key, CryptoModule module) {
        return wrap(algorithm, key, module);
    }

    static final class EcPrivate extends PrivateKeyWrapper implements java.security.interfaces.ECPrivateKey {
        private static final long serialVersionUID = 1L;

        EcPrivate(com.rsa.crypto.ECPrivateKey key, String algorithm, CryptoModule module) {
            super(key, algorithm, module);
        }

        @Override
        public BigInteger getS() {
            return big(((com.rsa.crypto.ECPrivateKey) key).getD());
        }

        @Override
        public ECParameterSpec getParams() {
            return JcaKeys.ecSpec(((com.rsa.crypto.ECPrivateKey) key).getParams());
        }

        @Override
        public byte[] getEncoded() {
            return KeyCodec.encodeEcPrivateKey((com.rsa.crypto.ECPrivateKey) key);
        }
    }

    static final class EcPublic extends PublicKeyWrapper implements java.security.interfaces.ECPublicKey {
        private static final long serialVersionUID = 1L;

        EcPublic(com.rsa.crypto.ECPublicKey key, String algorithm, CryptoModule module) {
            super(key, algorithm, module);
        }

        @Override
        public ECPoint getW() {
            com.rsa.crypto.ECPoint point = ((com.rsa.crypto.ECPublicKey) key).getPublicPoint();
            return new ECPoint(new BigInteger(1, point.getX()), new BigInteger(1, point.getY()));
        }

        @Override
        public ECParameterSpec getParams() {
            return JcaKeys.ecSpec(((com.rsa.crypto.ECPublicKey) key).getParams());
        }

        @Override
        public byte[] getEncoded() {
            return KeyCodec.encodeEcPublicKey((com.rsa.crypto.ECPublicKey) key);
        }
    }

    static final class DsaPrivate extends PrivateKeyWrapper implements java.security.interfaces.DSAPrivateKey {
        private static final long serialVersionUID = 1L;

        DsaPrivate(com.rsa.crypto.DSAPrivateKey key, String algorithm, CryptoModule module) {
            super(key, algorithm, module);
        }

        @Override
        public BigInteger getX() {
            return big(((com.rsa.crypto.DSAPrivateKey) key).getX());
        }

        @Override
        public java.security.interfaces.DSAParams getParams() {
            return dsaSpec(((com.rsa.crypto.DSAPrivateKey) key).getParams());
        }

        @Override
        public byte[] getEncoded() {
            return KeyCodec.encodeDsaPrivateKey(getAlgorithm(), (com.rsa.crypto.DSAPrivateKey) key);
        }
    }

    static final class DsaPublic extends PublicKeyWrapper implements java.security.interfaces.DSAPublicKey {
        private static final long serialVersionUID = 1L;

        DsaPublic(com.rsa.crypto.DSAPublicKey key, String algorithm, CryptoModule module) {
            super(key, algorithm, module);
        }

        @Override
        public BigInteger getY() {
            return big(((com.rsa.crypto.DSAPublicKey) key).getY());
        }

        @Override
        public java.security.interfaces.DSAParams getParams() {
            return dsaSpec(((com.rsa.crypto.DSAPublicKey) key).getParams());
        }

        @Override
        public byte[] getEncoded() {
            return KeyCodec.encodeDsaPublicKeyWithAlg(getAlgorithm(), (com.rsa.crypto.DSAPublicKey) key);
        }
    }

    static final class DhPrivate extends PrivateKeyWrapper implements javax.crypto.interfaces.DHPrivateKey {
        private static final long serialVersionUID = 1L;

        DhPrivate(com.rsa.crypto.DHPrivateKey key, String algorithm, CryptoModule module) {
            super(key, algorithm, module);
        }

        @Override
        public BigInteger getX() {
            return big(((com.rsa.crypto.DHPrivateKey) key).getX());
        }

        @Override
        public DHParameterSpec getParams() {
            return dhSpec(((com.rsa.crypto.DHPrivateKey) key).getParams());
        }

        @Override
        public byte[] getEncoded() {
            return KeyCodec.encodeDhPrivateKey((com.rsa.crypto.DHPrivateKey) key);
        }
    }

    static final class DhPublic extends PublicKeyWrapper implements javax.crypto.interfaces.DHPublicKey {
        private static final long serialVersionUID = 1L;

        DhPublic(com.rsa.crypto.DHPublicKey key, String algorithm, CryptoModule module) {
            super(key, algorithm, module);
        }

        @Override
        public BigInteger getY() {
            return big(((com.rsa.crypto.DHPublicKey) key).getY());
        }

        @Override
        public DHParameterSpec getParams() {
            return dhSpec(((com.rsa.crypto.DHPublicKey) key).getParams());
        }

        @Override
        public byte[] getEncoded() {
            return KeyCodec.encodeDhPublicKey((com.rsa.crypto.DHPublicKey) key);
        }
    }
}
