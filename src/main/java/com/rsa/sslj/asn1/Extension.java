package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

/**
 * A hello extension (RFC 6066 and others). A client sends getEncoded (getDataLength bytes, type
 * and length included); a server writes its answer with write (getEncodedLength bytes); a
 * received body is read with parse.
 */
public interface Extension {

    void write(ByteBuffer buffer);

    void parse(byte[] data);

    byte[] getEncoded();

    ExtensionType getType();

    int getDataLength();

    int getEncodedLength();
}
