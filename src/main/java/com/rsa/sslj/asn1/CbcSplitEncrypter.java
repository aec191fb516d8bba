/*
 * Picks how many plaintext bytes go into the next record, splitting the first record sent after
 * new data arrives. State carried between calls holds whether any record has been sized yet and
 * how many bytes were left unsent after the last call; each call to maxPlaintextFor updates that
 * state, so it must be called once for each record produced.
 */
package com.rsa.sslj.asn1;

final class CbcSplitEncrypter extends com.rsa.sslj.asn1.BlockRecordEncrypter {
    private final int blockSize;
    private boolean firstRecord;
    private long previousRemaining;

    CbcSplitEncrypter(com.rsa.sslj.asn1.ProtocolVersion protocolVersion, com.rsa.sslj.asn1.CipherSuiteInfo cipherSuite2, javax.crypto.Cipher cipher, javax.crypto.SecretKey secretKey, byte[] iv, javax.crypto.SecretKey macKey, boolean flag, java.security.Provider provider, java.security.SecureRandom random) throws java.security.GeneralSecurityException {
        super(protocolVersion, cipherSuite2, cipher, secretKey, iv, macKey, flag, provider, random);
        this.blockSize = cipher.getBlockSize();
        this.firstRecord = true;
        this.previousRemaining = (long)0;
    }

    @Override
    int maxPlaintextFor(java.nio.ByteBuffer[] buffers, int offset, int length) {
        // Example with block size 16 and a large maximum: total 100 on the first call gives 100
        // and leftover 0; a later call with total 50 has growth 50 and leftover 0, so it gives 1
        // byte and leftover 49; the next call with total 49 has growth 0 and gives 49.
        long total = BufferCipherUtil.remainingTotal(buffers, offset, length);
        long growth = total - this.previousRemaining;
        int size = (int)Math.min(total, (long)this.getMaxPlaintextSize());
        // Once new data has arrived and less than a block was left over, send only the leftover plus one byte.
        if (!this.firstRecord && growth > (long)1 && this.previousRemaining < (long)this.blockSize) {
            size = Math.min((int)this.previousRemaining + 1, this.getMaxPlaintextSize());
        }
        this.firstRecord = false;
        // The leftover is the part of this call's total that was not sent, and the next call
        // compares against it.
        this.previousRemaining = total - (long)size;
        return size;
    }
}
