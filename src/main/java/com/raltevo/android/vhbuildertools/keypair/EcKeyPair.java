/*
 * Specialises BaseKeyPair for elliptic curves: keys come from encodings, from 256-bit generation
 * driven by a seed, or from a raw scalar on prime256v1. Encryption and decryption skip the base
 * Cipher path and run IES (ECDH agreement, KDF2 over SHA-1, HMAC-SHA1) through HybridCipher, with
 * matching parameters on both sides. Signing reuses the base SHA256withECDSA path, then derToRaw
 * reshapes the DER result into 64-byte r||s. encodePublicKey exports a 65-byte uncompressed point,
 * and both conversions use copyCoordinate to force each coordinate to 32 bytes.
 */
package com.raltevo.android.vhbuildertools.keypair;

import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.curves.NamedCurves;
import com.raltevo.android.vhbuildertools.codec.Base64Util;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.raltevo.android.vhbuildertools.hybrid.HybridCipher;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.spec.DerivationParameters;
import com.raltevo.android.vhbuildertools.spec.NamedDomainParameters;
import com.raltevo.android.vhbuildertools.spec.NamedECParameterSpec;
import com.raltevo.android.vhbuildertools.async.ByteStrings;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdkhost.KeyClass;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.IESEngine;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi;
import org.json.JSONException;
import org.json.JSONObject;

public class EcKeyPair extends BaseKeyPair {
    private static final String TAG5 = Logger.tagOf(EcKeyPair.class);

    /**
     * Shared by encryptBytes and decryptBytes, so both directions pass the same array to their
     * DerivationParameters.
     */
    private static byte[] iv = new byte[16];

    EcKeyPair(String encoding, boolean publicOnly, Encryptor sdkParams)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        super(encoding, publicOnly, sdkParams);
    }

    EcKeyPair(String encoding, Encryptor sdkParams) throws GeneralSecurityException {
        super(encoding, sdkParams);
    }

    /**
     * The random source is a SHA-1 chain: the digest is seeded once, and each 20-byte block hashes
     * the state after one more zero byte, read from a clone so the running state carries across
     * calls. With truncateSeedHashToLength set, every request uses the chain. Otherwise requests
     * over 4 bytes go through fillWithRandomInts, whose nextInt calls come back here as 4-byte
     * requests via SecureRandom.next, so they use the chain too.
     */
    EcKeyPair(byte[] seed, Encryptor sdkParams, boolean truncateSeedHashToLength)
            throws GeneralSecurityException {
        super(sdkParams);
        // Deterministic random source derived from the seed
        SecureRandom rnd = new SecureRandom() {
            MessageDigest digest = null;

            private void fillWithRandomInts(byte[] b) {
                // Fills b big-endian from nextInt words, with the first word landing in the last
                // four bytes. For 32 bytes: num_bits is 256, num_ints is 8 and xtra_bits is 0, so
                // no bits are trimmed.
                int num_bits = b.length * 8;
                int num_ints = (num_bits + 31) >> 5;
                int[] ints = new int[num_ints];
                for (int i = 0; i < num_ints; ++i) {
                    ints[i] = nextInt();
                }

                // Trim off unnecessary high bits from ints[num_ints - 1]
                int xtra_bits = -num_bits & 0x1F;
                ints[num_ints - 1] >>>= xtra_bits;

                IntBuffer ibuf = ByteBuffer.wrap(b).asIntBuffer();
                for (int i = 0; i < num_ints; ++i) {
                    ibuf.put(num_ints - 1 - i, ints[i]);
                }
            }

            @Override
            public synchronized void nextBytes(byte[] bytes) {
                if (truncateSeedHashToLength || bytes.length <= 4) {
                    try {
                        if (digest == null) {
                            digest = MessageDigest.getInstance("SHA1");
                            digest.update(seed);
                        }
                        int pos = 0;
                        while (pos < bytes.length) {
                            digest.update((byte) 0);
                            MessageDigest tmp = (MessageDigest) digest.clone();
                            byte[] hash = tmp.digest();
                            int hlen = Math.min(bytes.length - pos, hash.length);
                            System.arraycopy(hash, 0, bytes, pos, hlen);
                            pos += hlen;
                        }
                    } catch (CloneNotSupportedException e) {
                        throw new RuntimeException("Cannot clone MessageDigest " + digest, e);
                    } catch (NoSuchAlgorithmException e) {
                        throw new RuntimeException("Cannot clone MessageDigest " + digest, e);
                    }
                } else {
                    fillWithRandomInts(bytes);
                }
            }
        };

        // The BouncyCastle generator is built directly and given keySize() and the seeded source,
        // so subclasses change the size by overriding keySize.
        KeyPairGenerator keyPairGenerator = new KeyPairGeneratorSpi.EC();
        keyPairGenerator.initialize(keySize(), rnd);
        java.security.KeyPair kp = keyPairGenerator.generateKeyPair();

        privateKey = kp.getPrivate();
        publicKey = kp.getPublic();
    }

    /**
     * Private-only pair from scalar d on curveParams(); publicKey stays null. keyPairFromBytes
     * uses this when unwrapping FidoECCSigningKey keys.
     */
    protected EcKeyPair(BigInteger d, Encryptor sdkParams)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        super(new ECPrivateKeySpec(d, curveParams()), null, sdkParams);
    }

    /**
     * Writes a big-endian value as exactly 32 bytes at keyOffset. Shorter values are
     * right-aligned, a 33-byte value loses its first byte, and longer ones throw
     * InvalidKeySpecException. Example: a 31-byte value lands at keyOffset+1 through keyOffset+31.
     */
    private static void copyCoordinate(byte[] key, int keyOffset, byte[] coord, int coordOffset,
                                       int coordLen) throws InvalidKeySpecException {
        if (coordLen < 32) {
            // Less than 32 bytes, need to pad with zero
            Arrays.fill(key, keyOffset, keyOffset + 32 - coordLen - 1, (byte) 0x0);
            System.arraycopy(coord, coordOffset, key, keyOffset + 32 - coordLen, coordLen);
        } else if (coordLen == 32) {
            System.arraycopy(coord, coordOffset, key, keyOffset, 32);
        } else if (coordLen == 33) {
            // Possible BigInteger leading zero
            System.arraycopy(coord, coordOffset + 1, key, keyOffset, 32);
        } else {
            throw new InvalidKeySpecException("Bad affine axis coordinate length: " + coordLen);
        }
    }

    /**
     * Expects the layout 30 L 02 rLen r 02 sLen s, with L a one-byte length of the rest. For a
     * 71-byte signature with rLen 33 and sLen 32: r starts at 4, the s header sits at 37, s starts
     * at 39, and 4+32+33+2 = 71 passes the last check. Failures throw AuthenticationErrorImpl,
     * which is unchecked since no throws clause is declared, so it escapes signHex instead of
     * rejecting its promise.
     */
    public static byte[] derToRaw(byte[] sig) {
        // Converts a DER encoded ECDSA signature into raw 64-byte r || s form
        final int sigLen = sig.length;
        byte[] result = new byte[64];

        // First, check the DER sequence header
        if (sigLen < 16 || sig[0] != 0x30 || sig[1] != sigLen - 2) {
            Logger.debug(TAG5, "Conversion error for: " + ByteStrings.toHex(sig));
            throw new AuthenticationErrorImpl(
                    AuthenticationErrorCode.Internal, "Invalid EC DER encoding");
        }

        // Check the r integer header
        int rLen = sig[3];
        if (sig[2] != 0x02 || sigLen < 5 + rLen) {
            Logger.debug(TAG5, String.format("Signature format validation error for: %s, rLen = %d",
                    ByteStrings.toHex(sig), rLen));
            throw new AuthenticationErrorImpl(
                    AuthenticationErrorCode.Internal, "Invalid EC DER encoding");
        }

        // Check the s integer header
        int sLen = sig[5 + rLen];
        if (sig[4 + rLen] != 0x02 || sigLen < 4 + sLen + rLen + 2) {
            Logger.debug(TAG5, String.format("Signature format validation error for: %s, sLen = %d",
                    ByteStrings.toHex(sig), sLen));
            throw new AuthenticationErrorImpl(
                    AuthenticationErrorCode.Internal, "Invalid EC DER encoding");
        }

        try {
            // Only logged; copyCoordinate pads short values itself.
            if (rLen < 32 || sLen < 32) {
                Logger.debug(TAG5, "EC signature representation requires fixing");
            }

            copyCoordinate(result, 0, sig, 4, rLen);
            copyCoordinate(result, 32, sig, 6 + rLen, sLen);

        } catch (InvalidKeySpecException e) {
            Logger.error(TAG5,
                    String.format("Signature format conversion error for: %s", ByteStrings.toHex(sig)),
                    e
            );
            throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal,
                    "Invalid EC DER encoding");
        }
        return result;
    }

    /**
     * Rebuilt on each call from the named domain; only the scalar constructor uses it.
     */
    private static ECParameterSpec curveParams() {
        NamedDomainParameters spec = NamedCurves.getByName("prime256v1");

        return new NamedECParameterSpec(
                spec.getName(), spec.getCurve(), spec.getGenerator(), spec.getOrder(), spec.getCofactor());
    }

    /**
     * Output is 0x04, then X at offsets 1 to 32 and Y at 33 to 64. BigInteger.toByteArray gives 33
     * bytes when a coordinate's top bit is set, and copyCoordinate strips that back to 32.
     */
    public static byte[] encodePublicKey(ECPublicKey key) throws InvalidKeySpecException {
        byte[] xAxis = key.getW().getAffineX().toByteArray();
        byte[] yAxis = key.getW().getAffineY().toByteArray();

        byte[] out = new byte[65];
        out[0] = 0x04;      // ECKeys X9.62 prefix

        // output format should be affineX or affineY - lengths are either < 32, 32 or 33
        if (xAxis.length < 32 || yAxis.length < 32) {
            Logger.debug(TAG5, "EC key representation requires fixing");
        }

        copyCoordinate(out, 1, xAxis, 0, xAxis.length);
        copyCoordinate(out, 33, yAxis, 0, yAxis.length);

        return out;
    }

    @Override
    protected String cipherAlgorithm() {
        return "EC";
    }

    @Override
    protected String keyAlgorithm() {
        return "EC";
    }

    @Override
    protected String publicKeyType() {
        // Written as the JSON type beside the raw point from publicKeyToJson.
        return "ecraw";
    }

    @Override
    protected String signatureAlgorithm() {
        return "SHA256withECDSA";
    }

    @Override
    protected byte[] decryptBytes(byte[] data) throws GeneralSecurityException {
        final int macLen = 16;
        DerivationParameters derivation = new DerivationParameters(
                null, null, macLen * 8, macLen * 8, iv
        );

        HybridCipher assymetricBlockCipher =
                new HybridCipher(new IESEngine(
                        new ECDHBasicAgreement(),
                        new KDF2BytesGenerator(new SHA1Digest()),
                        new HMac(new SHA1Digest())
                ), 16);

        assymetricBlockCipher.engineInit(Cipher.DECRYPT_MODE, privateKey,
                derivation, new java.security.SecureRandom());
        return assymetricBlockCipher.engineDoFinal(data, 0, data.length);
    }

    @Override
    public KeyClass getKeyClass() {
        return KeyClass.FidoECCSigningKey;
    }

    /**
     * Read only by the seed constructor's generator.
     */
    protected int keySize() {
        return 256;
    }

    @Override
    protected byte[] encryptBytes(byte[] data) throws GeneralSecurityException {
        final int macLen = 16;
        DerivationParameters derivation = new DerivationParameters(
                null, null, macLen * 8, macLen * 8, iv
        );

        HybridCipher assymetricBlockCipher
                = new HybridCipher(new IESEngine(
                        new ECDHBasicAgreement(),
                        new KDF2BytesGenerator(new SHA1Digest()),
                        new HMac(new SHA1Digest())
        ), 16);

        assymetricBlockCipher.engineInit(Cipher.ENCRYPT_MODE, publicKey,
                derivation, new java.security.SecureRandom());
        return assymetricBlockCipher.engineDoFinal(data, 0, data.length);
    }

    @Override
    protected byte[] signBytes(byte[] data) throws GeneralSecurityException {
        return derToRaw(super.signBytes(data));
    }

    @Override
    public JSONObject publicKeyToJson() {
        try {
            JSONObject publicKeyJson = super.publicKeyToJson();
            publicKeyJson.put("key", Base64Util.encode(encodePublicKey((ECPublicKey) publicKey), 2));
            return publicKeyJson;
        } catch (JSONException | InvalidKeySpecException e) {
            Logger.error(TAG5, "Error obtaining public key JSON representation", e);
        }

        return null;
    }
}
