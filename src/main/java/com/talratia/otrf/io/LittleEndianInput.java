package com.talratia.otrf.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Only multi-byte numeric reads are little-endian. Byte, boolean, UTF and line reads delegate
 * unchanged to DataInputStream.
 */
public final class LittleEndianInput implements DataInput {
	private DataInputStream stream;

	/**
	 * Scratch buffer shared by every read, so an instance must not be read from several threads at
	 * once.
	 */
	private byte[] buffer;

	public LittleEndianInput(final InputStream stream) {
		this.stream = new DataInputStream(stream);
		buffer = new byte[8];
	}

	@Override
	public final void readFully(final byte[] buffer) throws IOException {
		// The parameter shadows the scratch field, so this fills the caller's array.
		stream.readFully(buffer, 0, buffer.length);
	}

	@Override
	public final void readFully(final byte[] buffer, final int offset, final int count) throws IOException {
		stream.readFully(buffer, offset, count);
	}

	@Override
	public final boolean readBoolean() throws IOException {
		return stream.readBoolean();
	}

	@Override
	public final byte readByte() throws IOException {
		return stream.readByte();
	}

	@Override
	public final char readChar() throws IOException {
		stream.readFully(buffer, 0, 2);
		// Example: bytes 41 00 give 'A' (0x0041).
		int ch1 = (buffer[1] & 0xFF) << 8;
		int ch2 = (buffer[0] & 0xFF);
		return (char) (ch1 | ch2);
	}

	@Override
	public final double readDouble() throws IOException {
		return Double.longBitsToDouble(this.readLong());
	}

	@Override
	public final float readFloat() throws IOException {
		return Float.intBitsToFloat(this.readInt());
	}

	@Override
	public final int readInt() throws IOException {
		stream.readFully(buffer, 0, 4);
		// The top byte needs no mask, since shifting by 24 drops its sign bits. Example: bytes 01
		// 00 00 80 give 0x80000001.
		int b1 = (buffer[3] << 24);
		int b2 = (buffer[2] & 0xFF) << 16;
		int b3 = (buffer[1] & 0xFF) << 8;
		int b4 = (buffer[0] & 0xFF);
		return (b1 | b2 | b3 | b4);
	}

	@Override
	@Deprecated
	public final String readLine() throws IOException {
		return stream.readLine();
	}

	@Override
	public final long readLong() throws IOException {
		stream.readFully(buffer, 0, 8);
		// Same as readInt: only the top byte is left unmasked. Every lower byte must be masked, or
		// a negative byte would set all higher bits.
		long l1 = (((long) buffer[7]) << 56);
		long l2 = (((long) buffer[6] & 0xFF) << 48);
		long l3 = (((long) buffer[5] & 0xFF) << 40);
		long l4 = (((long) buffer[4] & 0xFF) << 32);
		long l5 = (((long) buffer[3] & 0xFF) << 24);
		long l6 = (((long) buffer[2] & 0xFF) << 16);
		long l7 = (((long) buffer[1] & 0xFF) << 8);
		long l8 = ((long) buffer[0] & 0xFF);
		return (l1 | l2 | l3 | l4 | l5 | l6 | l7 | l8);
	}

	@Override
	public final short readShort() throws IOException {
		stream.readFully(buffer, 0, 2);
		int s1 = (buffer[1] & 0xFF) << 8;
		int s2 = (buffer[0] & 0xFF);
		// The cast keeps the sign: bytes FF FF give -1 here, but 65535 from readUnsignedShort.
		return (short) (s1 | s2);
	}

	@Override
	public final String readUTF() throws IOException {
		return stream.readUTF();
	}

	@Override
	public final int readUnsignedByte() throws IOException {
		return stream.readUnsignedByte();
	}

	@Override
	public final int readUnsignedShort() throws IOException {
		stream.readFully(buffer, 0, 2);
		int s1 = (buffer[1] & 0xFF) << 8;
		int s2 = (buffer[0] & 0xFF);
		return (s1 | s2);
	}

	@Override
	public final int skipBytes(final int count) throws IOException {
		return stream.skipBytes(count);
	}
}
