package com.rsa.jsafe.cert.cmp;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): a CMP server reached over TCP (RFC 2510's transport). */
public interface TcpCMPServerConfig extends CMPServerConfig {
    String getHost();

    int getPort();
}
