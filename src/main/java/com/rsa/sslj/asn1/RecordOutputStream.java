/*
 * Presents an SslSocketEngine as an OutputStream, passing writes and close straight to the engine.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.io.OutputStream;

final class RecordOutputStream extends OutputStream {
  private final SslSocketEngine stream;
  private final byte[] singleByte = new byte[1];

	@Override
	public synchronized void write(int b) throws IOException {
		// Keeps only the low eight bits of b and sends it through write(byte[]) as a one-byte
		// write; synchronization guards the shared one-byte array.
		this.singleByte[0] = (byte)b;
		this.write(this.singleByte);
	}

	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		this.stream.write(buffer, offset, length);
	}

	RecordOutputStream(SslSocketEngine stream) {
		this.stream = stream;
	}

	@Override
	public void close() throws IOException {
		this.stream.close();
	}
}
