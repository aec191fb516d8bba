/*
 * Tees every written byte first into a MacEngine and then into a sink stream, so the engine's
 * result covers exactly what was written. Close finalises the engine, keeps its output for
 * getResult, then closes the sink and finally any extra Closeable.
 */
package com.rsa.cryptoj.asn1;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public class CipherOutputStreamImpl extends GuardedOutputStream {

	public void write(int value) throws IOException {
		if (!open) {
            throw new IOException("Stream is closed.");
        }
        cipher.engineUpdate((byte) value);
        sink.write(value);
	}

	public void write(byte[] buffer, int bufferOffset, int count)
			throws IOException {
		if (!open) {
            throw new IOException("Stream is closed.");
        }
		
		// The engine is updated before the sink write, so if the sink throws, those bytes are
		// already counted in the result.
		cipher.engineUpdate(buffer, bufferOffset, count);
        sink.write(buffer, bufferOffset, count);
	}

	public CipherOutputStreamImpl(OutputStream sink, MacEngine cipher, Closeable underlying) {
		this.sink = sink;
        this.cipher = cipher;
        this.underlying = underlying;
	}
	
	public byte[] getResult ()
    {
        if (open) throw new RuntimeException("Stream is still open");
        return result;
    }
	
	@Override
	public boolean isOpen() {
        return open;
    }
	
	public void close() throws IOException {
        if (open) {
            open = false;
            try {
                result = cipher.engineDoFinal();
    			sink.close();
            }
            finally {
                // Runs even when engineDoFinal or sink.close fails; an IOException from this close
                // is dropped, so any earlier failure is the one that propagates.
                if (underlying != null) {
                    try { underlying.close(); }
                    catch (IOException e) { }
                }
            }
    	}    	
    }
	
	private boolean open = true;
    private final OutputStream sink;
    private final MacEngine cipher;
    private final Closeable underlying;
    private byte[] result;
}
