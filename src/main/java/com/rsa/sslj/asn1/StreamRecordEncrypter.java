package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.Debug;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

/**
 * An engine for encrypting TLSPlaintext structures.
 * 
 */
final class StreamRecordEncrypter extends RecordEncrypterBase {

    /**
     * Construct a new TLSPlaintext encrypter engine.
     * 
     * @param version
     *            ProtocolVersion of TLSCiphertext
     * @param suite
     *            SSL cipher suite to use
     * @param cipher
     *            the encrypter to use
     * @param writeKey
     *            encryption key
     * @param writeMacKey
     *            MAC key
     * @param isExport
     *            flag passed on to the record MAC
     * @param cryptoProvider
     *            provider used for the record MAC
     * @throws GeneralSecurityException if an error occurs
     */
    StreamRecordEncrypter(ProtocolVersion version, CipherSuiteInfo suite,
            final Cipher cipher, SecretKey writeKey, SecretKey writeMacKey,
            boolean isExport, Provider cryptoProvider)
            throws GeneralSecurityException {
        this.cipher = cipher;
        cipher.init(Cipher.ENCRYPT_MODE, writeKey);
        mac = new SslRecordMac(suite, writeMacKey, cryptoProvider, version,
                isExport);
        // Holds one computed MAC and is reused for every record.
        buffer = ByteBuffer.allocate(mac.getMacLength());
    }

    /** {@inheritDoc} */
    @Override
    int encryptGather(int type, ByteBuffer[] src, int off, int len,
            ByteBuffer dst) throws ShortBufferException {
        int dstOff = dst.position();
        // Total plaintext length across src[off] through src[off + len - 1].
        int clearLen = (int)BufferCipherUtil.remainingTotal(src, off, len);
        // mac
        mac.updateHeader(type, clearLen);
        BufferCipherUtil.digestBuffers(mac, src, off, len);

        // cipher
        BufferCipherUtil.updateBuffers(cipher, src, off, len, dst);
        ((Buffer) buffer).rewind();
        mac.appendMac(buffer);
        ((Buffer) buffer).rewind();
        BufferCipherUtil.updateBuffer(cipher, buffer, dst);

        // The output is plaintext plus MAC with nothing added. The assertion is checked only when
        // assertions are enabled.
        assert dst.position() - dstOff == clearLen + mac.getMacLength() :
            "bytes written not accounted for";
        return dst.position() - dstOff;
    }

    private final Cipher cipher;
    private final RecordMac mac;
    private final ByteBuffer buffer;

    /** {@inheritDoc} */
    @Override
    public void clearSensitiveData() {
        if (Debug.isVerbose()) {
            Debug.println("Clearing sensitive encrypter data");
        }
        SensitiveClearer.clearCipher(cipher);
        SensitiveClearer.clearObject(mac);
    }
}
