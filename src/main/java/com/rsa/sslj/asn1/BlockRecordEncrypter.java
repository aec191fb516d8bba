/*
 * Encrypts SSL/TLS records with a block cipher. The MAC is computed over the plaintext, and the
 * plaintext, MAC and padding are then encrypted together. For each record, encryptGather feeds the
 * content type, length and plaintext into the record MAC. It then pushes through the cipher, in
 * order, an optional random block, the plaintext, the MAC and the padding, all into one output
 * buffer. The cipher and MAC are set up once in the constructor, and macBuffer and randomIv are
 * scratch buffers reused by every record.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.ClearableParameterSpec;
import com.rsa.jsse.engine.util.Debug;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

class BlockRecordEncrypter extends RecordEncrypterBase {
    /**
     * paddingFor indexes paddingTable by the cipher's block size, so that block size must not
     * exceed this value.
     */
    static final int BLOCK_SIZE = 16;

    static final int PADDING_LIMIT = BLOCK_SIZE * BLOCK_SIZE;

    // paddingTable[n - 1] holds n bytes, each of value n - 1
    private static final byte[][] paddingTable = buildPaddingTable();

    private final ProtocolVersion version;

    private final Cipher cipher;

    private final SecureRandom random;

    private final RecordMac mac;

    private final ByteBuffer macBuffer;

    private final ByteBuffer randomIv;

    private static byte[] makePadding(int len) {
        byte[] ret = new byte[len];

        Arrays.fill(ret, (byte) (len - 1));

        return ret;
    }

    @Override
    int encryptGather(int contType, ByteBuffer[] buffers,
            int start, int len, ByteBuffer out)
            throws ShortBufferException {

        int startPos = out.position();

        // The total plaintext length across the gathered buffers is needed both for the MAC header
        // and for sizing the padding.
        int totalSrcLen = (int) BufferCipherUtil.remainingTotal(buffers, start, len);
        mac.updateHeader(contType, totalSrcLen);

        // The MAC covers the plaintext, so it is digested before the plaintext goes through the
        // cipher.
        BufferCipherUtil.digestBuffers(mac, buffers, start, len);

        // newer protocol versions prepend a random block that acts as an explicit IV
        if (version.compareTo(ProtocolVersion.TLS_V1_1) >= 0) {
            // A fresh random block is used for each record and rewound so the whole block is
            // encrypted.
            random.nextBytes(randomIv.array());
            ((Buffer) randomIv).rewind();
            BufferCipherUtil.updateBuffer(cipher, randomIv, out);
        }

        BufferCipherUtil.updateBuffers(cipher, buffers, start, len, out);

        ((Buffer) macBuffer).rewind();
        // The first rewind lets appendMac fill the buffer from its start; the second lets the
        // cipher read the whole MAC.
        mac.appendMac(macBuffer);

        ((Buffer) macBuffer).rewind();
        BufferCipherUtil.updateBuffer(cipher, macBuffer, out);

        // Padding is sized from the data plus MAC only, since the random block is already one
        // whole cipher block.
        byte[] padding = paddingFor(totalSrcLen + mac.getMacLength());
        BufferCipherUtil.updateArray(cipher, padding, 0, padding.length, out);

        // Every byte given to the cipher is expected to appear in out, so the returned count is a
        // whole number of blocks.
        assert out.position() - startPos
                == (version.compareTo(ProtocolVersion.TLS_V1_1) >= 0 ? randomIv.capacity() : 0)
                + totalSrcLen + mac.getMacLength() + padding.length;

        int totalRead = out.position() - startPos;

        return totalRead;
    }

    private static byte[][] buildPaddingTable() {
        byte[][] table = new byte[BLOCK_SIZE][];

        for (int i = 0; i < BLOCK_SIZE; i++) {
            table[i] = makePadding(i + 1);
        }

        return table;
    }

    @Override
    public void clearSensitiveData() {
        if (Debug.isVerbose()) {
            Debug.println("Clearing sensitive encrypter data");
        }
        SensitiveClearer.clearCipher(cipher);
        SensitiveClearer.clearObject(mac);
    }

    /**
     * randomIv is sized to the cipher's block size. The MAC object is given the version and
     * explicit-IV flag so its header matches the record layout.
     */
    BlockRecordEncrypter(ProtocolVersion version, CipherSuiteInfo suite, Cipher cipher, SecretKey inKey, byte[] inIV,
            SecretKey macKey, boolean useExplicitIV, Provider provider, SecureRandom random) throws GeneralSecurityException {
        this.version = version;
        this.cipher = cipher;
        this.mac = new SslRecordMac(suite, macKey, provider, version, useExplicitIV);
        this.macBuffer = ByteBuffer.allocate(mac.getMacLength());
        this.random = random;
        this.randomIv = ByteBuffer.allocate(cipher.getBlockSize());

        ClearableParameterSpec ivSpec = new ClearableParameterSpec(inIV);
        cipher.init(Cipher.ENCRYPT_MODE, inKey, ivSpec);

        // The IV spec is cleared right after init so its bytes are not kept in this object.
        ivSpec.clear();
    }

    // padding that brings the given length up to a whole number of cipher blocks
    private byte[] paddingFor(int length) {
        int blockSize = cipher.getBlockSize();
        // For example, with 16-byte blocks, a length of 37 leaves 5 bytes in the last block. That
        // gives padLength 11 and returns 11 bytes of value 10; a length of 32 gets a full extra
        // block of 16 bytes of value 15.
        int inSecond = length % blockSize;
        int padLength = blockSize - inSecond;

        return paddingTable[padLength - 1];
    }
}
