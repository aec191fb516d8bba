/*
 * Decrypts GCM or CCM ciphertext read from an input stream and returns the plaintext through the
 * read methods. The constructors take the mode from the algorithm identifier, build the parameter
 * spec and initialise a cipher for decryption, feeding any aad to it first. Each read passes
 * ciphertext through engineUpdate, and output larger than the caller's buffer is kept in buffered
 * for later reads. At end of input the tag is given to engineDoFinal, which sets tagValid, and the
 * stream reports its end once that final output has been handed out.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class CmsDecryptingInputStream extends GuardedInputStream {

    private static final String NO_PADDING = "NoPadding";
    private static final String GCM_MODE = "GCM";
    private static final String CCM_MODE = "CCM";
    private final InputStream input;
    private final RsaCipherSpiBase cipher;
    private final String mode;
    /**
     * Decrypted output not yet handed to the caller, read from bufferPos on; null when there is
     * none.
     */
    private byte[] buffered;
    private boolean open = true;
    private int bufferPos;
    private int aadLength = 0;
    private int bufferMode = 0;
    /**
     * Turns false once the final output has been fully returned; from then on reads answer -1.
     */
    private boolean hasMore = true;
    private final Closeable parent;
    private byte[] aad;
    private byte[] tag;
    /**
     * True only after engineDoFinal over the tag has returned without an exception.
     */
    private boolean tagValid = false;

    private RsaCipherSpiBase createCipher(CipherAlgorithms.AlgorithmInfo algorithm, byte[] key,
                                          AlgorithmParameterSpec aps, ProviderContext context) {
        // Reads the mode, aad and aadLength fields, so the constructor must set them before
        // calling this method.
        String alg = algorithm.getAlgorithmName();
        RsaCipherSpiBase cipher;

        try {
            cipher = (RsaCipherSpiBase) CryptoFactory.cipher(alg, context, ProviderList.DEFAULT);

            cipher.engineSetMode(mode);
            cipher.engineSetPadding(NO_PADDING);

            SecretKeySpec sk = new SecretKeySpec(key, alg);

            if (aps == null) {
                cipher.engineInit(Cipher.DECRYPT_MODE, sk, (SecureRandom) null);
            } else {
                cipher.engineInit(Cipher.DECRYPT_MODE, sk, aps, (SecureRandom) null);
            }

            // aad goes through engineUpdate before any content, and the output of that call is
            // discarded.
            if (aad != null) {
                cipher.engineUpdate(aad, 0, aadLength);
            }
        } catch (Exception ex) {
            // Any failure, including a bad key or bad parameters, becomes an
            // IllegalArgumentException with a fixed message.
            throw new IllegalArgumentException("Problem with " + alg + " and/or key size. Check FIPS140 mode.");
        }

        return cipher;
    }

    public CmsDecryptingInputStream(InputStream input, int bufferMode, byte[] aad, byte[] tag,
                                    AlgorithmId algorithmId, byte[] key, ObjectIdentifier encryptedContentType,
                                    Closeable parent, ProviderContext context) {
        this.input = input;
        CipherAlgorithms.AlgorithmInfo algorithm = CipherAlgorithms.getAlgorithm(algorithmId.getOid());
        if (algorithm == null) {
            throw new IllegalArgumentException("The algorithm " + algorithmId.getOid() + " is not supported for CMS.");
        }

        this.mode = algorithm.getParamParts()[1];
        this.bufferMode = bufferMode;

        // Only GCM and CCM are accepted; in this constructor CCM also needs a nonzero bufferMode,
        // while the constructor taking algorithmId second has no such check.
        if (this.mode != null && (this.mode.equalsIgnoreCase(GCM_MODE) || this.mode.equalsIgnoreCase(CCM_MODE))) {
            if (!this.mode.equalsIgnoreCase(CCM_MODE) || this.bufferMode != 0) {
                if (aad != null) {
                    this.aadLength = aad.length;
                    this.aad = aad;
                }

                this.tag = tag;
                AlgorithmParameterSpec aps = algorithm.parseParamSpec(new int[]{this.aadLength,
                        this.bufferMode}, algorithmId.getEncodedParameters());
                this.cipher = this.createCipher(algorithm, key, aps, context);
                this.parent = parent;
            } else {
                throw new IllegalArgumentException("The CCM mode can only be used either with a BufferedDecoder or a CCMDecoder.");
            }
        } else {
            throw new IllegalArgumentException("The mode " + this.mode + " is not supported.");
        }
    }

    @Override
    public int read() throws IOException {
        // Reads through read(byte[]) with a one-byte array and masks the byte to 0-255, so -1 can
        // only mean end of stream.
        byte[] buffer = new byte[1];
        int ret = this.read(buffer);
        return ret == -1 ? -1 : buffer[0] & 0xFF;
    }

    public CmsDecryptingInputStream(InputStream input, AlgorithmId algorithmId, int bufferMode, byte[] aad, byte[] tag,
                                    byte[] key, ObjectIdentifier encryptedContentType, Closeable parent, ProviderContext context) {
        this.input = input;
        CipherAlgorithms.AlgorithmInfo algorithm = CipherAlgorithms.getAlgorithm(algorithmId.getOid());
        if (algorithm == null) {
            throw new IllegalArgumentException("The algorithm " + algorithmId.getOid() + " is not supported for CMS.");
        }

        this.mode = algorithm.getParamParts()[1];
        this.bufferMode = bufferMode;
        if (this.mode != null && (this.mode.equalsIgnoreCase(GCM_MODE) || this.mode.equalsIgnoreCase(CCM_MODE))) {
            if (aad != null) {
                this.aadLength = aad.length;
                this.aad = aad;
            }

            this.tag = tag;
            AlgorithmParameterSpec aps = algorithm.parseParamSpec(new int[]{this.aadLength,
                    this.bufferMode}, algorithmId.getEncodedParameters());
            this.cipher = this.createCipher(algorithm, key, aps, context);
            this.parent = parent;
        } else {
            throw new IllegalArgumentException("The mode " + this.mode + " is not supported.");
        }
    }

    protected void setTag(byte[] tag) {
        // finishDecrypt passes this tag to engineDoFinal at end of input, so it must be set, and
        // not null, before the input runs out.
        this.tag = tag;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.open && this.hasMore) {
            if (length == 0) {
                return 0;
            } else if (this.buffered != null) {
                // Leftover output is served first, capped at what remains; the input is read again
                // only after the leftover is used up.
                int remaining = this.buffered.length - this.bufferPos;
                if (length > remaining) {
                    length = remaining;
                }

                System.arraycopy(this.buffered, this.bufferPos, buffer, offset, length);
                this.bufferPos += length;
                if (this.bufferPos == this.buffered.length) {
                    // When the leftover came from the final step, emptying it ends the stream;
                    // otherwise it is dropped so the next read decrypts more input.
                    if (this.tagValid) {
                        this.hasMore = false;
                    } else {
                        this.buffered = null;
                        this.bufferPos = 0;
                    }
                }

                return length;
            } else {
                try {
                    int res2 = 0;
                    // Reads at most length ciphertext bytes per pass and loops while a pass yields
                    // no plaintext, as when engineUpdate returns an empty array.
                    byte[] bb = new byte[length];

                    do {
                        int read = this.input.read(bb, 0, length);
                        int il;

                        byte[] res;
                        if (read == -1) {
                            // At end of input the final output goes to the caller up to length
                            // bytes and the rest to buffered, and hasMore becomes false when all
                            // of it fits; an empty final output makes the read return -1. With
                            // length 8 and 20 final bytes, 8 are returned and 12 are buffered.
                            res = this.finishDecrypt();
                            if (res != null && res.length > 0) {
                                il = res.length;
                                if (length > il) {
                                    res2 = il;
                                } else {
                                    res2 = length;
                                }

                                System.arraycopy(res, 0, buffer, offset, res2);
                                if (il > length) {
                                    int rest = il - res2;
                                    this.buffered = new byte[rest];
                                    System.arraycopy(res, res2, this.buffered, 0, rest);
                                } else if (il <= length) {
                                    this.hasMore = false;
                                }
                            } else {
                                res2 = -1;
                            }
                        } else {
                            // engineUpdate output is split the same way: with length 10 and 16
                            // bytes out, 10 are copied and the other 6 are kept in buffered.
                            res = this.cipher.engineUpdate(bb, 0, read);
                            il = res.length;
                            if (length > il) {
                                res2 = il;
                            } else {
                                res2 = length;
                            }

                            System.arraycopy(res, 0, buffer, offset, res2);
                            if (il != res2) {
                                this.buffered = new byte[il - res2];
                                System.arraycopy(res, res2, this.buffered, 0, il - res2);
                            }
                        }
                    } while (res2 == 0);

                    return res2 == 0 ? -1 : res2;
                } catch (Exception ex) {
                    // Any failure while reading or decrypting is rethrown wrapped in a
                    // CMSException.
                    throw new CMSException(ex);
                }
            }
        } else {
            return -1;
        }
    }

    @Override
    public boolean isClosed() {
        return this.open;
    }

    private byte[] finishDecrypt() throws Exception {
        byte[] res = null;

        try {
            // The input is closed before the final step, and the cipher is wiped afterwards
            // whether or not that step succeeds.
            this.input.close();

            try {
                res = this.cipher.engineDoFinal(this.tag, 0, this.tag.length);
                this.tagValid = true;
            } catch (IllegalBlockSizeException ex) {
                this.tagValid = false;
                throw new CMSException(ex);
            }
        } finally {
            this.cipher.wipeCipher();
        }

        return res;
    }

    public boolean isTagValid() {
        return this.tagValid;
    }

    @Override
    public void close() throws IOException {
        // open becomes false only if closing the input succeeds, but the cipher is wiped and
        // parent is closed either way, and an IOException from parent is ignored.
        if (this.open) {
            try {
                this.input.close();
                this.open = false;
            } finally {
                this.cipher.wipeCipher();
                if (this.parent != null) {
                    try {
                        this.parent.close();
                    } catch (IOException ex) {
                    }
                }

            }
        }

    }
}
