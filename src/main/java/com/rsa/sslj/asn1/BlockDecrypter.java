/*
 * Handles an inbound record using only a MAC object, with no cipher step in this class.
 * decryptDispatch passes the record type and the whole record to the MAC object's computeMac, then
 * copies the payload, without the trailing MAC bytes, into the caller's buffers through
 * BufferCipherUtil.fillBuffers.
 */
package com.rsa.sslj.asn1;

final class BlockDecrypter extends com.rsa.sslj.asn1.RecordDecrypterBase {
    private final com.rsa.sslj.asn1.RecordMac decrypter;

    BlockDecrypter(com.rsa.sslj.asn1.ProtocolVersion protocolVersion, com.rsa.sslj.asn1.CipherSuiteInfo cipherSuite2, javax.crypto.SecretKey secretKey, boolean flag, java.security.Provider provider) throws java.security.GeneralSecurityException {
        this.decrypter = new com.rsa.sslj.asn1.SslRecordMac(cipherSuite2, secretKey, provider, protocolVersion, flag);
    }

    @Override
    public void clearSensitiveData() {
        if (com.rsa.jsse.engine.util.Debug.isVerbose()) {
            com.rsa.jsse.engine.util.Debug.println("Clearing sensitive decrypter data");
        }
        // SensitiveClearer invokes a clearSensitiveData method declared on the MAC object's
        // runtime class; if that fails, the failure is only logged in verbose mode.
        com.rsa.sslj.asn1.SensitiveClearer.clearObject(this.decrypter);
    }

    @Override
    int decryptDispatch(int type, java.nio.ByteBuffer record, java.nio.ByteBuffer[] buffers, int offset, int length) {
        this.decrypter.computeMac(type, record);
        // The limit is saved so the finally block restores it even when fillBuffers throws
        // BufferOverflowException; the returned count excludes the MAC length.
        int limit = record.limit();
        // Hide the trailing MAC while copying the payload out
        ((java.nio.Buffer)record).limit(limit - this.decrypter.getMacLength());
        try {
            return BufferCipherUtil.fillBuffers(record, buffers, offset, length);
        }
        finally {
            ((java.nio.Buffer)record).limit(limit);
        }
    }
}
