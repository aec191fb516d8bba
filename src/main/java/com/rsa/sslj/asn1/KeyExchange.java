/*
 * Base of key-exchange messages; each reports handshake type 16.
 */
package com.rsa.sslj.asn1;

public abstract class KeyExchange
    extends HandshakeMessage
    
{
    @Override
    public int getHandshakeType()
    {
        return 16;
    }
}
