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
 * An engine for decrypting TLSCiphertext structures.
 * 
 */
final class RecordDecrypter extends RecordDecrypterBase {

    /**
     * Construct a new TLSCiphertext decrypter engine.
     * 
     * @param version
     *            ProtocolVersion of TLSCiphertext
     * @param suite
     *            SSL cipher suite to use
     * @param cipher
     *            the cipher to use
     * @param writeKey
     *            cipher key
     * @param writeMacKey
     *            MAC key
     * @param isExport
     *            flag passed on to the record MAC
     * @param cryptoProvider
     *            provider used for the record MAC
     * @throws GeneralSecurityException if an error occurs
     */
    RecordDecrypter(ProtocolVersion version, CipherSuiteInfo suite,
            final Cipher cipher, SecretKey writeKey, SecretKey writeMacKey,
            boolean isExport, Provider cryptoProvider)
            throws GeneralSecurityException {
        // The cipher is initialized here for decryption with writeKey, whatever state it was in
        // before.
        this.cipher = cipher;
        cipher.init(Cipher.DECRYPT_MODE, writeKey);
        mac = new SslRecordMac(suite, writeMacKey, cryptoProvider, version,
                isExport);
    }

    /** {@inheritDoc} */
    @Override
    int decrypt(int type, ByteBuffer src, ByteBuffer dst)
        throws ShortBufferException {
        int macLen = mac.getMacLength();
        // src holds the encrypted plaintext followed by the MAC, and the output is taken to be as
        // long as the input. For example, 40 bytes with a 20-byte MAC leave 20 bytes of data.
        int clearLen = src.remaining() - macLen;
        if (clearLen < 0) {
            throw new HandshakeException(
                    "TLSCiphertext fragment smaller than mac size.",
                    20);
        }

        // The start of the output is needed to find the plaintext and the MAC after the cipher has
        // advanced dst.
        int dstOff = dst.position();
        // cipher
        BufferCipherUtil.updateBuffer(cipher, src, dst);
        // mac
        mac.updateHeader(type, clearLen);
        // Reads the backing array of dst, so dst must have an accessible array.
        mac.updateBytes(dst.array(), dst.arrayOffset() + dstOff, clearLen);
        ((Buffer) dst).position(dstOff + clearLen);
        mac.verify(dst.array(), dst.arrayOffset() + dst.position());
        // Only the plaintext length is returned; the MAC is not counted.
        return clearLen;
    }

    private final Cipher cipher;
    private final RecordMac mac;

    /** {@inheritDoc} */
    @Override
    public void clearSensitiveData() {
        if (Debug.isVerbose()) {
            Debug.println("Clearing sensitive decrypter data");
        }
        SensitiveClearer.clearCipher(cipher);
        SensitiveClearer.clearObject(mac);
    }
}
