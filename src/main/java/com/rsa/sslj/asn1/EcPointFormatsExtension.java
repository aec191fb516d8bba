/*
 * Holds a one-byte code that selects a maximum fragment length of 512, 1024, 2048 or 4096. It
 * encodes the code as five bytes: a fixed four-byte header followed by the code. Both the int
 * constructor and parse keep maxFragmentCode and data[4] equal, so write and getEncoded produce
 * the same bytes.
 */
package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

public final class EcPointFormatsExtension implements Extension {

    private static final byte[] ENCODED_HEADER = {0, 1, 0, 1};

    /**
     * Indexed by code. Index 0 is reached only after the no-arg constructor, and
     * getMaxFragmentLength then returns 0.
     */
    private static final int[] LENGTH_VALUES = 
    {
        0,
        512,
        1024,
        2048,
        4096,
    };

    private static final int DATA_LENGTH = 5;

    private byte maxFragmentCode;

    /**
     * An instance field initializer, so each object gets its own array and setting data[4] affects
     * only that object.
     */
    private byte[] data = {0, 1, 0, 1, 0};

    public EcPointFormatsExtension () {
    }

    public int getMaxFragmentLength () {
        return LENGTH_VALUES [this.maxFragmentCode];
    }

    public EcPointFormatsExtension (final int fragmentLength)
    {
        if ((fragmentLength < 1) || (fragmentLength > 4))
        {
            throw new IllegalArgumentException
                ("Using an illegal value to construct " +
                "TLSMaxFragmentLengthExtension: " +
                fragmentLength);
        }
        this.data[4] = (byte) fragmentLength;
        this.maxFragmentCode = (byte) fragmentLength;
    }

    @Override
    public void write (final ByteBuffer buffer) {
        buffer.put (ENCODED_HEADER);
        buffer.put (this.maxFragmentCode);
    }

    @Override
    public void parse (final byte [] encoded) {
        if (encoded.length == 1)
        {
            // Accepts codes 1 to 4; for example, 3 maps to 2048. Bytes 0x80 and above are negative
            // in Java, fall below 1, and are rejected.
            if ((encoded [0] < 1) || (encoded [0] >= LENGTH_VALUES.length))
            {
                throw new HandshakeException (47);
            }
            this.maxFragmentCode = encoded [0];

            // also alter the data
            this.data[4] = this.maxFragmentCode;
        }
        else
        {
            // Any body that is not exactly one byte long is rejected.
            throw new HandshakeException (50);
        }
    }

    /**
     * Returns the encoded representation of this object.
     
     * @return the encoded representation of this object
     */
    @Override
    public byte[] getEncoded() {
        return this.data;
    }
    @Override
    public ExtensionType getType() {
        return ExtensionType.MAX_FRAGMENT_LENGTH;
    }
    @Override
    public int getDataLength () {
        return EcPointFormatsExtension.DATA_LENGTH;
    }
    @Override
    public int getEncodedLength () {
        return EcPointFormatsExtension.DATA_LENGTH;
    }
}
