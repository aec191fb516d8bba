/*
 * Static byte and text helpers for the ASN.1 code. They cover hex output and parsing, floor-log2
 * for int and long, slicing buffers and arrays, an XOR hash over bytes, and reading a classpath
 * resource into a StringBuffer. The static block fills a 256-entry bit-reversal table once from
 * reverseBits, and reverseBitsInto reads that table. Class initialization guarantees the table is
 * filled before any caller can reach reverseBitsInto. The private constructor prevents instances.
 */
package com.rsa.sslj.asn1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

public final class ByteUtils
{
	public static String toHex(byte[] bytes)
	{
		char[] buf = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			// Each byte yields two lowercase digits, high nibble first; the & 0xF after the shift
			// discards the sign-extension bits of negative bytes.
			buf[(i * 2)] = Character.forDigit(bytes[i] >>> 4 & 0xF, 16);
			buf[(i * 2 + 1)] = Character.forDigit(bytes[i] & 0xF, 16);
		}
		return new String(buf);
	}
	
	public static int computeHash(byte[] bytes)
	{
		if (bytes == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < bytes.length; i++) {
			// Products are XORed rather than summed, so reordering the bytes leaves the hash
			// unchanged.
			len ^= bytes[i] * 31;
		}
		return len;
	}
	
	public static long[] toLongArray(int[] value)
	{
		if (value == null) {
			return null;
		}
		int len = value.length;
		long[] result = new long[len];
		for (int i = 0; i < len; i++) {
			result[i] = value[i];
		}
		return result;
	}
	
	// floor(log2(n)) by binary search over shrinking masks
	public static int bitLength(int n)
	{
		if (n < 1) {
			throw new IllegalArgumentException("Parameter n is not a positive integer. (n=" + n + ")");
		}
		int result = 0;
		int mask = -1;
		// Example n = 10: masks 0xFFFF, 0xFF and 0xF fail the test; mask 0x3 adds 2 and leaves n =
		// 2; mask 0x1 adds 1, giving 3.
		for (int i = 16; i > 0; i >>>= 1)
		{
			mask >>>= i;
			if (n > mask)
			{
				result += i;
				n >>>= i;
			}
		}
		return result;
	}
	
	public static byte[] remainingBytes(ByteBuffer buf)
	{
		// Consumes everything from position to limit, so the buffer's position ends at its limit.
		byte[] result = new byte[buf.remaining()];
		buf.get(result);
		return result;
	}
	
	public static StringBuffer readResource(String resourcePath)
	{
		try (BufferedReader r = new BufferedReader(new InputStreamReader(ByteUtils.class.getResourceAsStream(resourcePath))))
		{
			StringBuffer result = new StringBuffer();
			
			int read = readChar(r);
			// The loop continues only while read is positive, so it stops at end of stream (-1) or
			// at the first NUL character.
			while (read > 0)
			{
				result.append((char) read);
				read = readChar(r);
			}
			return result;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public static byte[] fromHex(String hex)
	{
		// Two hex digits make one byte, high digit first; integer division means an odd trailing
		// character is ignored.
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = ((byte) (Character.digit(hex.charAt(i * 2), 16) << 4 | Character.digit(hex.charAt(i * 2 + 1), 16)));
		}
		return result;
	}
	
	public static byte[] copyRange(byte[] buffer, int offset, int length)
	{
		byte[] result = new byte[length];
		System.arraycopy(buffer, offset, result, 0, length);
		return result;
	}
	
	// floor(log2(n)) by binary search over shrinking masks
	public static int bitLength(long n)
	{
		if (n < 1L) {
			throw new IllegalArgumentException("Parameter n is not a positive integer. (n=" + n + ")");
		}
		int result = 0;
		long mask = -1L;
		for (int i = 32; i > 0; i >>>= 1)
		{
			mask >>>= i;
			if (n > mask)
			{
				result += i;
				n >>>= i;
			}
		}
		return result;
	}
	
	// writes the bytes from start onwards in reverse order, each with its bits reversed
	public static void reverseBitsInto(byte[] source, int start, byte[] destination, int end)
	{
		// end1 starts one past the last target slot. For a four-byte source with start 1 and end 0
		// it is 3, so destination[2], [1] and [0] receive source[1], [2] and [3].
		int end1 = end + source.length - start;
		for (int i = start; i < source.length; i++) {
			destination[(--end1)] = BIT_REVERSE[(source[i] & 0xFF)];
		}
	}
	
	public static StringBuffer readResource(String resourceName, Class cls)
	{
		if (resourceName == null) {
			// A null name falls back to a fixed definitions resource, resolved against ByteUtils
			// rather than cls.
			return readResource("/com/rsa/asn1x/definitions.asn1");
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(cls.getResourceAsStream(resourceName))))
		{
			StringBuffer result = new StringBuffer();
			int read = r.read();
			while (read > 0)
			{
				result.append((char) read);
				read = r.read();
			}
			return result;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public static String toQuotedHex(byte[] bytes)
	{
		int maxHexCount = 50;
		
		int hexCount = Math.min(maxHexCount, bytes.length);
		
		// The output is an opening quote, two digits per shown byte, then a closing quote and H.
		// Three dots are added when there are more than 50 bytes, so 60 bytes give 1 + 100 + 2 + 3
		// = 106 characters.
		int totalLength = 1 + hexCount * 2 + 2;
		if (hexCount < bytes.length) {
			totalLength += 3;
		}
		char[] buf = new char[totalLength];
		
		int pos = 0;
		
		buf[(pos++)] = '\'';
		for (int i = 0; i < hexCount; i++)
		{
			buf[(pos++)] = Character.forDigit(bytes[i] >>> 4 & 0xF, 16);
			buf[(pos++)] = Character.forDigit(bytes[i] & 0xF, 16);
		}
		if (hexCount < bytes.length)
		{
			buf[(pos++)] = '.';
			buf[(pos++)] = '.';
			buf[(pos++)] = '.';
		}
		buf[(pos++)] = '\'';
		buf[(pos++)] = 'H';
		
		return new String(buf);
	}
	
	private static byte reverseBits(byte in)
	{
		int result = 0;
		int i = 8;
		do
		{
			// Each pass moves the lowest remaining bit of in onto the bottom of result, so after
			// eight passes bit 0 has become bit 7.
			result = result << 1 | in & 0x1;
			in = (byte) (in >> 1);
		}
		while (--i > 0);
		return (byte) result;
	}
	
	private static int readChar(BufferedReader r)
	{
		try
		{
			return r.read();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	private ByteUtils() {}
	
	static final int BUFFER_SIZE = 4096;
	static final byte[] BIT_REVERSE = new byte[256];
	
	// lookup table: each byte value with its bit order reversed
	static
	{
		for (int i = 0; i < BIT_REVERSE.length; i++) {
			BIT_REVERSE[i] = reverseBits((byte) i);
		}
	}
}
