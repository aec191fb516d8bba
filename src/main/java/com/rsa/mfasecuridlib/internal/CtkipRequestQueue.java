/*
 * Builds a Volley request queue whose connections are set up by this object with a TLS socket
 * factory, a PinnedHostnameVerifier holding this queue, and fixed timeouts. The queue is started
 * in the constructor, and pinnedHosts begins empty. trustAllCertificates is read each time a
 * connection is created, so changing it affects only connections made afterwards.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class CtkipRequestQueue {
    public com.android.volley.RequestQueue client;

    public static CtkipRequestQueue instance;

    public boolean trustAllCertificates = false;
    public List<String> pinnedHosts;

    public CtkipRequestQueue(Context context) {
        if (client == null) {
            pinnedHosts = new ArrayList<String>();
            client = com.android.volley.toolbox.Volley.newRequestQueue(context, this.createConnectionFactory());
            client.start();
        }
    }

    public final com.android.volley.toolbox.HurlStack createConnectionFactory() {
        return new com.android.volley.toolbox.HurlStack() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                // The cast is unconditional, so every URL handled here must open an
                // HttpsURLConnection.
                HttpsURLConnection connection = (HttpsURLConnection) super.createConnection(url);
                try {
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.z1", "trust all certificated flag " + trustAllCertificates);
                    connection.setSSLSocketFactory(TlsSocketFactoryProvider.getSocketFactory(trustAllCertificates));
                    connection.setHostnameVerifier(new PinnedHostnameVerifier(CtkipRequestQueue.this));
                    // Connect and read timeouts are 40000 ms, that is 40 seconds each.
                    connection.setConnectTimeout(40000);
                    connection.setReadTimeout(40000);
                } catch (Exception ex) {
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.z1", "problem with connection", ex);
                }

                return connection;
            }

        };
    }

}
