/*
 * Builds and parses the RSA client key exchange. On the sending side the constructor makes a
 * 48-byte premaster secret that starts with the client version, encrypts it with the given public
 * key and records the body length. On the receiving side takeOutput reads the ciphertext and
 * decryptPremaster recovers the secret, substituting random bytes when decryption fails.
 * protocolVersion selects the encoding: TLS 1.0 and later use a 2-byte length prefix, earlier
 * versions carry the bare ciphertext.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;

/**
 * Class for an RSA key exchange message.
 */

public class ClientKeyExchangeRsa extends KeyExchange {
    private static final String decryptSuccessMessage = "Decrypt successful";
    private static final int premasterLength = 48;
    private byte encryptedPremaster[];
    private byte premasterSecret[];
    private int clientVersion;
    private int protocolVersion;
    private JsafeJCE provider;
    private AlgorithmParameterSpec[] pkcs11Params;

    /**
     * Create a ClientKeyExchangeRsa from a certificate that contains an RSA
     * public key.
     */
    ClientKeyExchangeRsa(int clientVersion, SecureRandom random, byte[] weakRandomSeed, PublicKey publicKey,
            JsafeJCE provider, int protocolVersion) {
        this.provider = provider;
        this.clientVersion = clientVersion;
        this.protocolVersion = protocolVersion;
        byte[] weakEntropy = JsafeJCE.getWeakEntropy();
        // Weak entropy is appended to the caller's seed when one is given; SecureRandom.setSeed
        // supplements rather than replaces the existing seed.
        random.setSeed(weakRandomSeed == null ? weakEntropy
                : ByteConversion.concat(weakRandomSeed, weakEntropy));
        premasterSecret = new byte[premasterLength];
        random.nextBytes(premasterSecret);
        // Bytes 0 and 1 hold the client version, high byte first.
        premasterSecret[0] = (byte) (clientVersion >> 8);
        premasterSecret[1] = (byte) (clientVersion);

        try {
            Cipher rsa = Cipher.getInstance("RSA", this.provider);
            rsa.init(Cipher.ENCRYPT_MODE, publicKey, random);
            // The buffer is sized by the cipher for the 48-byte input; doFinal writes after
            // whatever update already produced, and its return value becomes the ciphertext
            // length.
            encryptedPremaster = new byte[rsa.getOutputSize(premasterSecret.length)];
            int length = rsa.update(premasterSecret, 0, premasterSecret.length, encryptedPremaster, 0);
            length = rsa.doFinal(encryptedPremaster, length);
            // From TLS 1.0 on, the body counts the 2-byte length prefix too, so a 256-byte
            // ciphertext gives 258.
            if (this.protocolVersion >= ProtocolVersion.TLS_V1.getCode()) {
                int dataLen = 2 + length;
                setLength(dataLen);
            } else {
                setLength(length);
            }
        } catch (Exception ex) {
            throw new CertificateProcessingException("Error creating premaster secret. ", ex);
        }
    }


    @Override
    public void putInput(ByteBuffer buf) {
        writeHeader(buf);
        if (protocolVersion >= ProtocolVersion.TLS_V1.getCode()) {
            HandshakeCodec.writeVector16(buf, encryptedPremaster);
        } else {
            buf.put(encryptedPremaster, 0, encryptedPremaster.length);
        }
    }

    @Override
    public void takeOutput(ByteBuffer buf) {
        readHeader(buf);
        if (protocolVersion >= ProtocolVersion.TLS_V1.getCode()) {
            this.encryptedPremaster = HandshakeCodec.readVector16(buf);
        } else {
            // Without a length prefix, the body size from the header is taken as the ciphertext
            // length.
            this.encryptedPremaster = new byte[getInputSize()];
            buf.get(encryptedPremaster, 0, getInputSize());
        }
        // Any earlier secret is dropped; a value exists again only after decryptPremaster runs.
        this.premasterSecret = null;
        trace(true);
    }

    /**
     * Constructor used for inbound data.
     *
     * @param provider the JsafeJCE provider
     * @param protocolVersion the protocol version
     */
    ClientKeyExchangeRsa(JsafeJCE provider, int protocolVersion, AlgorithmParameterSpec[] pkcs11Params) {
        // clientVersion is supplied later through decryptPremaster, and pkcs11Params[0] is read
        // only for PKCS#11 keys.
        this.provider = provider;
        this.protocolVersion = protocolVersion;
        this.pkcs11Params = pkcs11Params;
    }

    /**
     * Requires encryptedPremaster from takeOutput. Every failure, including a wrong output length
     * or a non-RSA key failing the cast, is caught, and finishDecrypt then leaves a random secret
     * carrying clientVersion, so callers get no exception.
     */
    void decryptPremaster(PrivateKey privateKey, SecureRandom random, int clientVersion) {
        boolean decryptSuccess = true;
        this.clientVersion = clientVersion;

        try {
            Cipher rsa;
            // Use the provided spec if it is the right kind
            if (com.rsa.jsse.engine.util.KeyUtil.isPkcs11Key(privateKey)) {
                rsa = Cipher.getInstance("RSAWithPKCS11", provider);
                rsa.init(Cipher.DECRYPT_MODE, privateKey, pkcs11Params[0]);
            } else {
                rsa = Cipher.getInstance("RSA", provider);
                rsa.init(Cipher.DECRYPT_MODE, privateKey, random);
            }
            // Buffer for the decrypted pre-master secret
            premasterSecret = new byte[premasterLength];

            // Modulus size in bytes, rounded up: a 2047-bit modulus gives (2047+7)/8 = 256; a
            // shorter ciphertext is fed after that many leading zero bytes so the cipher sees a
            // full-length input.
            int modulusSize = (((RSAPrivateKey) privateKey).getModulus().bitLength() + 7) / 8;
            if (encryptedPremaster.length < modulusSize) {
                // Left-pad the encrypted pre-master secret with zeros up to the modulus size
                byte[] padding = new byte[modulusSize - encryptedPremaster.length];
                rsa.update(padding, 0, padding.length);
            }
            rsa.update(encryptedPremaster, 0, encryptedPremaster.length);
            int outLength = rsa.doFinal(premasterSecret, 0);
            // Only an exactly 48-byte plaintext is accepted.
            if (outLength != premasterLength) {
                throw new Exception("Pre-master length not correct");
            }
            // Above TLS 1.0 the first two bytes are overwritten with the given clientVersion,
            // whatever the decrypted bytes held there.
            if (clientVersion > ProtocolVersion.TLS_V1.getCode()) {
                premasterSecret[0] = (byte) (clientVersion >> 8);
                premasterSecret[1] = (byte) clientVersion;
            }
        } catch (Exception ex) {
            decryptSuccess = false;
            if (Debug.isVerbose()) {
                Debug.println("Error generating premaster " + ex.getMessage());
                Debug.println("Creating random pre-master secret");
            }
        } finally {
            finishDecrypt(decryptSuccess, random);
        }
    }

    /**
     * Fills bytes 2 to 47 with fresh random data and bytes 0 and 1 with clientVersion, allocating
     * the array if it is absent.
     */
    void randomizePremaster(SecureRandom random) {
        byte rest[] = new byte[premasterLength - 2];
        random.nextBytes(rest);
        if (premasterSecret == null) {
            premasterSecret = new byte[premasterLength];
        }
        premasterSecret[0] = (byte) (clientVersion >> 8);
        premasterSecret[1] = (byte) (clientVersion);
        System.arraycopy(rest, 0, premasterSecret, 2, premasterLength - 2);
    }

    @Override
    public void trace(boolean read) {
        if (Debug.isVerbose()) {
            if (read) {
                Debug.println("*** READ ClientKeyExchange RSA PreMasterSecret");
            } else {
                Debug.println("*** WRITE ClientKeyExchange RSA PreMasterSecret");
            }
        }
    }

    /**
     * Saves the decrypted bytes, always generates a random secret, and restores the saved bytes
     * only on success, so the same steps run on both paths; safeBuffer is cleared in every case.
     */
    private void finishDecrypt(boolean decryptSuccess, SecureRandom random) {
        byte[] safeBuffer = new byte[premasterLength];
        // After an early failure premasterSecret can still be null, and the empty array keeps the
        // copy below valid.
        if (premasterSecret == null) {
            premasterSecret = new byte[premasterLength];
        }
        try {
            System.arraycopy(premasterSecret, 0, safeBuffer, 0, premasterLength);
            // a random pre-master secret is always generated; it is kept only if decryption failed
            randomizePremaster(random);
            if (decryptSuccess) {
                System.arraycopy(safeBuffer, 0, premasterSecret, 0, premasterSecret.length);
            } else {
                System.arraycopy(premasterSecret, 0, safeBuffer, 0, premasterLength);
            }
        } finally {
            SensitiveClearer.clearBytes(safeBuffer);
        }
    }

    byte[] getPremasterSecret() {
        // Returns the stored array itself, null after takeOutput until decryptPremaster runs.
        return premasterSecret;
    }

    byte[] getEncryptedPremaster() {
        return encryptedPremaster;
    }
}
