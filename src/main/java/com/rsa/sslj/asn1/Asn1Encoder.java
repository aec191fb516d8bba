package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

/**
 * Receives an ASN.1 encoding element by element: constructed values are opened and closed around
 * their components, primitives and ready-made encodings are written whole. BerEncoder writes it
 * to a stream.
 */
public interface Asn1Encoder {

    /** Opens a constructed value; a length of -1 gives the indefinite form. */
    void beginConstructed(int tag, long length);

    void endConstructed();

    void primitive(int tag, ByteBuffer content);

    void primitive(int tag, byte[] content, int offset, int length);

    /** Writes bytes that already hold complete encodings (tag, length and content). */
    void preEncoded(byte[] encoding, int offset, int length);
}
