/*
 * Passes reads through from a source stream and feeds every byte returned into one or more message
 * digests, keyed by algorithm name. The digest values are computed only when the stream is closed
 * and are then available from getDigest. The optional closeable is called last, after the digests
 * are stored.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DigestingInputStream extends GuardedInputStream {

	private final Map<String, DigestEngine> digests = new HashMap<String, DigestEngine>();
	private final Map<String, byte[]> digestValues = new HashMap<String, byte[]>();

	private final InputStream source;
	private final Closeable closeable;
	private final boolean ignoreUnsupported;

	private boolean open = true;

	public DigestingInputStream(InputStream source, List<String> digestAlgorithms, Closeable closeable, ProviderContext context) throws IOException {
		this.source = source;
		this.closeable = closeable;
		// This must be assigned before addDigests, which reads it. The list form skips algorithms
		// the provider lacks, while the single-name form below throws.
		this.ignoreUnsupported = true;
		this.addDigests(digestAlgorithms,  context);
	}

	public DigestingInputStream(InputStream source, String digestAlgorithm, Closeable closeable, ProviderContext context) throws IOException {
		this.source = source;
		this.closeable = closeable;
		this.ignoreUnsupported = false;
        List<String> expected = new ArrayList<String>();
        expected.add(digestAlgorithm);
		this.addDigests(expected, context);
	}
	
	private void addDigests(List<String> digestAlgorithms, ProviderContext ctx) throws IOException {
		DigestEngine digest;
		for (String algName : digestAlgorithms) {
			try {
				
				digest = CryptoFactory.messageDigest(algName, ctx, ProviderList.DEFAULT);
				this.digests.put(algName, digest);
			} catch (NoSuchAlgorithmException ex) {
				if (!ignoreUnsupported) {
					throw new CMSException("Unsupported digest algorithm: " + ex.getMessage());
				}
			} catch (SecurityException se) {
				if (!ignoreUnsupported) {
					throw new CMSException("Unsupported digest algorithm: " + se.getMessage());
				}
			}
		}

	}

	@Override
	public int read() throws IOException {

		if (!open) {
			throw new IOException("Stream is closed.");
		}

		int c = this.source.read();
		
		// End of stream is returned without touching the digests.
		if (c == -1) {
			return -1;
		}

		for (DigestEngine digest : this.digests.values()) {
			digest.engineUpdate((byte) c);
		}
		
		return c;

	}

	@Override
	public boolean isClosed() {
		return open;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {

	
			if (!open) {
				throw new IOException("Stream is closed.");
			}

			int read = this.source.read(buffer, offset, length);
			
			if (read == -1) {
				return -1;
			}

			for (DigestEngine digest : digests.values()) {
				// Only the bytes actually read, not the full requested length, are hashed.
				digest.engineUpdate(buffer, offset, read);
			}

			return read;
	
	}

	/**
	 * Returns null until the stream has been closed, and also for any algorithm skipped as
	 * unsupported.
	 */
	public byte[] getDigest(String algorithm) {
		return this.digestValues.get(algorithm);
	}

	@Override
	public void close() throws IOException {

		if (open) {
			open = false;

			// The source is closed before the digests are finalized. If that close fails, no
			// digest values are stored, yet the closeable still runs and any IOException it throws
			// is dropped.
			try {
				this.source.close();
				for (String key : this.digests.keySet()) {
					byte[] value = this.digests.get(key).engineDigest();
					digestValues.put(key, value);
				}
			} finally {
				if(this.closeable != null) {
					try {
						this.closeable.close();
					} catch(IOException ex) {
					
					}
				}
			}
		}
	}
}
