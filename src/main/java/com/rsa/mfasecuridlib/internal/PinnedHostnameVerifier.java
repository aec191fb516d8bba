package com.rsa.mfasecuridlib.internal;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * CtkipRequestQueue's hostname check: a host is accepted while a URL on it is in the client's
 * pinnedHosts, where CtkipSoapClient records each CT-KIP URL for as long as its request runs.
 * It takes no lock: the sender holds the client's lock while it waits for the answer.
 */
public class PinnedHostnameVerifier implements HostnameVerifier {
    public final CtkipRequestQueue client;

    public PinnedHostnameVerifier(CtkipRequestQueue client) {
        this.client = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        for (String url : client.pinnedHosts) {
            if (HostnameVerifierImpl.matchesHost(url, hostname)) {
                return true;
            }
        }
        return false;
    }
}
