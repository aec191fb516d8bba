/*
 * Wraps a Volley request queue whose HTTP stack sets up each outgoing HTTPS connection, and lets
 * callers send a request and wait for its result. createConnection may first point /mas/ paths at
 * a configured base. It then picks a socket factory by looking up the request path in
 * strictSslEndpoints, which addStrictSslEndpoint fills. trustedHostnames, filled by
 * addTrustedHostname, lives on the same object that is handed to the hostname verifier.
 * enqueueRequest adds the caller's request and blocks on that request's latch for up to 30
 * seconds.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpRequestQueue {
    public static HttpRequestQueue instance;
    public com.android.volley.RequestQueue requestQueue;
    public Context context;
    public List<String> trustedHostnames;
    public List<String> strictSslEndpoints;

    /**
     * The two lists are created here because the stack's connections read strictSslEndpoints and
     * the add methods write to both; the queue is started at once so later enqueueRequest calls
     * are dispatched.
     */
    public HttpRequestQueue(Context context) {
        if (requestQueue == null) {
            trustedHostnames = new ArrayList<>();
            strictSslEndpoints = new ArrayList<>();
            this.context = context;
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context, createHttpStack());
            requestQueue.start();
        }
    }

    public final com.android.volley.toolbox.HurlStack createHttpStack() {
        return new com.android.volley.toolbox.HurlStack() {
            @Override
            public HttpURLConnection createConnection(URL url) throws IOException {
                // The setting mfasecurid.baseUrl (as the app's vantage.baseUrl) sends the cloud
                // service's requests to that server, which may be plain HTTP.
                String baseUrl = System.getProperty("mfasecurid.baseUrl");
                // Only paths starting with /mas/ are redirected; getFile keeps the path and query
                // string, which are appended unchanged after the base value.
                if (baseUrl != null && url.getPath().startsWith("/mas/")) {
                    url = new URL(baseUrl + url.getFile());
                }
                HttpURLConnection plain = super.createConnection(url);
                // Plain HTTP connections return here, so they get no custom socket factory, no
                // hostname verifier and none of the 40-second timeouts set below.
                if (!(plain instanceof HttpsURLConnection)) {
                    return plain;
                }
                HttpsURLConnection connection = (HttpsURLConnection) plain;

                try {
                    SSLSocketFactory socketFactory;


                    // The match is on the exact path string without the query, so an entry added
                    // by addStrictSslEndpoint must equal url.getPath() character for character.
                    if (strictSslEndpoints.contains(url.getPath())) {
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q0", "enforcing strict SSL checking: " + url.toString());
                        socketFactory = TlsCertificates.getSslSocketFactory(false);
                    }
                    else
                    {
                        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q0", "not enforcing strict SSL checking: " + url.toString());
                        socketFactory = TlsCertificates.getSslSocketFactory(true);
                    }

                    connection.setSSLSocketFactory(socketFactory);
                    connection.setHostnameVerifier(new HostnameVerifierImpl(HttpRequestQueue.this));
                    connection.setConnectTimeout(40000);
                    connection.setReadTimeout(40000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return connection;
            }
        };
    }

    public synchronized void addTrustedHostname(String hostname) {
        if (!TextUtils.isEmpty(hostname) && !trustedHostnames.contains(hostname)) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q0", "adding trusted hostname: " + hostname);
            trustedHostnames.add(hostname);
        }
    }

    /**
     * The int is an endpoint code that ApiEndpoints.getEndpoint maps to a path; code 0 is ignored,
     * and a path already in the list is not added twice.
     */
    public synchronized void addStrictSslEndpoint(int strictSslEndpoint) {
        if (strictSslEndpoint != 0 && !strictSslEndpoints.contains(ApiEndpoints.getEndpoint(strictSslEndpoint))) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q0", StringBuilderFactory.newStringBuilder("adding strict SSL endpoint: ").append(ApiEndpoints.getEndpoint(strictSslEndpoint)).toString());
            strictSslEndpoints.add(ApiEndpoints.getEndpoint(strictSslEndpoint));
        }
    }

    public NetworkResult enqueueRequest(BaseServerRequest req) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.q0", "addToRequestQueue", "adding http request to a queue");
        requestQueue.add(req.createRequest());
        NetworkResult response = new NetworkResult();
        response.status = 4004;
        try {
            // The boolean from await is not read, so after the 30-second timeout the caller gets
            // req.result as it stands at that moment, not status 4004.
            req.latch.await(30L, TimeUnit.SECONDS);
            response = req.result;
            return response;
        } catch (InterruptedException ex) {
            response.status = 4005;
            return response;
        }
    }
}
