package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509TrustManager;

/**
 * Keeps the trust manager built by the most recent engineInit. Subclasses decide how it is built.
 */
public abstract class BaseTrustManagerFactory extends TrustManagerFactorySpi
{
	private X509TrustManager trustManager;
	protected final ProviderConfig context;

	/**
	 * Returns null when the file is absent. The caller must close a returned stream.
	 */
	private static FileInputStream openIfExists(File storeFile) throws Exception
	{
		if (storeFile.exists())
		{
			return new FileInputStream(storeFile);
		}
		else
		{
			return null;
		}
	}

	protected abstract X509TrustManager createTrustManager(KeyStore trustStore) throws KeyStoreException;

	@Override
	public void engineInit(KeyStore trustStore) throws KeyStoreException
	{
		// Each init replaces any earlier trust manager.
		trustManager = createTrustManager(trustStore);
	}

	public static KeyStore loadDefaultKeyStore() throws Exception
	{
		String separator = File.separator;
	    	String javaHome = System.getProperty("java.home");
	    	String trustStorePath = System.getProperty("javax.net.ssl.trustStore");
	    	String trustStoreType = System.getProperty("javax.net.ssl.trustStoreType", KeyStore.getDefaultType());
	    	String trustStoreProvider = System.getProperty("javax.net.ssl.trustStoreProvider", "");
	    	String password = System.getProperty("javax.net.ssl.trustStorePassword", "");
	    	FileInputStream storeInputStream = null;
		
		KeyStore keyStore = null;
		
		// Only the exact, case-sensitive value "NONE" skips loading. The method then returns null.
		if (!"NONE".equals(trustStorePath))
		{
			File storeFile;

			// Check to see if trust store was specified by the
			// 'trustStore' system property
			if (trustStorePath != null)
			{
				storeFile = new File(trustStorePath);

				// Trust store was specified but does not exist. Throw
				// SecurityException.
				if (!storeFile.exists())
				{
					if (Debug.isTrustManager())
					{
						Debug.println("Exception loading trust store from properties:");
						Debug.println("\tTrust store path: " + trustStorePath);
						Debug.println("\tTrust store type: " + trustStoreType);
						Debug.println("\tTrust store provider: " + trustStoreProvider);
					}

					// An explicitly named store that is missing is an error, unlike the default
					// location.
					throw new SecurityException(
						"Default TrustStore specified by the javax.net.ssl.trustStore property could not be found.");
				}
			}
			else
			{
				// This is the default trust store. Check if jssecacerts
				// exists first.
				File path = new File(javaHome + separator + "lib" + separator + "security" + separator + "jssecacerts");

				// jssecacerts does not exist so fall back to cacerts
				if (!path.exists())
				{
					path = new File(javaHome + separator + "lib" + separator + "security" + separator + "cacerts");
								}
				
				storeFile = path;
			}
			
			storeInputStream = openIfExists(storeFile);

			if (Debug.isTrustManager())
			{
				if (storeInputStream != null)
				{
					Debug.println("Trust store: " + storeFile.getAbsolutePath());
				}
				else
				{
					Debug.println("Trust store: ");
				}
								
				Debug.println("Trust store type: " + trustStoreType);
				Debug.println("Trust store provider: " + trustStoreProvider);
			}
		}
		
		try
		{
		// Only continue if a store type is specified and a store input stream
		// was found to exist.
		if (trustStoreType.length() != 0 && storeInputStream != null)
		{
			// Create keystore from the appropriate provider.
			if (trustStoreProvider.length() == 0)
			{
				keyStore = KeyStore.getInstance(trustStoreType);
			}
			else
			{
				// An empty provider property means the default provider lookup.
				keyStore = KeyStore.getInstance(trustStoreType, trustStoreProvider);
			}
			
			char[] pword = null;
			
			// If provided, load trust store password property.
			if (password.length() != 0)
			{
				// An empty password property loads the store with a null password.
				pword = password.toCharArray();
			}

			// Load the keystore.
			keyStore.load(storeInputStream, pword);
			
			// clean up.
			ArrayClearer.clear(pword);
		}

		}
		finally
		{
		// This closes the stream on the loaded, the skipped-type and the failed paths.
		if (storeInputStream != null) storeInputStream.close();
		}
		
		return keyStore;
	}

	protected abstract X509TrustManager createTrustManager(ManagerFactoryParameters managerFactoryParameters)
		throws InvalidAlgorithmParameterException;

	@Override
	public void engineInit(ManagerFactoryParameters managerFactoryParameters) throws InvalidAlgorithmParameterException
	{
		trustManager = createTrustManager(managerFactoryParameters);
	}

	public BaseTrustManagerFactory(ProviderConfig context)
	{
		this.context = context;
	}

	@Override
	public TrustManager[] engineGetTrustManagers()
	{
		// Null before any engineInit or when a subclass returned null. Otherwise a new one-element
		// array on every call.
		return this.trustManager != null ? new TrustManager[]{this.trustManager} : null;
	}
}
