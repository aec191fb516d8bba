package com.rsa.jsafe.cert.cmp;

import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

/** Stand-in for Crypto-J's CMP API (the vendor library can't be had): a CMP server reached by HTTP(S) POST. */
public interface HttpCMPServerConfig extends CMPServerConfig {
    URL getUrl();

    /** The socket factory for https, or null for the default. */
    SSLSocketFactory getSslSocketFactory();
}
