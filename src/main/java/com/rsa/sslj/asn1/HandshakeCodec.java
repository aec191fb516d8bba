/*
 * Reads and writes the big-endian unsigned integers and length-prefixed byte vectors that make up
 * handshake message fields, working either at a ByteBuffer's current position or at an absolute
 * offset into a byte array. Writers reject values too large for their field with a
 * HandshakeException and encode a null array as a zero length. Readers allocate exactly the
 * announced length and fill it from the buffer.
 */
package com.rsa.sslj.asn1;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/** Encoding and decoding helpers for handshake message fields. */
public class HandshakeCodec
{

    static int readUint24( ByteBuffer src )
    {
        // Combines a two-byte short with one more byte: bytes 01 02 03 give 0x0102 shifted left by
        // 8 and ORed with 0x03, which is 66051.
        int x = src.getShort() & 0xFFFF;
        x <<= 8;
        x |= ( src.get() & 0xFF );
        return x;
    }

    // pass into the ByteBuffer and read next Two bytes unsigned int
    public static int readUint16( ByteBuffer src )
    {
        int x = src.getShort() & 0xFFFF;
        return x;
    }

    public static void writeVector24( ByteBuffer src, byte[] data )
    {
        if( data == null )
        {
            writeUint24( src,
                         0 );
        }
        else
        {
            writeUint24( src,
                         data.length );
            src.put( data );
        }
    }

    static int readUint24At( byte[] src, int offset )
    {
        // Masking each byte with 0xFF stops sign extension, so a byte 0xFF adds 255 rather than
        // -1; reading by offset leaves any buffer position untouched.
        int x = src[offset] & 0xFF;
        x <<= 8;
        x |= src[offset + 1] & 0xFF;
        x <<= 8;
        x |= src[offset + 2] & 0xFF;
        return x;
    }

    static int readUint16At( byte[] src, int offset )
    {
        int x = src[offset] & 0xFF;
        x <<= 8;
        x |= src[offset + 1] & 0xFF;
        return x;
    }

    public static byte[] readVector8( ByteBuffer src )
    {
        // The mask yields lengths from 0 to 255; if fewer bytes remain than announced,
        // ByteBuffer.get throws BufferUnderflowException.
        int length = src.get() & 0xFF;
        byte[] buffer = new byte[length];
        src.get( buffer );
        return buffer;
    }

    static void writeUint24( ByteBuffer dst, int value )
    {
        // The limit is 2^24 - 1 = 16777215.
        if( value > Math.pow( 2,
                              24 ) - 1 )
        {
            throw new HandshakeException( "int value more than 3 bytes, "
                    + value,
                                          47 );
        }
        // Shifting right by 8 leaves the top two of the three bytes for putShort: 66051 writes
        // 0x0102 and then 0x03.
        dst.putShort( ( short )( value >>> 8 ) );
        dst.put( ( byte )value );
    }

    public static void writeUint16( ByteBuffer dst, int value )
    {
        if( value > 65535 )
        {
            throw new HandshakeException( "int value greater than two bytes, "
                    + value,
                                          47 );
        }

        dst.putShort( ( short )value );
    }

    public static void putUint16At( ByteBuffer dst,
                                           int absIndex,
                                           int st )
    {
        if( st > 65535 )
        {
            throw new HandshakeException( "int value greater than two bytes, "
                    + st,
                                          47 );
        }
        // Absolute put: writes at absIndex without moving the position, so a length field can be
        // filled in after the bytes it counts.
        dst.putShort( absIndex,
                      ( short )st );
    }

    public static void writeVector16( ByteBuffer dst, byte[] array )
    {
        if( array == null )
        {
            // Two zero bytes encode an empty 16-bit vector, the same bytes writeUint16(dst, 0)
            // would produce.
            dst.put( ( byte )0 );
            dst.put( ( byte )0 );
        }
        else
        {
            writeUint16( dst,
                         array.length );
            dst.put( array );
        }
    }

    public static void writeVector8( ByteBuffer dst, byte[] array )
    {
        if( array == null )
        {
            // A null array encodes as an empty vector, a single zero length byte.
            dst.put( ( byte )0 );
        }
        else if( array.length > 255 )
        {
            throw new HandshakeException( "length of array greater than 1 byte, "
                    + array.length,
                                          47 );
        }
        else
        {
            dst.put( ( byte )array.length );
            dst.put( array );
        }
    }

    private static final String ASCII_CHARSET_NAME = "US-ASCII";

    static byte[] toAsciiBytes( String string )
    {
        try
        {
            return string.getBytes( HandshakeCodec.ASCII_CHARSET_NAME );
        }
        catch( UnsupportedEncodingException e )
        {
            // theoretically, US-ASCII should be a supported encoding by
            // every implementation of Java
            throw new Error( e );
        }
    }

    public static byte[] readVector16( ByteBuffer src )
    {
        int length = readUint16( src );
        byte[] vector16 = new byte[length];
        src.get( vector16 );
        return vector16;
    }

    public static byte[] readVector24( ByteBuffer src )
    {
        int length = readUint24( src );
        byte[] vector24 = new byte[length];
        src.get( vector24 );
        return vector24;
    }
}
