/*
 * Zeroes primitive arrays in place by copying from shared all-zero buffers with System.arraycopy,
 * in chunks no larger than each buffer. Every method returns quietly on a null array, and the
 * byte[][] form clears each row through the byte[] form.
 */
package com.rsa.sslj.asn1;

public final class ArrayClearer
{
    /**
     * These source buffers are only ever read, so they stay all zero. The short, int and long
     * buffers each span 1024 bytes, and the char buffer spans 2048.
     */
    private static final byte[] ZERO_BYTES = new byte[1024];
    private static final short[] ZERO_SHORTS = new short[512];
    private static final int[] ZERO_INTS = new int[256];
    private static final long[] ZERO_LONGS = new long[128];
    private static final char[] ZERO_CHARS = new char[1024];

    public static void clear(final byte[] array)
    {
        if (array == null) return;

        clear(array, 0, array.length);
    }

    /**
     * Clears indexes from start up to end, exclusive. A start at or past end does nothing, and an
     * end past the array length makes System.arraycopy throw IndexOutOfBoundsException. Example:
     * clearing 2500 bytes copies 1024, then 1024, then 452.
     */
    public static void clear(final byte[] array, int start, final int end)
    {
        if (array == null) return;

        for (int remaining; (remaining = end - start) > 0;)
        {
            final int copyLength = remaining > ZERO_BYTES.length ? ZERO_BYTES.length : remaining;
            System.arraycopy(ZERO_BYTES, 0, array, start, copyLength);
            start += copyLength;
        }
    }

    public static void clear(final char[] array)
    {
        if (array == null) return;

        for (int i = 0, remaining; (remaining = array.length - i) > 0;)
        {
            final int length = remaining > ZERO_CHARS.length ? ZERO_CHARS.length : remaining;
            System.arraycopy(ZERO_CHARS, 0, array, i, length);
            i += length;
        }
    }

    public static void clear(final int[] array)
    {
        if (array == null) return;

        for (int i = 0, remaining; (remaining = array.length - i) > 0;)
        {
            final int length = remaining > ZERO_INTS.length ? ZERO_INTS.length : remaining;
            System.arraycopy(ZERO_INTS, 0, array, i, length);
            i += length;
        }

    }

    public static void clear(final long[] array)
    {
        if (array == null) return;

        for (int i = 0, remaining; (remaining = array.length - i) > 0;)
        {
            final int length = remaining > ZERO_LONGS.length ? ZERO_LONGS.length : remaining;
            System.arraycopy(ZERO_LONGS, 0, array, i, length);
            i += length;
        }

    }

    public static void clear(final short[] array)
    {
        if (array == null) return;

        for (int i = 0, remaining; (remaining = array.length - i) > 0;)
        {
            final int length = remaining > ZERO_SHORTS.length ? ZERO_SHORTS.length : remaining;
            System.arraycopy(ZERO_SHORTS, 0, array, i, length);
            i += length;
        }
    }

    public static void clear(final byte[][] array)
    {
        if (array == null) return;

        // The byte[] overload skips null rows, and the outer array keeps the same row references.
        for (int i = 0; i < array.length; i++) clear(array[i]);
    }

    private ArrayClearer()
    {
    }
}
