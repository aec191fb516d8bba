package com.rsa.cryptoj.asn1;

import java.math.BigInteger;

/**
 * Conversions between numbers and the unsigned big-endian byte arrays the crypto engine takes, and
 * between passwords and the encoding of password keys.
 */
public final class BigIntConverter
{
    private BigIntConverter()
    {
    }

    /** The magnitude of a non-negative value, big-endian, without a sign octet. */
    public static byte[] toBytes(BigInteger value)
    {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0)
            return ByteUtil.copy(bytes, 1, bytes.length - 1);
        return bytes;
    }

    public static byte[] toLibrary(BigInteger value)
    {
        return toBytes(value);
    }

    public static byte[] convert(BigInteger value)
    {
        return toBytes(value);
    }

    public static byte[] toByteArray(BigInteger value)
    {
        return toBytes(value);
    }

    public static byte[] toBytes(int value)
    {
        return toBytes(BigInteger.valueOf(value & 0xFFFFFFFFL));
    }

    public static byte[] intToBytes(int value)
    {
        return toBytes(value);
    }

    public static byte[] fromInt(int value)
    {
        return toBytes(value);
    }

    /** The unsigned big-endian value of the bytes (at most four count). */
    public static int toInt(byte[] bytes)
    {
        return toInt(bytes, 0, bytes.length);
    }

    public static int toInt(byte[] bytes, int offset, int length)
    {
        int value = 0;
        for (int i = offset; i < offset + length; i++)
            value = (value << 8) | (bytes[i] & 0xFF);
        return value;
    }

    /** Writes the value in four bytes, big-endian, at offset. */
    public static void writeInt(int value, byte[] bytes, int offset)
    {
        for (int i = 3; i >= 0; i--, value >>>= 8)
            bytes[offset + i] = (byte) value;
    }

    /** Writes the value in eight bytes, big-endian, at offset. */
    public static void writeLong(long value, byte[] bytes, int offset)
    {
        for (int i = 7; i >= 0; i--, value >>>= 8)
            bytes[offset + i] = (byte) value;
    }

    /** A password as one byte a character (the low eight bits), as JCE password keys encode it. */
    public static byte[] encodePassword(char[] password)
    {
        byte[] bytes = new byte[password.length];
        for (int i = 0; i < password.length; i++)
            bytes[i] = (byte) password[i];
        return bytes;
    }

    public static char[] decodePassword(byte[] bytes)
    {
        char[] password = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            password[i] = (char) (bytes[i] & 0xFF);
        return password;
    }
}
