/*
 * Zeroes byte, char, short, int and long arrays in place by copying from static all-zero buffers
 * with System.arraycopy. Each copy is no longer than the buffer, so arrays of any length are
 * cleared without allocating anything. Null arrays are ignored, and wipeAll applies the byte wipe
 * to each row of a two-dimensional array.
 */
package com.rsa.cryptoj.asn1;

/**
 * Overwrites sensitive arrays with zeros, copying from preallocated zero buffers in chunks.
 */
public final class ArrayWiper {
    /**
     * The zero buffers are only read, as copy sources, so they stay all zero and every call and
     * thread can share them.
     */
    private static final byte[] zeroBytes = new byte[1024];
    private static final short[] zeroShorts = new short[512];
    private static final int[] zeroInts = new int[256];
    private static final long[] zeroLongs = new long[128];
    private static final char[] zeroChars = new char[1024];

    public static void wipe(byte[] data) {
        if (data == null) {
            return;
        }
        wipeRange(data, 0, data.length);
    }

    /**
     * Clears data from start inclusive to end exclusive. When end is at or below start, nothing
     * happens. When the loop runs with bounds outside the array, System.arraycopy throws
     * IndexOutOfBoundsException.
     */
    public static void wipeRange(byte[] data, int start, int end) {
        if (data == null) {
            return;
        }
        int offSet = start;
        // Each pass copies at most 1024 zeros, so clearing 2500 bytes takes passes of 1024, 1024
        // and 452.
        while (end - offSet > 0) {
            byte[] zeros = zeroBytes;
            int len = end - offSet;
            if (len > zeros.length) {
                len = zeros.length;
            }
            System.arraycopy(zeros, 0, data, offSet, len);
            offSet += len;
        }
    }

    /**
     * The typed overloads repeat the same chunked loop over the whole array, each with its own
     * buffer: 1024 chars, 512 shorts, 256 ints or 128 longs per pass.
     */
    public static void wipe(char[] data) {
        if (data == null) {
            return;
        }
        int offSet = 0;
        while (data.length - offSet > 0) {
            char[] zeros = zeroChars;
            int len = data.length - offSet;
            if (len > zeros.length) {
                len = zeros.length;
            }
            System.arraycopy(zeros, 0, data, offSet, len);
            offSet += len;
        }
    }

    public static void wipe(int[] data) {
        if (data == null) {
            return;
        }
        int offSet = 0;
        while (data.length - offSet > 0) {
            int[] zeros = zeroInts;
            int len = data.length - offSet;
            if (len > zeros.length) {
                len = zeros.length;
            }
            System.arraycopy(zeros, 0, data, offSet, len);
            offSet += len;
        }
    }

    public static void wipe(long[] data) {
        if (data == null) {
            return;
        }
        int offSet = 0;
        while (data.length - offSet > 0) {
            long[] zeros = zeroLongs;
            int len = data.length - offSet;
            if (len > zeros.length) {
                len = zeros.length;
            }
            System.arraycopy(zeros, 0, data, offSet, len);
            offSet += len;
        }
    }

    public static void wipe(short[] data) {
        if (data == null) {
            return;
        }
        int offSet = 0;
        while (data.length - offSet > 0) {
            short[] zeros = zeroShorts;
            int len = data.length - offSet;
            if (len > zeros.length) {
                len = zeros.length;
            }
            System.arraycopy(zeros, 0, data, offSet, len);
            offSet += len;
        }
    }

    /**
     * Wipes each row in turn, and wipe skips null rows. The outer array keeps its references to
     * the zeroed rows.
     */
    public static void wipeAll(byte[][] data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            wipe(data[i]);
        }
    }

    private ArrayWiper() {
    }
}
