/*
 * Reads PKCS#11 provider settings from a properties stream or file and caches one immutable
 * instance per file name. The keys read are name (default empty), library (required), description
 * (default DEFAULT_DESCRIPTION) and tokenLabel (may be null). evict drops a cache entry so that
 * the next load with that name reads its source again.
 */
package com.rsa.cryptoj.asn1;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class Pkcs11Config {
	private static final String ERR_LOAD_CONFIG = "Error loading PKCS11 configuration.";
	private static final String DEFAULT_DESCRIPTION = ProviderDescriptions.getDescriptionPrefix()
			+ ", Example Corp. JsafeJCE PKCS#11 Security Provider (implements RSA, DSA; AES; MD5, SHA1, SHA224, "
			+ "SHA256, SHA384, SHA512; HMAC-MD5, HMAC-SHA1; RNG)";

	/**
	 * Keyed by the fileName passed to load, even when the properties came from a supplied stream.
	 */
	private static final Map<String, Pkcs11Config> configCache = new HashMap<String, Pkcs11Config>();

	private final String name;
	private final String libraryPath;
	private final String description;
	private final String tokenLabel;

 	public static Pkcs11Config load(String fileName, InputStream configStream) {
		// On a cache hit configStream is not read, but it is still closed.
		Pkcs11Config config = configCache.get(fileName);
		
		if (config != null) {
			if (configStream != null) {
				try {
					configStream.close();
				}
				catch (IOException ioException) {
					//Ignored
				}
			}
			return config;
		}

		Properties props = new Properties();
		
		try {
			// With no stream the file is opened by name. A missing file surfaces from the
			// FileInputStream constructor and is caught by the outer handler, and whichever stream
			// is used, supplied or opened here, is closed in the finally block.
			InputStream pkcsConfigStream = configStream != null ? configStream : new FileInputStream(fileName);
			try {
				props.load(pkcsConfigStream);
			}
			catch (FileNotFoundException fileNotFoundException) {
				throw new IllegalArgumentException(ERR_LOAD_CONFIG, fileNotFoundException);
			}
			catch (IOException ioException) {
				throw new IllegalArgumentException(ERR_LOAD_CONFIG, ioException);
			}
			finally {
				try {
					pkcsConfigStream.close();
				}
				catch (IOException ioException) {
					//Ignored
				}
			}
		}
		catch (FileNotFoundException fileNotFoundException) {
			throw new IllegalArgumentException(ERR_LOAD_CONFIG, fileNotFoundException);
		}

		String name = props.getProperty("name", "");
		String libraryPath = props.getProperty("library");
		String description = props.getProperty("description", DEFAULT_DESCRIPTION);
		String tokenLabel = props.getProperty("tokenLabel");

		// The constructor throws when the library key is absent, so a configuration without it is
		// never cached.
		config = new Pkcs11Config(name, libraryPath, description, tokenLabel);
		// Later loads with this fileName return this same instance, whatever stream they pass,
		// until evict is called.
		configCache.put(fileName, config);

		return config;
	}

	public String getLibraryPath() {
		return libraryPath;
	}

	private void checkLibraryPath(String libraryPath) {
		if (libraryPath == null) {
			throw new IllegalArgumentException("Attributes libraryPath must be set.");
		}
	}

	public String getName() {
		return name;
	}

	public static void evict(String fileName) {
		configCache.remove(fileName);
	}

	public Pkcs11Config(String name, String libraryPath, String description, String tokenLabel) {
		checkLibraryPath(libraryPath);
		this.name = name;
		this.libraryPath = libraryPath;
		this.description = description;
		this.tokenLabel = tokenLabel;
	}

	public String getDescription() {
		return description;
	}

	public String getTokenLabel() {
		return tokenLabel;
	}
}
