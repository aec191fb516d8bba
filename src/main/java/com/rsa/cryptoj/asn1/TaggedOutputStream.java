package com.rsa.cryptoj.asn1;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that passes the written bytes to a {@link DataSink} under a given tag.
 */
public class TaggedOutputStream extends OutputStream implements AutoCloseable
{

    private final DataSink sink;

    private final int tag;

    private final Closeable closeable;

    /**
     * Cleared by close. Later writes then fail with IOException.
     */
    private boolean open = true;

    /**
     * Constructs an OutputStream that writes to the specified DataSink, tagging as specified.
     * 
     * @param taggedId tag identifier, or {@link Asn1Codec#UNDEFINED_TAG} to use the default tag
     * @param defaultTag default tag
     * @param sink the sink receiving the written data
     */
    public TaggedOutputStream(int taggedId, int defaultTag, DataSink sink)
    {
        this(taggedId, defaultTag, sink, null);
    }

    @Override
    public void write(final int b) throws IOException
    {
        // The single byte is wrapped in an array so that it passes the same open check and chunk
        // path as bulk writes.
        write(new byte[]
        { (byte) b }, 0, 1);
    }

    /**
     * Constructs an OutputStream that writes to the specified DataSink, tagging as specified,
     * then closes the closeable object when close is called.
     * 
     * @param taggedId tag identifier, or {@link Asn1Codec#UNDEFINED_TAG} to use the default tag
     * @param defaultTag default tag
     * @param sink the sink receiving the written data
     * @param closeable the object to be closed when close is called.
     */
    public TaggedOutputStream(int taggedId, int defaultTag, DataSink sink,
            Closeable closeable)
    {
        // The opening entry uses taggedId, but every data chunk goes under defaultTag.
        this.tag = defaultTag;
        this.sink = sink;
        this.closeable = closeable;

        if (taggedId == Asn1Codec.UNDEFINED_TAG)
            taggedId = defaultTag;
        // The opening entry is written at construction with UNDEFINED_LENGTH, before any data.
        sink.putLong(taggedId, Asn1Codec.UNDEFINED_LENGTH);
    }

    @Override
    public void write(final byte[] b) throws IOException
    {
        write(b, 0, b.length);
    }

    @Override
    public void write(final byte[] b, final int off, final int len)
            throws IOException
    {
        if (!this.open)
        {
            throw new IOException();
        }

        // Zero-length writes are dropped, so no empty chunk reaches the sink.
        if (len != 0)
        {
            this.sink.putBytes(this.tag, b, off, len);
        }
    }

    @Override
    public void close() throws IOException
    {
        // Repeated calls do nothing, so sink.clear and the closeable's close run only once.
        if (this.open)
        {
            this.open = false;
            this.sink.clear();
            if (this.closeable != null)
            {
                this.closeable.close();
            }
        }
    }
}
