/*
 * Buffers writes, 1000 bytes at a time, ahead of a TaggedOutputStream made from the tag class, tag
 * number, sink and an optional Closeable.
 */
package com.rsa.cryptoj.asn1;

import java.io.BufferedOutputStream;
import java.io.Closeable;

public final class WrappingOutputStream extends BufferedOutputStream
{
    public WrappingOutputStream(int tagClass, int tagNumber, DataSink sink)
    {
        this(tagClass, tagNumber, sink, null);
    }
    
    public WrappingOutputStream(int tagClass, int tagNumber, DataSink sink, 
        Closeable closeable)
    {
        super(new TaggedOutputStream(tagClass, tagNumber, sink, closeable), 1000);    
    }
}
