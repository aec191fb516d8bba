package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

/** Opens the records read from the peer: checks and removes their protection. */
interface InboundRecordCipher {

    int decryptRecord(int contentType, ByteBuffer src, ByteBuffer dst);

    int decryptRecords(int contentType, ByteBuffer src, ByteBuffer[] dsts, int offset, int length);

    /** Makes room for records of up to the given plaintext size. */
    void ensureCapacity(int capacity);

    /** Wipes keys and cipher state once the cipher is replaced. */
    void clearSensitiveData();
}
