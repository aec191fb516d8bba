/*
 * Signs and verifies with RSA over the 36-byte concatenation of an MD5 digest and a SHA-1 digest
 * of the data. Each update feeds both digests. At sign or verify time the two digests are joined
 * and passed to an RSA engine that applies no digest of its own. Each init call resets both
 * digests, discarding earlier input, before handing the key to the engine.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.MessageDigest;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.List;

public class CombinedDigestSignature extends SignatureSpi {

    private static final String DEPRECATED_METHODS_MESSAGE = "JSAFE provider does not support deprecated methods.";

    private final RsaSignature engine;
    private final MessageDigest sha1Digest;
    private final MessageDigest md5Digest;

    public CombinedDigestSignature(ProviderContext ctx, List<DeviceType> devices) {
        sha1Digest = DigestFactory.create("SHA1", ctx, devices);
        md5Digest = DigestFactory.create("MD5", ctx, devices);
        engine = new RsaSignature.NoDigestRsaSignature(ctx, devices, null);
    }

    // MD5 digest (16 bytes) followed by SHA-1 digest (20 bytes)
    private byte[] concatDigests() {
        byte[] digest = new byte[36];
        // Each digest writes into its own slice of the shared buffer, MD5 at 0 and SHA-1 at 16, so
        // the order of these two calls does not change the result.
        md5Digest.digest(digest, 0);
        sha1Digest.digest(digest, 16);
        return digest;
    }

    /**
     * Both string-keyed parameter methods always throw InvalidParameterException.
     */
    @Deprecated
    @Override
    protected Object engineGetParameter(String param) throws InvalidParameterException {
        throw new InvalidParameterException(DEPRECATED_METHODS_MESSAGE);
    }

    @Override
    public void engineInitSign(PrivateKey key) throws InvalidKeyException {
        engineInitSign(key, null);
    }

    @Override
    public void engineInitSign(PrivateKey key, SecureRandom random) throws InvalidKeyException {
        sha1Digest.reset();
        md5Digest.reset();
        engine.engineInitSign(key, random);
    }

    @Override
    public void engineInitVerify(PublicKey key) throws InvalidKeyException {
        sha1Digest.reset();
        md5Digest.reset();
        engine.engineInitVerify(key);
    }

    @Deprecated
    @Override
    protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
        throw new InvalidParameterException(DEPRECATED_METHODS_MESSAGE);
    }

    @Override
    public byte[] engineSign() throws SignatureException {
        byte[] digest = concatDigests();
        // The RSA engine receives only the 36 combined bytes, never the message itself; the
        // message reached the digests through engineUpdate.
        engine.engineUpdate(digest, 0, digest.length);
        return engine.engineSign();
    }

    @Override
    public void engineUpdate(byte input) throws SignatureException {
        // A single byte goes through the array overload, so both digests always see the same
        // input.
        engineUpdate(new byte[] { input }, 0, 1);
    }

    @Override
    public void engineUpdate(byte[] input, int offset, int len) {
        md5Digest.update(input, offset, len);
        sha1Digest.update(input, offset, len);
    }

    @Override
    public boolean engineVerify(byte[] check) throws SignatureException {
        byte[] digest = concatDigests();
        engine.engineUpdate(digest, 0, digest.length);
        return engine.engineVerify(check);
    }
}
