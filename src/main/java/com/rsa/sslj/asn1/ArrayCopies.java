/*
 * Returns shallow copies of arrays through clone(), and passes null through as null.
 */
package com.rsa.sslj.asn1;

public final class ArrayCopies
{
    public static byte[] copy(byte[] original)
    {
        return original == null ? null : original.clone();
    }

    public static char[] copy(char[] original)
    {
        return original == null ? null : original.clone();
    }

    public static int[] copy(int[] original)
    {
        return original == null ? null : original.clone();
    }

    public static long[] copy(long[] original)
    {
        return original == null ? null : original.clone();
    }

    public static String[] copy(String[] original)
    {
        // The copy shares the String objects themselves, which is fine because String is
        // immutable.
        return original == null ? null : original.clone();
    }

    public static short[] copy(short[] original)
    {
        return original == null ? null : original.clone();
    }

    /**
     * Copies one level deeper than clone(): each row gets its own array, so changing or clearing a
     * copied row leaves the original untouched. Null rows stay null.
     */
    public static byte[][] copy(byte[][] original)
    {
        if (original == null) return null;

        byte[][] copy = new byte[original.length][];

        for(int i = 0; i < original.length; i++) copy[i] = copy(original[i]);

        return copy;
    }

    private ArrayCopies()
    {
    }
}
