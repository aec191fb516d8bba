/*
 * Converts between byte arrays and short or int arrays of one, two and three dimensions, and
 * compares short arrays element by element. When widening, bytes are read as unsigned values from
 * 0 to 255; when narrowing, only the low 8 bits are kept. Each method builds a new result and
 * never writes to its input.
 */
package com.raltevo.android.vhbuildertools.arrays;

public class ArrayConverter
{
	public static byte[] toBytes(short[] array)
	{
		byte[] a = new byte[array.length];
		for (int x = 0; x < array.length; x++)
			a[x] = (byte) array[x];
		return a;
	}

	public static short[] toShorts(byte[] array)
	{
		short[] a = new short[array.length];
		for (int x = 0; x < array.length; x++)
			a[x] = (short) (array[x] & 0xFF);
		return a;
	}

	public static byte[][] toBytes2D(short[][] array)
	{
		// Every size is taken from the first row, so the input must be non-empty and rectangular;
		// an empty outer array throws ArrayIndexOutOfBoundsException.
		byte[][] a = new byte[array.length][array[0].length];
		for (int x = 0; x < array.length; x++)
			for (int y = 0; y < array[0].length; y++)
				a[x][y] = (byte) array[x][y];
		return a;
	}

	public static short[][] toShorts2D(byte[][] array)
	{
		short[][] a = new short[array.length][array[0].length];
		for (int x = 0; x < array.length; x++)
			for (int y = 0; y < array[0].length; y++)
				a[x][y] = (short) (array[x][y] & 0xFF);
		return a;
	}

	public static byte[][][] toBytes3D(short[][][] array)
	{
		byte[][][] a = new byte[array.length][array[0].length][array[0][0].length];
		for (int x = 0; x < array.length; x++)
			for (int y = 0; y < array[0].length; y++)
				for (int z = 0; z < array[0][0].length; z++)
					a[x][y][z] = (byte) array[x][y][z];
		return a;
	}

	public static short[][][] toShorts3D(byte[][][] array)
	{
		short[][][] a = new short[array.length][array[0].length][array[0][0].length];
		for (int x = 0; x < array.length; x++)
			for (int y = 0; y < array[0].length; y++)
				for (int z = 0; z < array[0][0].length; z++)
					a[x][y][z] = (short) (array[x][y][z] & 0xFF);
		return a;
	}

	public static int[] toInts(byte[] array)
	{
		int[] a = new int[array.length];
		for (int x = 0; x < array.length; x++)
			a[x] = array[x] & 0xFF;
		return a;
	}

	public static byte[] toBytesFromInts(int[] iArray)
	{
		byte[] bArray = new byte[iArray.length];
		for (int x = 0; x < iArray.length; x++)
			bArray[x] = (byte) iArray[x];
		return bArray;
	}

	public static boolean equals1D(short[] a, short[] b)
	{
		if (a.length != b.length)
			return false;

		// Every element is checked without stopping early, and a null argument throws
		// NullPointerException at the length check.
		boolean equals = true;
		for (int x = a.length - 1; x >= 0; x--)
			equals &= a[x] == b[x];
		return equals;
	}

	public static boolean equals2D(short[][] a, short[][] b)
	{
		if (a.length != b.length)
			return false;

		boolean equals = true;
		for (int x = a.length - 1; x >= 0; x--)
			equals = equals & equals1D(a[x], b[x]);
		return equals;
	}

	public static boolean equals3D(short[][][] a, short[][][] b)
	{
		if (a.length != b.length)
			return false;

		boolean equals = true;
		for (int x = a.length - 1; x >= 0; x--)
			equals = equals & equals2D(a[x], b[x]);
		return equals;
	}
}
