/*
 * Encrypts written data with a GCM or CCM cipher under a newly generated key and writes the
 * ciphertext to an output stream given through setOutput. The constructor resolves the algorithm,
 * creates the key and parameter spec, initialises the cipher and feeds any aad to it. write passes
 * each chunk through engineUpdate, and close runs the final step, stores the tag and closes the
 * output. The key, IV, parameter spec and tag are then available through the getters.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CmsEncryptingOutputStream extends GuardedOutputStream {

    private static final String NO_PADDING = "NoPadding";
    private static final String GCM_MODE = "GCM";
    private static final String CCM_MODE = "CCM";
    private byte[] iv;
    private SecretKey key;
    private final RsaCipherSpiBase cipher;
    private final String mode;
    /**
     * Null until setOutput is called; write and close both use it, so it must be set before
     * either.
     */
    private OutputStream output;
    private boolean open = true;
    private AlgorithmParameterSpec paramSpec;
    private final CipherAlgorithms.AlgorithmInfo algorithm;
    /**
     * Used both as the tag length in close and as the first value passed to generateParamSpec.
     */
    private final int blockSize = 16;
    byte[] tag;
    private int ivLength;
    private byte[] aad;
    private int aadLength;
    private final Closeable closeable;

    /**
     * All of the cipher output is written to the stream, whatever its length.
     */
    private int encryptChunk(byte[] data, int offset, int length) throws CMSException {
        try {
            byte[] enc = this.cipher.engineUpdate(data, offset, length);
            this.output.write(enc, 0, enc.length);

            return enc.length;
        } catch (Exception ex) {
            throw new CMSException(ex);
        }
    }

    @Override
    public void write(int b) throws IOException {
        this.write(new byte[]{(byte) b});
    }

    private RsaCipherSpiBase createCipher(CipherAlgorithms.AlgorithmInfo algorithm, SecureRandom random,
                                          ProviderContext context) throws CMSException {
        String alg = algorithm.getAlgorithmName();

        try {
            RsaCipherSpiBase cipher = (RsaCipherSpiBase) CryptoFactory.cipher(alg, context, ProviderList.DEFAULT);

            cipher.engineSetMode(mode);
            cipher.engineSetPadding(NO_PADDING);

            // key is still null when the constructor calls this method, so a new key of
            // (getKeySize() + 7) / 8 random bytes is made each time; 256 gives 32 bytes.
            if (key == null) {
                byte[] keyBytes = new byte[(algorithm.getKeySize() + 7) / 8];
                random.nextBytes(keyBytes);
                key = new SecretKeySpec(keyBytes, alg);
            }

            paramSpec = algorithm.generateParamSpec(new int[]{blockSize, aadLength, ivLength}, random);
            if (paramSpec != null) {
                cipher.engineInit(Cipher.ENCRYPT_MODE, key, paramSpec,
                    random);

                if (mode.equalsIgnoreCase(GCM_MODE)) {
                    // For GCM, iv keeps the bytes of engineGetIV from offset 9 on; for CCM it
                    // stays null.
                    iv = new byte[cipher.engineGetIV().length - 9];
                    System.arraycopy(cipher.engineGetIV(), 9, iv, 0, iv.length);
                }

                // aad goes through engineUpdate before any content, and the output of that call is
                // not written anywhere.
                if (aad != null) {
                    cipher.engineUpdate(aad, 0, aadLength);
                }

                return cipher;
            } else {
                throw new CMSException("Could not construct cipher for encryption. Parameters required.");
            }
        } catch (Exception ex) {
            // Every failure, including the missing-parameters case above, is rethrown as a new
            // CMSException with the cause's message appended.
            throw new CMSException("Could not construct cipher for encryption." + ex.getMessage());
        }
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        // Writes after close fail with an IOException before reaching the cipher.
        if (!open) {
            throw new IOException("Stream is closed.");
        }

        this.encryptChunk(data, offset, length);
    }

    public void setOutput(OutputStream output) {
        this.output = output;
    }

    /**
     * Before close this is the 16 zero bytes set in the constructor.
     * close() replaces it with the final tag.
     */
    public byte[] getTag() {
        return tag;

    }

    public CmsEncryptingOutputStream(String cipherAlg, int keySize, byte[] aad, int ivLength,
                                     Closeable closeable, SecureRandom random, ProviderContext context) throws CMSException {
        this.tag = new byte[blockSize];

        this.algorithm = CipherAlgorithms.getAlgorithmByName(cipherAlg, keySize);
        this.ivLength = ivLength;
        if (algorithm == null) {
            throw new IllegalArgumentException("The algorithm " + cipherAlg + " is not supported.");
        }
        this.mode = algorithm.getParamParts()[1];
        // A missing mode, or any mode other than GCM or CCM, is rejected before any cipher is
        // made.
        if (this.mode == null || !this.mode.equalsIgnoreCase(GCM_MODE) && !this.mode.equalsIgnoreCase(CCM_MODE)) {
            throw new IllegalArgumentException("The " + this.mode + " mode is not supported.");
        } else {
            this.closeable = closeable;
            if (aad != null) {
                this.aad = aad;
                aadLength = aad.length;
            }

            this.cipher = this.createCipher(algorithm, random, context);
        }
    }


    public KnownOids getAlgorithmIdentifier() {
        // Returns the OID of the algorithm chosen by name and key size in the constructor.
        return algorithm.getOid();
    }


    @Override
    public boolean isOpen() {
        return open;
    }

    /**
     * open is cleared first, so the stream counts as closed even if finishing fails. engineDoFinal
     * gets a zero-length input. Its last 16 bytes are the tag, and anything before them is
     * ciphertext written ahead of closing the output. For example, 20 bytes gives 4 bytes of
     * ciphertext and a 16-byte tag. The output is closed, the cipher wiped and the closeable closed
     * in every case, and an IOException from the closeable is ignored.
     */
    @Override
    public void close() throws IOException {
        if (this.open) {
            try {
                open = false;
                byte[] newTag = new byte[blockSize];

                try {
                    byte[] end = this.cipher.engineDoFinal(new byte[1], 0, 0);
                    // If the final step returns nothing, tag keeps its previous value. end must
                    // hold at least blockSize bytes; with fewer, tagStart is negative and the
                    // allocation throws, and the catch turns that into a CMSException.
                    if (end != null && end.length > 0) {
                        int tagStart = end.length - blockSize;
                        byte[] encrypted = new byte[tagStart];
                        System.arraycopy(end, 0, encrypted, 0, tagStart);
                        System.arraycopy(end, tagStart, newTag, 0, blockSize);
                        tag = newTag;
                        output.write(encrypted);
                    }
                } catch (Exception ex) {
                    throw new CMSException(ex);
                }
            } finally {
                try {
                    this.output.close();
                } finally {
                    this.cipher.wipeCipher();
                    if (this.closeable != null) {
                        try {
                            this.closeable.close();
                        } catch (IOException ex) {
                        }
                    }
                }

            }
        }

    }

    public AlgorithmParameterSpec getParameterSpec() {
        return paramSpec;

    }

    public byte[] getIv() {
        return iv;
    }

    public SecretKey getKey() {
        // Returns the key generated in createCipher.
        return key;
    }
}
