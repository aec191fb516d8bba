/*
 * Holds the state behind one SSL context: initialize picks the SecureRandom, the trust manager and
 * the key managers, then precomputes the server and client cipher suite lists from the provider
 * configuration. The initialized flag is cleared at the start of initialize and set only at its
 * end, and the socket factory getters and the engine subclass refuse to work while it is false.
 * Socket factories and engines read the chosen managers, random and suites back through the
 * getters, and separate client and server session contexts are created once per instance in the
 * constructor.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.crypto.CryptoJVersion;
import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.PSKKeyManager;
import com.rsa.jsse.SuiteBMode;
import com.rsa.jsse.engine.util.Debug;
import com.rsa.jsse.engine.util.EngineFlags;
import com.rsa.jsse.engine.util.EcSupport;

import java.security.InvalidParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class SSLContextImpl
{
    /**
     * Package-visible so the engine-creating subclass can check it; true only after an initialize
     * call has run to completion.
     */
    boolean initialized;
    private SecureRandom random;

    private X509KeyManager keyManager;
    private PSKKeyManager pskKeyManager;


    private X509TrustManager trustManager;
    /**
     * Cached by initialize from the trust manager's accepted issuers, true when that array is null
     * or empty.
     */
    private boolean noAcceptedIssuers;

    /**
     * Hold CipherSuiteInfo elements; both stay null until initialize has run.
     */
    private List serverSuites, clientSuites;

    private AlgorithmParameterSpec[] algorithmParams;

    private SessionContextImpl clientSessionContext, serverSessionContext;
    private ProviderConfig config;

    public SSLSessionContext getClientSessionContext()
    {
        return clientSessionContext;
    }
    
    /**
     * Retrieves the public key corresponding to the certificate
     * under the input alias.
     * 
     * @param alias the alias
     * @return the public key associated with the certificate in the
     * entry indexed by the input alias
     */
    public PublicKey getPublicKey(String alias)
    {
    	// The cast holds whenever keyManager is set, since initialize only ever stores
    	// AliasKeyManager instances in it.
    	return ((AliasKeyManager) keyManager).getPublicKey(alias);
    }
    
    /**
     * Retrieves the private key, if any, corresponding to the certificate
     * under the input alias. If none is found, null is returned.
     * 
     * @param alias the alias
     * @return the private key associated with the certificate in the
     * entry indexed by the input alias, or null if there is no entry
     * under the given alias
     */
    public PrivateKey getPrivateKey(String alias)
    {
        return keyManager.getPrivateKey(alias);
    }

    /**
     * Drops every suite with key strength 256 or more unless unlimited strength is enabled,
     * editing the list in place through its iterator; for example a 256-bit suite is removed and a
     * 128-bit one kept.
     */
    private void removeLargeKeySuites(List cipherSuites)
    {
        if (!EngineFlags.isUnlimitedStrength())
        {
            Iterator i = cipherSuites.iterator();
            while(i.hasNext())
            {
                CipherSuiteInfo suite = (CipherSuiteInfo)i.next();
                if (suite.getKeyStrength()>=256)
                {
                     i.remove();	
                }	
            }
        }

    }

    public SSLSessionContext getServerSessionContext()
    {
        return serverSessionContext;
    }

    public SSLServerSocketFactory getServerSocketFactory()
    {
        if (initialized)
        {
            return new ServerSocketFactoryImpl(this);
        }
        throw new IllegalStateException("SSLContext not initialized");
    }

    /**
     * Removes, in place, each suite whose getSpecial() flag is set; callers pass lists they built
     * themselves.
     */
    private void removeUnsupportedSuites(List cipherSuites)
    {
        Iterator i = cipherSuites.iterator();
        while (i.hasNext())
        {
            CipherSuiteInfo suite = (CipherSuiteInfo)i.next();
            if (suite.getSpecial())
            {
                i.remove();
            }
        }
    }

    /**
     * Sends the chain to the server or client check of the configured trust manager; a rejection
     * surfaces as the CertificateException from that manager.
     */
    public void checkTrusted(X509Certificate[] chain, String authType, boolean serverSide) throws CertificateException
    {
    	if (serverSide)
    		trustManager.checkServerTrusted(chain, authType);
    	else
    	{
	        trustManager.checkClientTrusted(chain, authType);
    	}
    }

    /**
     * Stored as given and only handed back by getAlgorithmParams.
     */
    public void setAlgorithmParams(AlgorithmParameterSpec[] params)
    {
        algorithmParams = params;
    }

    public void initialize(KeyManager[] kms, TrustManager[] tms, SecureRandom sr) throws KeyManagementException
    {
        // Cleared first so that if any later step throws, the factories and engines keep refusing
        // this context instead of using half-set state.
        initialized = false;

        logCryptoVersion();
        // A null SecureRandom falls back to the crypto provider's seeded default.
        if (sr == null)
            initDefaultRandom();
        else
        {
            random = sr;
            if (Debug.isSslCtx())
            	Debug.println("Using provided SecureRandom");
        }
        if (Debug.isSslCtx() && (EcSupport.isEnabled() || EcSupport.isAvailable()))
        	Debug.println("SecureRandom algorithm: " + random.getAlgorithm()); 
        
        // Only the first supplied trust manager is used and it must be an X509TrustManager; with
        // none supplied a default one is built with no key store.
        if (tms != null)
            trustManager = (X509TrustManager) tms[0];
        else
            trustManager = (X509TrustManager) (SSLContextImpl.createTrustManagers(null, config))[0];

        // In any SuiteB mode the trust manager must be a CertPathTrustManager reporting SuiteB or
        // SuiteB TLS operation, otherwise initialization fails with InvalidParameterException.
        if (SuiteBPolicy.isSuiteBEnabled(config.suiteBMode)) 
        {
            if (!CertPathTrustManager.class.isInstance(trustManager)) 
            	throw new InvalidParameterException("In any SuiteB mode one of the SuiteB TrustManagers must be used");

            CertPathTrustManager hack = (CertPathTrustManager) trustManager;
            if (!hack.isSuiteB() && !hack.isSuiteBTLS())
            	throw new InvalidParameterException("In any SuiteB mode one of the SuiteB TrustManagers must be used");
        }
        
        X509Certificate[] certificates = trustManager.getAcceptedIssuers();
        noAcceptedIssuers = (certificates == null || certificates.length == 0);
        // Both managers are reset so values from an earlier initialize never carry over.
        keyManager = null;
        pskKeyManager = null;
        if (kms != null && kms.length > 0)
        {
            // The first pass stops at whichever of an AliasKeyManager or a PSKKeyManager comes
            // first, so only one of them can be chosen here; for example [PSKKeyManager,
            // X509KeyManager] sets the PSK manager and leaves keyManager null for the second pass.
            for (int i = 0; i < kms.length; i++)
            {
                KeyManager km = kms[i];
                if (km instanceof AliasKeyManager)
                {
                    keyManager = (AliasKeyManager) km;
                    break;
                }else if(km instanceof PSKKeyManager)
                {
                	pskKeyManager = (PSKKeyManager) km;
                	break;
                }
            }
            // When no AliasKeyManager was found, the first plain X509KeyManager is wrapped in one;
            // if there is none, keyManager stays null.
            if (keyManager == null)
            {
                for (int i = 0; i < kms.length; i++)
                {
                    KeyManager km = kms[i];
                    if (km instanceof X509KeyManager)
                    {
                        X509KeyManager xkm = (X509KeyManager) km;	                        
                        keyManager = new AliasKeyManager(xkm, config);
                        break;
                    }
                }
            }
        } else
        {
            try
            {
                // With no key managers supplied a default AliasKeyManager is built from the
                // configuration, and any failure is rethrown as KeyManagementException.
                keyManager = new AliasKeyManager(null, null, config);
            } catch (Exception ex)
            {
                throw new KeyManagementException(ex);
            }
        }

        // Must run after the key managers are chosen, because the server list depends on which
        // aliases and PSK manager are present.
        serverSuites = getServerCipherSuites();
        clientSuites = getClientCipherSuites();
        
        initialized = true;
    }

    public X509Certificate[] getCertificateChain(String alias)
    {
        return keyManager.getCertificateChain(alias);
    }

    /**
     * Picks the factory from the SuiteB setting: STRICT enforcement uses
     * BuilderTrustManagerFactory, any other SuiteB level ChainTrustManagerFactory, and no SuiteB
     * CertPathTrustManagerFactory; the key store goes straight to its engineInit. Only the message
     * of a KeyStoreException is kept in the KeyManagementException.
     */
    static TrustManager[] createTrustManagers(KeyStore keyStore, ProviderConfig config) throws KeyManagementException
    {
        try
        {
        	if (Debug.isSslCtx())
        		Debug.println("Initializing trust managers");

        	BaseTrustManagerFactory tmf; 
        	if (SuiteBPolicy.isSuiteBEnabled(config.suiteBMode))
        	{
		        if (config.suiteBMode.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT)
		        	tmf = new BuilderTrustManagerFactory(config);
		        else 
		        	tmf = new ChainTrustManagerFactory(config);
        	}	
        	else
        		tmf = new CertPathTrustManagerFactory(config);

        	tmf.engineInit(keyStore);
            return tmf.engineGetTrustManagers();

       } catch (KeyStoreException e)
        {
            throw new KeyManagementException(e.getMessage());
        }
    }

    /**
     * The context is not usable until initialize is called; only the session contexts and
     * configuration are set here.
     */
    public SSLContextImpl(ProviderConfig config)
    {
        clientSessionContext = new SessionContextImpl(config);
        serverSessionContext = new SessionContextImpl(config);
        this.config = config;
    }
    private void logCryptoVersion()
    {
        if (Debug.isSslCtx())
        {
            // The provider version is compared as a number against 6.25; either message appears
            // only with SSL context debugging on.
            if (config.cryptoProvider.getVersion() < 6.25)
                Debug.println("WARNING: Minimum recommended Crypto-J version is 6.2.5.0, found version: "
                    + CryptoJVersion.getVersionString());
            else
                Debug.println("Using Crypto-J version: " + CryptoJVersion.getVersionString());
        }                

    }
    /**
     * Does nothing when a random is already set, so one supplied in an earlier initialize is kept.
     * Otherwise it gets the provider's DefaultRandom and seeds it with 20 bytes from the JsafeJCE
     * seeder; a missing algorithm becomes an unchecked SecurityException.
     */
    private void initDefaultRandom()
    {
        if (random == null)
        {
            if (Debug.isSslCtx())
            	Debug.println("Initializing default SecureRandom from Crypto layer");
            try
            {
                random = SecureRandom.getInstance("DefaultRandom", config.cryptoProvider);
                SecureRandom sRand = JsafeJCE.getSeeder();
                int seedlen = 20;
                byte[] seed = sRand.generateSeed(seedlen);
                random.setSeed(seed);
            } catch (NoSuchAlgorithmException e)
            {
                throw new SecurityException(e);
            }

            if (Debug.isSslCtx())
            	Debug.println("Finished seeding default SecureRandom");
        }

    }

    /**
     * Builds a new list from the suites allowed by the FIPS and SuiteB settings, keeping each
     * suite only if this context can serve it.
     */
    private List getServerCipherSuites()
    {
        ProviderConfig conf = this.config;
    	List algorithms = CipherSuiteInfo.getSuitesFor(conf.fipsMode, conf.suiteBMode); 
        List suites = new ArrayList();
        int i;
        for (i = 0; i < algorithms.size(); i++)
        {
            CipherSuiteInfo alg = (CipherSuiteInfo) algorithms.get(i);
            boolean add = false;
            // Suites whose getAuthenticated() is false need a server certificate: the key type
            // passed to getServerAliases is the auth name, prefixed with "DiffieHellman_" for
            // Diffie-Hellman key exchange or replaced by the key exchange's string form for
            // ECDH-RSA or ECDSA.
            if (!alg.getAuthenticated())
            {
                String algStr = alg.getAuthName();
                if (alg.getKeyExchange().isDiffieHellman())
                    algStr = "DiffieHellman_" + algStr;

                else if (alg.getKeyExchange().isEcdhRsaOrEcdsa())
                    algStr = alg.getKeyExchange().toString();


                // a suite is usable only if some alias has both a chain and a key
                X509KeyManager keyMan = keyManager;
                String[] aliases = null; 
                if (keyMan != null)
                    aliases = keyMan.getServerAliases(algStr, null);
                if (aliases != null)
                {
                    for (int j = 0; j < aliases.length; j++)
                    {
                        if (keyManager.getCertificateChain(aliases[j]) != null && 
                        		keyManager.getPrivateKey(aliases[j]) != null
                        		)
                        {
                            add = true;
                            break;
                        }
                    }
                }
            }
            else
            {
            	// For the other suites, a PSK manager restricts the choice to PSK key exchange,
            	// and without one every PSK key exchange suite is skipped.
            	if(pskKeyManager != null)
            	{
            		if(alg.getKeyExchange().getKeyExchange().equals(KeyExchangeAlgorithm.KeyExchange.PSK_KEY))
            		{
            			add = true;

            		}
            	}
            	else
            	if(!alg.getKeyExchange().getKeyExchange().equals(KeyExchangeAlgorithm.KeyExchange.PSK_KEY)){
            		add = true;            	
            	}
            }
            if (add)
            {
                suites.add(alg);
            }
        }
        // Elliptic-curve (special) suites are kept only when EC support is enabled or available.
        if(!EcSupport.isEnabled() && !EcSupport.isAvailable())
        {
            removeUnsupportedSuites(suites);
        }
        // Applied last so both filters work on the list built here, never on the one from
        // getSuitesFor.
        removeLargeKeySuites(suites);
        return suites;
    }

    private List getClientCipherSuites()
    {
        List algorithms = new ArrayList();
        ProviderConfig conf = this.config;
    	// Copied into a new list because the removal helpers edit their argument in place, leaving
    	// the list returned by getSuitesFor unchanged.
    	algorithms.addAll(CipherSuiteInfo.getSuitesFor(conf.fipsMode, conf.suiteBMode)); 
        if(!EcSupport.isEnabled() && !EcSupport.isAvailable())
        {            
            removeUnsupportedSuites(algorithms);
        }
        removeLargeKeySuites(algorithms);
        return algorithms;
    }
    /**
     * Like getServerSocketFactory, refuses with IllegalStateException until initialize has
     * completed.
     */
    public SSLSocketFactory getSocketFactory()
    {
        if (initialized)
        {
            return new SocketFactoryImpl(this);
        }
        throw new IllegalStateException("SSLContext not initialized");
    }

	public ProviderConfig getConfig()
    {
	    return config;
    }

	public X509Certificate[] getAcceptedIssuers()
    {	    
	    return trustManager.getAcceptedIssuers();
    }

	public SecureRandom getRandom()
    {	    
	    return random;
    }

	public X509KeyManager getKeyManager()
    {	    
	    return keyManager;
    }
	public PSKKeyManager getPskKeyManager() 
	{
		return pskKeyManager;
	}

	public X509TrustManager getTrustManager()
    {	    
	    return trustManager;
    }

	/**
	 * Lets callers tell whether the trust manager had any accepted issuers at initialization,
	 * without calling it again.
	 */
	public boolean hasNoAcceptedIssuers()
    {	    
	    return noAcceptedIssuers;
    }

	/**
	 * Package-private; both suite getters return the lists built by the last initialize, or null
	 * before it.
	 */
	List getServerSuites()
    {	    
	    return serverSuites;
    }

	List getClientSuites()
    {	    
	    return clientSuites;
    }

	public AlgorithmParameterSpec[] getAlgorithmParams()
    {
	    return algorithmParams;
    }
}
