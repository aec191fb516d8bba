/*
 * Presents an SslSocketEngine as an InputStream, passing bulk reads, available and close straight
 * to the engine.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.io.InputStream;

final class RecordInputStream extends InputStream {
  private final SslSocketEngine stream;
  private final byte[] singleByte = new byte[1];

	@Override
	public synchronized int read() throws IOException {
		// read(byte[]) calls back into read(buffer, 0, 1). A result of 0 or less is reported as
		// end of stream, and synchronization guards the shared one-byte array.
		int bytesRead = this.read(this.singleByte);
		if (bytesRead <= 0) {
			return -1;
		} else {
			byte b = this.singleByte[0];
			return b & 255;
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return this.stream.read(buffer, offset, length);
	}

	RecordInputStream(SslSocketEngine stream) {
		this.stream = stream;
	}

	@Override
	public int available() throws IOException {
		return this.stream.available();
	}

	@Override
	public void close() throws IOException {
		this.stream.close();
	}
}
