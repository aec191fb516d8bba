package com.cyvaren.mobile.sdk._internal.impl.extraction;

import com.cyvaren.kmc.kut.utilities.CertificateValidatorListener;
import com.cyvaren.mobile.sdk.extract.server.ExtractionServerException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The HTTP plumbing shared by the server clients. */
public class NetworkClient {

    /** A client with the time-out; the listener, when given, supplies the TLS factory for the URL's host. */
    protected OkHttpClient createClient(long timeOut, TimeUnit unit, String url,
                                        CertificateValidatorListener listener) throws Exception {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(timeOut, unit).readTimeout(timeOut, unit).writeTimeout(timeOut, unit);
        SSLSocketFactory factory = listener == null ? null : listener.getSSLSocketFactory(parseUrl(url).host());
        if (factory != null) {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((java.security.KeyStore) null);
            builder.sslSocketFactory(factory, (X509TrustManager) tmf.getTrustManagers()[0]);
        }
        return builder.build();
    }

    protected HttpUrl parseUrl(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new ExtractionServerException(0, "Invalid server url: " + url);
        }
        return httpUrl;
    }

    /** The body of a successful answer; any other status throws with that status and the body. */
    protected String executeRequest(OkHttpClient client, Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new ExtractionServerException(response.code(), body);
            }
            return body;
        }
    }
}
