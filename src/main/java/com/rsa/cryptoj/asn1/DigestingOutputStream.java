/*
 * Writes through to a sink while feeding the same bytes to one or more message digests keyed by
 * algorithm name. Closing closes the sink and then an optional closeable. Digests are finished
 * lazily on the first getDigest call after close and cached, and getDigest can also return a
 * truncated form of the digest.
 */
package com.rsa.cryptoj.asn1;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DigestingOutputStream extends GuardedOutputStream {

	private final Map<String, DigestEngine> digests = new HashMap<String, DigestEngine>();
	private final Map<String, byte[]> digestValues = new HashMap<String, byte[]>();

	private final OutputStream sink;
	private final Closeable closeable;
	private boolean open = true;

	public DigestingOutputStream(OutputStream sink, List<String> digestAlgorithms, Closeable closeable, ProviderContext ctx) {
		this.sink = sink;
		this.closeable = closeable;
		this.addDigests(digestAlgorithms,ctx);
	}
	
	public DigestingOutputStream(OutputStream sink, String digestAlgorithm, Closeable closeable, ProviderContext ctx) {
		this.sink = sink;
		this.closeable = closeable;
		ArrayList<String> list = new ArrayList<String>();
		list.add(digestAlgorithm);
        this.addDigests(list,ctx);
	}
	
	/**
	 * An unknown algorithm fails construction with IllegalArgumentException; unlike the input
	 * stream, this class skips no algorithms.
	 */
	private void addDigests(List<String> digestAlgorithms, ProviderContext ctx) {
		DigestEngine digest;
		for (String algName : digestAlgorithms) {
			try {
				
				digest = CryptoFactory.messageDigest(algName, ctx, ProviderList.DEFAULT);
				this.digests.put(algName, digest);
			} catch (NoSuchAlgorithmException ex) {
					throw new IllegalArgumentException("Digest algorithm "+algName+"is not a valid algorithm");
			} 
		}

	}

	@Override
	public void write(int wr) throws IOException {

		if (!open) {
			throw new IOException("Stream is closed.");
		}

		//Update digesters
		for (DigestEngine digest : digests.values()) {
			digest.engineUpdate((byte) wr);
		}

		this.sink.write(wr);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {

		if (!open) {
			throw new IOException("Stream is closed.");
		}

		//Update digesters
		for (DigestEngine digest : digests.values()) {
			digest.engineUpdate(b, off, len);
		}

		this.sink.write(b, off, len);
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
    public void close() throws IOException {        
        if (open) {
        	open = false;
            try {
                // The closeable runs even if closing the sink fails, and an IOException from the
                // closeable is dropped.
                this.sink.close();
            } finally {
            	if(this.closeable != null) {
            		try {
            			this.closeable.close();
            		} catch (IOException ex) {

                    }
            	}
            }
        }
   
    }

	public byte[] getDigest(String algorithm, boolean truncate) {
		// Only available once the stream has been closed


            if (!open) {
                // The full digest is finished once and cached, so later calls, with or without
                // truncation, reuse it instead of finishing the engine again.
                byte[] digest = this.digestValues.get(algorithm);
                if (digest == null) {
                    digest = this.digests.get(algorithm).engineDigest();
                    this.digestValues.put(algorithm, digest);
                }

                // The truncated copy is built fresh on each call and is not cached, so the cached
                // value stays the full digest.
                if (truncate) {
                    DigestEngine digestAlgorithm = this.digests.get(algorithm);
                    byte[] truncDig = new byte[digestAlgorithm.getTruncatedLength()];
                    digestAlgorithm.truncate(digest, 0, truncDig, 0);
                    digest = truncDig;
                }

                return digest;
            } else {
                // Calling before close throws, because the hashes could still change.
                throw new RuntimeException("Stream is still open");
            }

	}
    	
}
