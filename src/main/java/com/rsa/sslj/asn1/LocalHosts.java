/*
 * Returns the loopback address as text, because InetAddress.getByName(null) resolves to loopback.
 * A lookup failure becomes an unchecked RuntimeException.
 */
package com.rsa.sslj.asn1;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class LocalHosts
{
    private LocalHosts() {}

    public static String getLocalHostAddress()
    {
        try
        {
            return InetAddress.getByName(null).getHostAddress();
        }
        catch (UnknownHostException e)
        {
            throw new RuntimeException(e);
        }
    }
}
