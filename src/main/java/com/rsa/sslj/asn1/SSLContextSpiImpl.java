package com.rsa.sslj.asn1;

import java.security.KeyManagementException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * This class defines the SSL context implementation, including 
 * key and certificate management. The SSLContextSpi interface
 * provides the means to obtain socket factories, and to
 * initialize the underlying objects.
 */
public class SSLContextSpiImpl extends SSLContextSpi
{
    /**
     * Every SPI call is forwarded here. Each SPI instance owns its own context and session caches.
     */
    EngineSSLContextImpl delegate;
    
    protected SSLEngine engineCreateSSLEngine()
    {   	
	    // Throws IllegalStateException if engineInit has not completed.
	    return delegate.createDefaultEngine(); 	 
    }
    
	protected SSLEngine engineCreateSSLEngine(String host, int port)
    {
	    return delegate.createEngine(host,port);
    }
    
    /**
     * Constructs a new SSLContextSpiImpl.
     */
    public SSLContextSpiImpl(ProviderConfig config)
    {
	    delegate = new EngineSSLContextImpl(config);
    }
    
    /**
     * Returns the context in which client side 
     * SSL sessions are managed.
     * 
     * @return the client session context for this SSL context object
     */
    protected SSLSessionContext engineGetClientSessionContext()
    {
	    return delegate.getClientSessionContext();
    }
    
    /**
     * Returns the context in which server side 
     * SSL sessions are managed.
     * 
     * @return the server session context for this SSL context object
     */
    protected SSLSessionContext engineGetServerSessionContext()
    {
	    return delegate.getServerSessionContext();
    }
    
    /**
     * Returns a server socket factory for the SSL context.
     * 
     * @return a server socket factory
     */
    protected SSLServerSocketFactory engineGetServerSocketFactory()
    {     
	    return delegate.getServerSocketFactory();
    }
  
    /**
     * Returns a socket factory for the SSL context.
     * 
     * @return a socket factory
     */
    protected SSLSocketFactory engineGetSocketFactory()
    {        
	    return delegate.getSocketFactory();
    }
    
    /**
     * Initializes the SSL context. The following arguments are used:
     * 
     * @param kms key managers or null
     * @param tms trust managers or null
     * @param sr source of randomness or null
     * @exception KeyManagementException
     */
    protected void engineInit(KeyManager[] kms, TrustManager[] tms,
	        SecureRandom sr) throws KeyManagementException
	{
	   // Each argument may be null, and defaults are chosen for it. A failed call leaves the
	   // context uninitialized. It may throw unchecked exceptions as well as
	   // KeyManagementException.
	   delegate.initialize(kms, tms, sr);
	}
    
}
