package com.rsa.cryptoj.asn1;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/** Byte array helpers: copies, concatenation, comparison, hex; and which JVM runs. */
public final class ByteUtil
{
    public static final String NEWLINE = System.getProperty("line.separator", "\n");

    private ByteUtil()
    {
    }

    /** A copy, or null for null. */
    public static byte[] copy(byte[] bytes)
    {
        return bytes == null ? null : bytes.clone();
    }

    /** A copy of length bytes from offset. */
    public static byte[] copy(byte[] bytes, int offset, int length)
    {
        return Bytes.copyRange(bytes, offset, length);
    }

    public static byte[] copyRaw(byte[] bytes, int offset, int length)
    {
        return copy(bytes, offset, length);
    }

    public static byte[] copyRange(byte[] bytes, int offset, int length)
    {
        return copy(bytes, offset, length);
    }

    public static byte[] copyOfRange(byte[] bytes, int offset, int length)
    {
        return copy(bytes, offset, length);
    }

    /** A copy of the INTEGER content given, without its leading zero octets (at least one left). */
    public static byte[] copyValue(byte[] bytes, int offset, int length)
    {
        while (length > 1 && bytes[offset] == 0)
        {
            offset++;
            length--;
        }
        return copy(bytes, offset, length);
    }

    public static int[] copyArray(int[] values)
    {
        return values == null ? null : values.clone();
    }

    /** The arrays of first followed by those of second. */
    public static byte[][] concat(byte[][] first, byte[][] second)
    {
        byte[][] result = new byte[first.length + second.length][];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static byte[][] combine(byte[][] first, byte[][] second)
    {
        return concat(first, second);
    }

    /** The first length bytes of bytes (bytes itself if that is all of it). */
    public static byte[] truncate(int length, byte[] bytes)
    {
        return length == bytes.length ? bytes : copy(bytes, 0, length);
    }

    public static byte[] trim(int length, byte[] bytes)
    {
        return truncate(length, bytes);
    }

    /** Compares in a time that does not depend on where the arrays differ. */
    public static boolean bytesEqual(byte[] a, byte[] b)
    {
        return MessageDigest.isEqual(a, b);
    }

    public static boolean regionEquals(byte[] a, int aOffset, int aLength, byte[] b, int bOffset,
        int bLength)
    {
        return aLength == bLength && ByteBuffer.wrap(a, aOffset, aLength).equals(ByteBuffer.wrap(b, bOffset, bLength));
    }

    /** An object that is equal to another made from the same bytes, for use as a map key. */
    public static Object asMapKey(byte[] bytes)
    {
        return ByteBuffer.wrap(bytes.clone());
    }

    public static String toHex(byte[] bytes)
    {
        return Bytes.toHex(bytes);
    }

    /** Lower case hex of length bytes from offset. */
    public static String toHex(byte[] bytes, int offset, int length)
    {
        return Bytes.toHex(copy(bytes, offset, length));
    }

    public static boolean isIbmJvm()
    {
        return System.getProperty("java.vendor", "").contains("IBM");
    }

    public static boolean isIbm()
    {
        return isIbmJvm();
    }

    public static boolean isSunJvm()
    {
        String vendor = System.getProperty("java.vendor", "");
        return vendor.contains("Sun") || vendor.contains("Oracle");
    }
}
