/*
 * Reads bytes from a ByteBuffer through the InputStream API, advancing the buffer's position;
 * close only sets a flag, after which reads throw.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;

/**
 * Wraps a byte buffer in an InputStream.
 */

public class ByteBufferInputStream
extends InputStream
implements AutoCloseable
{
	private final ByteBuffer buffer;
	private boolean open = true;
	
	/**
	 * Create a new ByteBufferInputStream.
	 *
	 * @param buffer the buffer to read from.
	 */
	public ByteBufferInputStream(ByteBuffer buffer){
		this.buffer = buffer;
	}

	public int read()
	throws IOException
	{
		if (!open) {
			throw new ClosedChannelException();
		}
		if (!buffer.hasRemaining()) {
			return -1;
		}
		// Masking with 0xFF maps the signed byte into 0..255, so a stored 0xFF is returned as 255
		// and never as the -1 end-of-stream result.
		return (int)buffer.get() & 0xFF;
	}

	public int read(byte[] b)
	throws IOException
	{
		return read(b,0,b.length);
	}

	public int read(byte[] b, int off, int len)
	throws IOException
	{
		if (!open) {
			throw new IOException();
		}
		if (!buffer.hasRemaining()) {
			return -1;
		}
		int ret = buffer.remaining();
		// When more bytes remain than requested, only len bytes are consumed and the original
		// limit is restored; for example, 10 remaining with len 4 returns 4.
		if(ret > len){
			ret = len;
			int oldLimit = buffer.limit();
			((Buffer) buffer).limit(buffer.position()+len);
			buffer.get(b,off,len);
			((Buffer) buffer).limit(oldLimit);
		} else{
			// read the whole buffer
			buffer.get(b,off,ret);
		}
		return ret;
	}

	public void close()
	{
		open = false;
	}


}
