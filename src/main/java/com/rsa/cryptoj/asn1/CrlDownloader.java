/*
 * Fetches a CRL's raw bytes over HTTP, optionally through an HTTP proxy. download is the entry
 * point: it logs progress when debug logging is enabled and delegates to downloadBytes. It turns
 * any IOException into a null result, so callers get either the full response body or null.
 */
package com.rsa.cryptoj.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

final class CrlDownloader {

	/**
	 * Size of the read buffer, and the cap on the output stream's initial capacity.
	 */
	private static final int BUFFER_SIZE = 1000;
	private static final DebugLogger LOGGER = new DebugLogger();

	private CrlDownloader() {
	}

	static byte[] download(URI uri, URI proxy) {

		if (DebugLogger.isEnabled()) {
			LOGGER.log("Trying to download CRL from " + uri);
		}

		try {
			byte[] ret = downloadBytes(uri, proxy);

			if (DebugLogger.isEnabled()) {
				LOGGER.log("CRL downloaded from " + uri);
			}
			
			return ret;

		} catch (IOException ex) {

			if (DebugLogger.isEnabled()) {
				LOGGER.log("Downloading CRL from " + uri + " failed: "
						+ ex.getMessage());
			}

			// Null signals any download failure; the cause appears only in the debug log.
			return null;
		}
	}

	private static byte[] downloadBytes(URI uri, URI proxyUri)
			throws IOException {
		InputStream is = null;

		try {
			URL url = uri.toURL();
			// The cast requires an HTTP or HTTPS URI, and only the proxy URI's host and port are
			// used.
			URLConnection conn = proxyUri == null ? (HttpURLConnection) url
					.openConnection()
					: (HttpURLConnection) url.openConnection(new Proxy(
							Proxy.Type.HTTP, new InetSocketAddress(proxyUri
									.getHost(), proxyUri.getPort())));
			
			// A timeout of zero leaves the connection's own default in place.
			if (FipsModuleLoader.getConnectTimeout() != 0) {
				conn.setConnectTimeout(FipsModuleLoader.getConnectTimeout());
			}

			is = com.appdynamics.eumagent.runtime.b.c(conn);
			com.appdynamics.eumagent.runtime.b.z(conn);
			int length;
			// Instrumentation hooks around the content-length query.
			try {
				if (false) {
					throw (IOException) null;
				}
				length = conn.getContentLength();
				com.appdynamics.eumagent.runtime.b.A(conn);
			} catch (IOException ex) {
				com.appdynamics.eumagent.runtime.b.e(conn, ex);
				throw ex;
			}

			// Presizes the stream from Content-Length when it is known: a length of 400 gives
			// capacity 400, while an unknown length (-1) or one above 1000 gives 1000.
			ByteArrayOutputStream bos = new ByteArrayOutputStream(
					length > 0 ? Math.min(length, BUFFER_SIZE) : BUFFER_SIZE);
			byte[] data = new byte[BUFFER_SIZE];

			while (true) {
				int readBytes = is.read(data, 0, BUFFER_SIZE);
				if (readBytes == -1) {
					// The scratch buffer is passed to the wiper once the stream reaches its end.
					SensitiveWiper.INSTANCE.wipe(data);
					return bos.toByteArray();
				}

				bos.write(data, 0, readBytes);
			}
		} catch (IOException ex) {
			// Wraps the failure with the URI, keeping only the cause's message.
			throw new IOException("Could not download CRL from " + uri + ":"
					+ ex.getMessage());
		} finally {
			// Close failures are ignored so they cannot replace the returned bytes or the original
			// exception.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
		}
	}
}
