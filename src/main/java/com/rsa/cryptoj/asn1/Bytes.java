package com.rsa.cryptoj.asn1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

/**
 * Provides static methods that are useful for working with arrays of
 * bytes.
 */
public final class Bytes
{
    static final int BUFFER_SIZE = 4096;

    /**
     * Entry i holds i with its bit order reversed, e.g. 0x01 -> 0x80 and 0x03 -> 0xC0.
     */
    static final byte[] BIT_REVERSE_TABLE = new byte [256];

    private Bytes() { }

    // One-time initialization of the BIT_REVERSE_TABLE.
    static {
        for (int i=0; i<BIT_REVERSE_TABLE.length; i++) {
            BIT_REVERSE_TABLE[i] = reverseBits((byte) i); 
        }
    }

    private static byte reverseBits(byte b)
    {
        int bit=8;
        int j = 0;
        // Takes the low bit of b eight times. Sign extension from b >> 1 does not matter because
        // only eight bits are ever consumed.
        do {
            j = j << 1 | (b & 1);
            b = (byte) (b >> 1);
        }
        while(--bit > 0);
        return (byte) j;
    }
    
    /**
     * Converts an array of bytes to a String containing the hexadecimal
     * representation of those bytes.  Each digit is in the range '0' to
     * '9' or 'a' to 'f'.
     *
     * @param value An array of bytes.
     *
     * @return A String containing the hexadecimal representation of the
     *  specified bytes.
     *
     * @throws NullPointerException If the value parameter is <code>null</code>.
     */
    public static String toHex(byte[] value)
    {
        char[] buffer = new char [value.length * 2];
        for (int i=0; i<value.length; i++)
        {
            // The byte is sign-extended to int. The mask keeps only the high nibble, so -1 gives
            // "ff".
            buffer[i*2+0] = Character.forDigit((value[i]>>>4)&0xF, 16);
            buffer[i*2+1] = Character.forDigit(value[i]&0xF, 16);
        }
        return new String(buffer);
    }

    /**
     * Returns the index of the highest bit set in n.
     */
    public static int bitLength(int n)
    {
        // Returns floor(log2 n): 1 -> 0, 8 -> 3, 300 -> 8.
        if (n < 1)
            throw new IllegalArgumentException(
                "Parameter n is not a positive "
                    +"integer. (n="+n+")");
        int r = 0;
        int shift = 16;
        int mask = -1;

        // Binary search with shifts 16, 8, 4, 2, 1; mask narrows to 0xFFFF, 0xFF, 0xF, 0x3, 0x1.
        // For n=300, only the 8 step applies (300 > 0xFF), giving 8.
        do {
            mask >>>= shift;
            if (n > mask) {
                n >>>= shift;
                r += shift;
            }
            shift >>>= 1;
        }
        while (shift > 0);
        return r;
    }

    /**
     * Returns the index of the highest bit set in n.
     */
    public static int bitLength(long n)
    {
        if (n < 1)
            throw new IllegalArgumentException(
                "Parameter n is not a positive "
                    +"integer. (n="+n+")");
        int r = 0;
        // Same search as the int version, starting with a shift of 32 for 64-bit values.
        int shift = 32;
        long mask = -1;

        do {
            mask >>>= shift;
            if (n > mask) {
                n >>>= shift;
                r += shift;
            }
            shift >>>= 1;
        }
        while (shift > 0);
        return r;
    }

    private static int readChar(BufferedReader reader) {
        try {
            return reader.read();
        }
        catch (IOException e) {
            // IOException is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    private static void closeQuietly(BufferedReader reader) {
        try {
            reader.close();
        }
        catch (IOException e) {
            // Nothing more can be done with a stream that fails to close.
        }
    }

    // Reads text from a resource until the end of the stream or a NUL character.
    static public StringBuffer readResource(String resourceName)
    {
        // The name is resolved against Bytes.class with the platform default charset. A missing
        // resource yields a null stream, which the InputStreamReader constructor rejects with
        // NullPointerException.
        BufferedReader reader = new BufferedReader(
            new InputStreamReader(
                Bytes.class.getResourceAsStream(resourceName)));
        StringBuffer sb = new StringBuffer();
        try
        {
            for (;;)
            {
                int ch = readChar(reader);
                // Stops at end of stream (-1) or at a NUL character (0).
                if (ch <= 0)
                  return sb;
                sb.append((char) ch);
            }
        }
        finally
        {
            closeQuietly(reader);
        }
    }

    /**
     * Compute a hash for a byte array by XOR-ing 31 times each element.
     */
    public static int hashBytes(byte[] buf)
    {
        // Byte order does not affect the result: {1, 2} and {2, 1} hash alike. null hashes to 0.
        int result = 0;
        if (buf == null)
            return result;
        for (int i=0; i<buf.length; i++)
        {
            final int elementHash = buf[i];
            result ^= (31*elementHash);
        }
        return result;
    }

    /**
     * Reads text from a named resource through the getResourceAsStream
     * method of the specified Class.
     *
     * @param resourceName The resource to be read, or <code>null</code>
     *   to read the built-in definitions resource.
     * @param loader Class whose getResourceAsStream is used.
     */
    static public StringBuffer readResourceFrom(String resourceName,
        Class loader)
    {
        // For null, the fixed path is read through Bytes.class and loader is not used.
        if (resourceName == null)
            return readResource("/com/rsa/asn1x/definitions.asn1");
        InputStream is = loader.getResourceAsStream(resourceName);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer();
        try
        {
            for (;;)
            {
                int ch = reader.read();
                if (ch <= 0)
                    return sb;
                sb.append((char) ch);
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            closeQuietly(reader);
        }

    }

    /**
     * Copies the bytes of src from srcPos on into dest in reverse order,
     * reversing the bits of each byte.
     */
    public static void reverseInto(byte []src, int srcPos, byte []dest, int destPos)
    {
        // Copies from srcPos to the end of src. dest needs room for src.length - srcPos bytes from
        // destPos. For example, src {0x01, 0x02} with srcPos 0 gives dest {0x40, 0x80}.
        int length = src.length;
        final int bytesToCopy = length - srcPos;
    
        int srcOfs = srcPos;
        int destOfs = destPos + bytesToCopy;
    
        while (srcOfs < src.length) {
    
            // Masking maps the signed byte to a table index 0..255.
            final int b = src[srcOfs] & 0xff;
            destOfs--;
            dest[destOfs] = BIT_REVERSE_TABLE[b];
            srcOfs++;
        }
    }

    /**
     * Constructs an array of raw bytes from the specified String,
     * which must contain an even number of hexadecimal digits.
     */
    public static byte[] fromHex(String hex)
    {
        // With an odd number of digits, the last one is ignored.
        byte[] buffer = new byte [hex.length() / 2];
        int i;

        for (i=0; i<buffer.length; i++)
        {
            int j = i*2;
            buffer[i] = (byte) (
                    (Character.digit(hex.charAt(j+0), 16) << 4) |
                    Character.digit(hex.charAt(j+1), 16));
        }
        return buffer;
    }

    /**
     * Convert the ByteBuffer into a byte array.
     * 
     * @param buffer may be any ByteBuffer
     * 
     * @return the remaining bytes in the buffer 
     */
    public static byte[] toBytes(final ByteBuffer buffer)
    {
        final byte[] bytes = new byte[buffer.remaining()];
        // Advances the buffer's position to its limit.
        buffer.get(bytes);
        return bytes;        
    }

    /**
     * Copies a slice of a byte array into a new array.
     * 
     * @param original is the byte array from which just a slice is desired
     * @param from is the index to start coping (inclusive)
     * @param length is how many bytes to copy
     * 
     * @return a new byte array containing the copied bytes.
     */
    public static byte[] copyRange(final byte[] original, final int from, final int length)
    {
        final byte[] copy = new byte[length];
        System.arraycopy(original, from, copy, 0, length);
        return copy;
    }

    /**
     * Formats at most 50 bytes as a hex literal ('...'H), marking
     * truncated output with "...".
     */
    public static String toHexLiteral(final byte[] data)
    {
        final int HEX_LITERAL_WYSIWYG = 50;

        // Size is 2 digits per shown byte plus the two quotes and 'H', plus 3 dots when truncated.
        // 3 bytes give 9 characters, e.g. '0a0b0c'H. 60 bytes give 100 + 3 + 3 = 106.
        int offset = 2 * Math.min(HEX_LITERAL_WYSIWYG, data.length);
        final int size = offset + 3 + ((HEX_LITERAL_WYSIWYG < data.length) ? 3 : 0);

        final char[] array = new char [size];
        offset = 1;

        array[0] = '\'';

        for (int i = 0; i < HEX_LITERAL_WYSIWYG && i < data.length; i++)
        {
            array[offset++] = Character.forDigit((data[i] >>> 4) & 0xF, 16);
            array[offset++] = Character.forDigit(data[i] & 0xF, 16);
        }

        if (HEX_LITERAL_WYSIWYG < data.length)
        {
            // The dots go right after the last hex digit, just before the closing quote and 'H'.
            array[array.length - 5] = '.';
            array[array.length - 4] = '.';
            array[array.length - 3] = '.';
        }

        array[array.length - 2] = '\'';
        array[array.length - 1] = 'H';
        return new String(array);
    }

    /**
     * Convert a primitive int array to a new primitive long array.
     * 
     * @param int_array the array to be converted to a long array.
     * @return the converted long array, or <code>null</code> if int_array is <code>null</code>.
     */
    public static long[] toLongArray(final int[] int_array)
    {
        if (int_array == null)
            return null;
        final int size = int_array.length;
        final long[] long_array = new long[size];
        for (int i=0; i<size; i++) {
            // Widening keeps the sign, so -1 stays -1L.
            long_array[i] = int_array[i];
        }
        return long_array;
    }

}  // End of class Bytes.
