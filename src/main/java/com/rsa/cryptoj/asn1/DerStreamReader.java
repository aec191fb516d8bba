package com.rsa.cryptoj.asn1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** Reads whole DER elements (definite lengths) from a stream. */
public final class DerStreamReader
{
    private static final int MAX_LENGTH_OCTETS = 4;

    /** The stream does not start with a DER element. */
    public static class DerStreamException extends Exception
    {
        public DerStreamException(String message)
        {
            super(message);
        }
    }

    private DerStreamReader()
    {
    }

    /**
     * The encoding of the element the stream starts with; the stream (which must support mark)
     * is left where it was.
     */
    public static byte[] readDerBytes(InputStream in) throws IOException, DerStreamException
    {
        in.mark(Integer.MAX_VALUE);
        try
        {
            return readElement(in);
        }
        finally
        {
            in.reset();
        }
    }

    /** Reads past the element the stream starts with. */
    public static void skipDerElement(InputStream in) throws IOException
    {
        try
        {
            readElement(in);
        }
        catch (DerStreamException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    private static byte[] readElement(InputStream in) throws IOException, DerStreamException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b = in.read();
        if (b < 0)
            throw new DerStreamException("No DER element: end of stream.");
        out.write(b);
        if ((b & 0x1F) == 0x1F)
            do
                out.write(b = readByte(in));
            while ((b & 0x80) != 0);
        int first = readByte(in);
        out.write(first);
        long length = first;
        if (first >= 0x80)
        {
            int count = first & 0x7F;
            if (count == 0)
                throw new DerStreamException("Indefinite length is not DER.");
            if (count > MAX_LENGTH_OCTETS)
                throw new DerStreamException("DER element too long.");
            length = 0;
            for (int i = 0; i < count; i++)
            {
                out.write(b = readByte(in));
                length = (length << 8) | b;
            }
        }
        if (length > Integer.MAX_VALUE)
            throw new DerStreamException("DER element too long.");
        byte[] content = in.readNBytes((int) length);
        if (content.length < length)
            throw new EOFException("DER element ends early.");
        out.write(content);
        return out.toByteArray();
    }

    private static int readByte(InputStream in) throws IOException
    {
        int b = in.read();
        if (b < 0)
            throw new EOFException("DER element ends early.");
        return b;
    }
}
