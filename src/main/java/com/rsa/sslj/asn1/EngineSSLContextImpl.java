/*
 * Adds SSLEngine creation to the SSL context; both engine methods throw IllegalStateException
 * until initialize has completed, and each engine wraps its own new SSLConnection bound to this
 * context.
 */
package com.rsa.sslj.asn1;

import javax.net.ssl.SSLEngine;

/**
 * SSL context implementation that also creates SSL engines.
 */
public class EngineSSLContextImpl extends SSLContextImpl
{

    public EngineSSLContextImpl(ProviderConfig config)
    {
        super(config);
    }
    
	protected SSLEngine createEngine(String host, int port)
    {
		if (!initialized)
		    throw new IllegalStateException("SSLContext not initialized");
		
		SSLConnection connection = new SSLConnection(this);
		// Only this variant records a peer host and port on the connection.
		connection.setPeerAddress(host, port);
		    return new SslEngineImpl(connection);
    }

    protected SSLEngine createDefaultEngine()
    {   
	    if (!initialized)
		    throw new IllegalStateException("SSLContext not initialized");

		return new SslEngineImpl(new SSLConnection(this));
    }
    
}
