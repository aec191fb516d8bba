package com.rsa.jsafe.provider;

import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.jcajce.spec.TLSKeyMaterialSpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the crypto library's provider (the vendor library can't be had): the services of
 * the module that TLS (SSL-J) uses beside the plain algorithms: the TLS PRF as a secret key factory
 * (KDFTLS10, KDFTLS12WithSHA256/384, with TLSKDFKeyGenSpec), "RSA" with PKCS #1 v1.5 padding, and
 * AES-GCM that also takes the module's GCM IV block: the tag length (one byte), the length of the
 * authenticated data (eight bytes) and the nonce, after which the first that many input bytes are
 * the authenticated data. The work is BouncyCastle's.
 */
final class TlsServices {
    private static final Provider BC = new BouncyCastleProvider();

    private TlsServices() {
    }

    /** The service of the type and algorithm, or null when it is not one of these. */
    static Provider.Service find(Provider provider, String type, String algorithm) {
        if (type.equals("SecretKeyFactory") && algorithm.startsWith("KDFTLS")) {
            String bcName = algorithm.equals("KDFTLS10") ? "TLS10KDF"
                    : algorithm.startsWith("KDFTLS12With") ? "TLS12With" + algorithm.substring(12) + "KDF" : null;
            return bcName == null ? null : new Provider.Service(provider, type, algorithm, TlsKdf.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) throws NoSuchAlgorithmException {
                    return new TlsKdf(SecretKeyFactory.getInstance(bcName, BC));
                }
            };
        }
        if (type.equals("Cipher") && (algorithm.equalsIgnoreCase("AES/GCM/NoPadding") || algorithm.equalsIgnoreCase("RSA"))) {
            String[] parts = algorithm.equalsIgnoreCase("RSA") ? new String[] {"RSA", "NONE", "PKCS1Padding"}
                    : new String[] {"AES", "GCM", "NoPadding"};
            return new Provider.Service(provider, type, algorithm, ModuleCipher.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) throws NoSuchAlgorithmException {
                    return new ModuleCipher(parts[0], parts[1], parts[2]);
                }
            };
        }
        return null;
    }

    /** The TLS PRF: TLSKDFKeyGenSpec's secret, label and seed give its output length in bits. */
    static final class TlsKdf extends SecretKeyFactorySpi {
        private final SecretKeyFactory prf;

        TlsKdf(SecretKeyFactory prf) {
            this.prf = prf;
        }

        @Override
        protected SecretKey engineGenerateSecret(KeySpec spec) throws InvalidKeySpecException {
            if (!(spec instanceof TLSKDFKeyGenSpec)) {
                throw new InvalidKeySpecException("TLSKDFKeyGenSpec required");
            }
            TLSKDFKeyGenSpec tls = (TLSKDFKeyGenSpec) spec;
            return prf.generateSecret(new TLSKeyMaterialSpec(tls.getSecret(),
                    new String(tls.getLabel(), StandardCharsets.US_ASCII), (tls.getOutputLength() + 7) / 8, tls.getSeed()));
        }

        @Override
        protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
            throw new InvalidKeySpecException("Not supported");
        }

        @Override
        protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
            throw new InvalidKeyException("Not supported");
        }
    }

    /**
     * A cipher of BouncyCastle's under the module's name ("RSA" pads with PKCS #1 v1.5 unless a mode
     * and padding are asked for); for GCM an IV block sets the tag length and the authenticated
     * data's length.
     */
    static final class ModuleCipher extends CipherSpi {
        private final String algorithm;
        private String mode;
        private String padding;
        private Cipher cipher;
        private long aadLeft;

        ModuleCipher(String algorithm, String mode, String padding) throws NoSuchAlgorithmException {
            this.algorithm = algorithm;
            this.mode = mode;
            this.padding = padding;
            try {
                cipher = Cipher.getInstance(algorithm + "/" + mode + "/" + padding, BC);
            } catch (NoSuchPaddingException e) {
                throw new NoSuchAlgorithmException(e);
            }
        }

        /** The IV block: tag length 12 to 16, a data length below 2^31, and a nonce. */
        private static boolean isBlock(byte[] iv) {
            if (iv.length < 10 || (iv[0] & 0xFF) < 12 || (iv[0] & 0xFF) > 16) {
                return false;
            }
            for (int i = 1; i < 5; i++) {
                if (iv[i] != 0) {
                    return false;
                }
            }
            return iv[5] >= 0;
        }

        @Override
        protected void engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            aadLeft = 0;
            if (params instanceof IvParameterSpec && cipher.getAlgorithm().contains("GCM")
                    && isBlock(((IvParameterSpec) params).getIV())) {
                byte[] block = ((IvParameterSpec) params).getIV();
                for (int i = 1; i < 9; i++) {
                    aadLeft = aadLeft << 8 | (block[i] & 0xFF);
                }
                params = new GCMParameterSpec((block[0] & 0xFF) * 8, Arrays.copyOfRange(block, 9, block.length));
                Arrays.fill(block, (byte) 0);
            }
            cipher.init(mode, key, params, random);
        }

        @Override
        protected void engineInit(int mode, Key key, SecureRandom random) throws InvalidKeyException {
            aadLeft = 0;
            cipher.init(mode, key, random);
        }

        @Override
        protected void engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException, InvalidAlgorithmParameterException {
            aadLeft = 0;
            cipher.init(mode, key, params, random);
        }

        /** Feeds the authenticated data still owed from the input; returns how many bytes it took. */
        private int takeAad(byte[] input, int offset, int length) {
            int aad = (int) Math.min(aadLeft, length);
            if (aad > 0) {
                cipher.updateAAD(input, offset, aad);
                aadLeft -= aad;
            }
            return aad;
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int offset, int length) {
            int aad = takeAad(input, offset, length);
            byte[] out = cipher.update(input, offset + aad, length - aad);
            return out == null ? new byte[0] : out;
        }

        @Override
        protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int outputOffset)
                throws ShortBufferException {
            int aad = takeAad(input, offset, length);
            return length == aad ? 0 : cipher.update(input, offset + aad, length - aad, output, outputOffset);
        }

        @Override
        protected void engineUpdateAAD(byte[] input, int offset, int length) {
            cipher.updateAAD(input, offset, length);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int offset, int length)
                throws IllegalBlockSizeException, BadPaddingException {
            int aad = input == null ? 0 : takeAad(input, offset, length);
            return input == null ? cipher.doFinal() : cipher.doFinal(input, offset + aad, length - aad);
        }

        @Override
        protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int outputOffset)
                throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            int aad = input == null ? 0 : takeAad(input, offset, length);
            return cipher.doFinal(input == null ? new byte[0] : input, offset + aad, length - aad, output, outputOffset);
        }

        @Override
        protected int engineGetOutputSize(int length) {
            return cipher.getOutputSize((int) Math.max(0, length - aadLeft));
        }

        @Override
        protected byte[] engineGetIV() {
            return cipher.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return cipher.getParameters();
        }

        @Override
        protected int engineGetBlockSize() {
            return cipher.getBlockSize();
        }

        @Override
        protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            try {
                cipher = Cipher.getInstance(algorithm + "/" + mode + "/" + padding, BC);
                this.mode = mode;
            } catch (NoSuchPaddingException e) {
                throw new NoSuchAlgorithmException(e);
            }
        }

        @Override
        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            try {
                cipher = Cipher.getInstance(algorithm + "/" + mode + "/" + padding, BC);
                this.padding = padding;
            } catch (NoSuchAlgorithmException e) {
                throw new NoSuchPaddingException(e.getMessage());
            }
        }
    }
}
