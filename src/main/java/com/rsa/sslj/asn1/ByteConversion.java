/*
 * Static helpers that convert between byte arrays and numbers or text: big-endian integer reads
 * and writes, lowercase hex, unsigned BigInteger bytes and concatenation. Only toStringArray
 * accepts null, and it returns null for it.
 */
package com.rsa.sslj.asn1;

import java.math.BigInteger;

public abstract class ByteConversion
{
    public static String toHex(final byte[] bytes)
    {
        return toHex(bytes, 0, bytes.length);
    }

    public static int readUnsignedInt(final byte[] array)
    {
        return readUnsignedInt(array, 0, array.length);
    }

    /**
     * Reads length bytes as a big-endian unsigned number, so {0x01, 0x02} gives 0x0102 = 258. With
     * more than four bytes only the last four remain, because each shift pushes earlier bytes out
     * of the int.
     */
    public static int readUnsignedInt(final byte[] array, int offset, int length)
    {
        int ret = 0;

        for(int i = 0; i < length; i++)
        {
            ret <<= 8;
            ret += (0xff & array[i + offset]);
        }

        return ret;
    }

    public static
    String toHex(final byte[] b, final int offset, final int length)
    {
        char [] output = new char[2 * length];
        
        for(int i = 0; i < length; i++)
        {
            final int oi = i * 2;
            final int bi = i + offset;
            // Each byte yields its high nibble, then its low nibble, as lowercase digits, so 0xA5
            // becomes "a5". Masking to four bits removes the sign extension from the promoted int.
            output[oi  ] = Character.forDigit((b[bi] >>> 4) & 0x0f, 16);
            output[oi+1] = Character.forDigit((b[bi]      ) & 0x0f, 16);
        }

        return new String(output);
    }

    public static Integer toInteger(byte[] value)
    {
        return new Integer(ByteConversion.readUnsignedInt(value));
    }

    public static void writeLong(long value, byte[] output, int offset)
    {
        // Writes big-endian, so output needs at least offset + 8 entries.
        output[offset]     = (byte)(value >> 56);
        output[offset + 1] = (byte)(value >> 48);
        output[offset + 2] = (byte)(value >> 40);
        output[offset + 3] = (byte)(value >> 32);
        output[offset + 4] = (byte)(value >> 24);
        output[offset + 5] = (byte)(value >> 16);
        output[offset + 6] = (byte)(value >> 8);
        output[offset + 7] = (byte)value;
    }

    public static byte[] toUnsignedBytes(final BigInteger value)
    {
        byte[] result = value.toByteArray();
        // toByteArray adds a leading zero sign byte when the top bit is set, so 255 gives {0x00,
        // 0xFF}, which is trimmed here to {0xFF}. Zero stays {0x00}.
        if (result[0] == 0 && result.length != 1) {
            final int length = result.length - 1;
            final byte[] newArray = new byte[length];
            System.arraycopy(result, 1, newArray, 0, length);
            result = newArray;
        }
        return result;
    }

    public static byte [] concat(final byte[] b1, final byte[] b2)
    {
        final int l1 = b1.length;
        final int l2 = b2.length;
        final byte[] result = new byte[l1 + l2];
        System.arraycopy(b1, 0, result, 0, l1);
        System.arraycopy(b2, 0, result, l1, l2);
        return result;
    }

    public static String[] toStringArray(final Object [] objs)
    {
        if (objs == null) return null;

        final String [] result   = new String[objs.length];
        for(int i = 0; i < objs.length; i++)
            result[i] = objs[i].toString();
        return result;
    }
}
