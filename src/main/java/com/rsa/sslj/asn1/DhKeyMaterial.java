package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsafe.provider.X942DHParameterSpec;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;

import org.bouncycastle.crypto.agreement.DHStandardGroups;
import org.bouncycastle.crypto.params.DHParameters;

/**
 * One side's Diffie-Hellman values for a DHE exchange: the group (p, g, and q when known), the key
 * pair and the agreed secret. A server picks a named group of RFC 7919 by the suite's strength;
 * known groups carry their subgroup order, as X9.42 parameters.
 */
final class DhKeyMaterial {
    /** The known groups, by (p, g). */
    static final Map<DhParameterKey, X942DHParameterSpec> specs = new HashMap<DhParameterKey, X942DHParameterSpec>();
    static final Map<DhParameterKey, X942DHParameterSpec> parameterCache = specs;

    private static final X942DHParameterSpec FFDHE2048 = known(DHStandardGroups.rfc7919_ffdhe2048);
    private static final X942DHParameterSpec FFDHE3072 = known(DHStandardGroups.rfc7919_ffdhe3072);

    private final JsafeJCE provider;
    private DHParameterSpec params;
    private DHPrivateKey privateKey;
    private DHPublicKey publicKey;
    private byte[] sharedSecret;

    DhKeyMaterial(JsafeJCE provider) {
        this.provider = provider;
    }

    /** The peer's group and public value, as read from its ServerKeyExchange. */
    DhKeyMaterial(BigInteger p, BigInteger g, byte[] publicValue, JsafeJCE provider) {
        this.provider = provider;
        this.params = new DHParameterSpec(p, g);
        try {
            this.publicKey = toPublicKey(p, g, null, publicValue, provider);
        } catch (RuntimeException e) {
            throw new HandshakeException("Invalid DH public value", e, 47);
        }
    }

    private static X942DHParameterSpec known(DHParameters group) {
        X942DHParameterSpec spec = new X942DHParameterSpec(group.getP(), group.getG(), group.getQ());
        specs.put(new DhParameterKey(group.getP(), group.getG()), spec);
        return spec;
    }

    /** Server side: a fresh key pair in the group that fits the suite (3072 bits for 256-bit suites). */
    void init(SecureRandom random, byte[] seed, CipherSuiteInfo suite) throws GeneralSecurityException {
        if (seed != null) {
            random.setSeed(seed);
        }
        generate(suite.getKeyStrength() >= 256 ? FFDHE3072 : FFDHE2048, random);
    }

    void generateKeyPair(BigInteger g, BigInteger p, SecureRandom random, byte[] seed) throws GeneralSecurityException {
        generateKeyPairWithSubprime(g, p, null, random, seed);
    }

    void generateKeyPairWithSubprime(BigInteger g, BigInteger p, BigInteger q, SecureRandom random, byte[] seed)
            throws GeneralSecurityException {
        if (seed != null) {
            random.setSeed(seed);
        }
        generate(q == null ? new DHParameterSpec(p, g) : new X942DHParameterSpec(p, g, q), random);
    }

    private void generate(DHParameterSpec spec, SecureRandom random) throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DH", provider);
        generator.initialize(new DHParameterSpec(spec.getP(), spec.getG()), random);
        KeyPair pair = generator.generateKeyPair();
        this.params = spec;
        this.privateKey = (DHPrivateKey) pair.getPrivate();
        this.publicKey = (DHPublicKey) pair.getPublic();
    }

    /** Agrees the secret with the peer's public value (unsigned big-endian). */
    byte[] computeSecret(byte[] peerPublicValue) {
        DHPublicKey peer = toPublicKey(params.getP(), params.getG(), null, peerPublicValue, provider);
        sharedSecret = deriveSecret(privateKey, peer, provider);
        return sharedSecret;
    }

    static DHPublicKey toPublicKey(BigInteger p, BigInteger g, BigInteger q, byte[] y, JsafeJCE provider) {
        try {
            KeyFactory factory = KeyFactory.getInstance("DH", provider);
            return (DHPublicKey) factory.generatePublic(new DHPublicKeySpec(new BigInteger(1, y), p, g));
        } catch (GeneralSecurityException e) {
            throw new CertificateProcessingException("Could not create DH public key.", e);
        }
    }

    /** The agreed value without its leading zero bytes, as TLS uses it (RFC 5246, 8.1.2). */
    static byte[] deriveSecret(PrivateKey privateKey, PublicKey publicKey, JsafeJCE provider) {
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("DH", provider);
            agreement.init(privateKey);
            agreement.doPhase(publicKey, true);
            byte[] secret = agreement.generateSecret();
            int zeros = 0;
            while (zeros < secret.length - 1 && secret[zeros] == 0) {
                zeros++;
            }
            return zeros == 0 ? secret : Arrays.copyOfRange(secret, zeros, secret.length);
        } catch (GeneralSecurityException e) {
            throw new CertificateProcessingException("Error generating secret", e);
        }
    }

    static byte[] agree(DHPrivateKey privateKey, DHPublicKey publicKey, JsafeJCE provider) {
        return deriveSecret(privateKey, publicKey, provider);
    }

    BigInteger getModulus() {
        return params.getP();
    }

    BigInteger getGenerator() {
        return params.getG();
    }

    /** The order q of the group's subgroup, when the group is a known one; else null. */
    BigInteger getSubprime() {
        X942DHParameterSpec known = params instanceof X942DHParameterSpec ? (X942DHParameterSpec) params
                : specs.get(new DhParameterKey(params.getP(), params.getG()));
        return known == null ? null : known.getQ();
    }

    /** This side's public value y. */
    BigInteger getClientPublicValue() {
        return publicKey == null ? null : publicKey.getY();
    }

    byte[] getPublicValue() {
        return ByteConversion.toUnsignedBytes(publicKey.getY());
    }

    DHPrivateKey getPrivateKey() {
        return privateKey;
    }

    DHPublicKey getPublicKey() {
        return publicKey;
    }

    JsafeJCE getProvider() {
        return provider;
    }

    byte[] getPrivateValue() {
        return privateKey == null ? null : ByteConversion.toUnsignedBytes(privateKey.getX());
    }

    byte[] getSharedSecret() {
        return sharedSecret;
    }

    /** A group's (p, g), as a map key. */
    static final class DhParameterKey {
        private final BigInteger p;
        private final BigInteger g;

        DhParameterKey(BigInteger p, BigInteger g) {
            this.p = p;
            this.g = g;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof DhParameterKey && p.equals(((DhParameterKey) other).p)
                    && g.equals(((DhParameterKey) other).g);
        }

        @Override
        public int hashCode() {
            return p.hashCode() * 31 + g.hashCode();
        }
    }
}
