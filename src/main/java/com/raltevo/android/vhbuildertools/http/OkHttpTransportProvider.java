/*
 * Sends SDK transport requests over OkHttp and returns a promise that settles on the Android main
 * thread. The constructor builds one client from a ClientConfig, and every sendRequest call reuses
 * that client. The client gets logging, a shared cookie store, optional pinning and socket
 * factory, and timeouts. sendRequest copies the request's method, URL, JSON body and headers into
 * an OkHttp request, signs it and enqueues it. The callback turns the response or the I/O failure
 * into SDK types and posts the outcome through mainHandler.
 */
package com.raltevo.android.vhbuildertools.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.raltevo.android.vhbuildertools.logging.Logger;
import com.raltevo.android.vhbuildertools.async.Promise;
import com.raltevo.android.vhbuildertools.network.RequestSigner;
import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationErrorImpl;
import com.raltevo.android.vhbuildertools.keypair.SdkTransportHeader;
import com.raltevo.android.vhbuildertools.keypair.SdkTransportResponse;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.TransportHeader;
import com.ts.mobile.sdk.TransportProvider;
import com.ts.mobile.sdk.TransportRequest;
import com.ts.mobile.sdk.TransportResponse;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpTransportProvider implements TransportProvider {
    private static final String TAG = Logger.createTag(OkHttpTransportProvider.class);

    /**
     * Static, so every provider shares one cookie store for the process. It reuses an installed
     * default handler if there is one, otherwise a new CookieManager that is not installed as the
     * default.
     */
    private static final CookieHandler COOKIE_HANDLER = CookieHandler.getDefault() == null
            ? new CookieManager()
            : CookieHandler.getDefault();

    /**
     * OkHttp runs its callbacks on its own worker threads; this handler moves promise settlement
     * onto the main looper.
     */
    private Handler mainHandler;
    private OkHttpClient client;

    public OkHttpTransportProvider() {
        // ClientConfig defaults give 30-second connect and read timeouts and leave pinning and the
        // socket factory unset.
        this(new ClientConfig());
    }

    private OkHttpTransportProvider(ClientConfig config) {
        mainHandler = new Handler(Looper.getMainLooper());

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // add logging interceptor
        clientBuilder.addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // BASIC level limits these debug lines to request and response summaries, without
                // headers or bodies.
                Logger.debug(TAG, message);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BASIC));

        // use default cookie handler
        clientBuilder.cookieJar(new JavaNetCookieJar(COOKIE_HANDLER));

        if (config.pinnerBuilder != null) clientBuilder.certificatePinner(config.certificatePinner);

        if (config.sslSocketFactory != null) clientBuilder.sslSocketFactory(config.sslSocketFactory, config.trustManager);
        clientBuilder.connectTimeout(config.connectTimeout, config.connectTimeoutUnit);
        clientBuilder.readTimeout(config.readTimeout, config.readTimeoutUnit);

        client = clientBuilder.build();
    }

    static String getTag() {
        return TAG;
    }

    public static boolean isGetRequest(TransportRequest request) {
        return request.getMethod().equalsIgnoreCase("GET");
    }

    @Override
    public Promise<TransportResponse, AuthenticationError> sendRequest(final TransportRequest request) {
        final Promise<TransportResponse, AuthenticationError> promise = new Promise<>();

        RequestBody body = null;

        // The method name is matched case-insensitively, and a GET gets no body because OkHttp
        // rejects one for that method. Other methods carry the JSON text with no media type, so
        // the Content-Type header added below labels it.
        if (!isGetRequest(request)) {
            body = RequestBody.create(null, request.getBodyJson());
        }

        final Request.Builder builder = new Request.Builder()
                .url(request.getUrl())
                .method(request.getMethod(), body);

        builder.addHeader("Content-Type", "application/json");

        // Headers are added rather than set, so a caller's own Content-Type appears alongside the
        // default instead of replacing it.
        for (final TransportHeader requestHeader : request.getHeaders()) {
            builder.addHeader(requestHeader.getName(), requestHeader.getValue());
        }

        // Signing runs once the URL, method, body and all headers are on the builder, and before
        // build().
        RequestSigner.sign(builder);

        final Request okHttpRequest = builder.build();
        // enqueue returns at once; one of the two callbacks settles the promise later.
        client.newCall(okHttpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Logger.error(getTag(), "request failed to send", e);
                final AuthenticationErrorImpl error = new AuthenticationErrorImpl(
                        AuthenticationErrorCode.Communication,
                        e.getMessage());

                // Lets callers tell TLS failures apart from other errors that share the
                // Communication code.
                if (e instanceof SSLException) {
                    error.putData("communication_error", "ssl");
                }

                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        promise.reject(error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Error statuses do not reject: any response that arrives resolves the promise
                // with its status code, and only I/O failures reject.
                if (response.isSuccessful()) {
                    Logger.debug(getTag(), "received success response: " + response.message());
                } else {
                    Logger.debug(getTag(), "received error response: " + response.message());
                }
                final TransportResponse transportResponse = new SdkTransportResponse();
                transportResponse.setMethod(response.request().method());
                transportResponse.setStatus(response.code());

                String responseBody = null;

                ResponseBody body = response.body();

                // An unreadable body is logged and left null, so the response resolves without
                // one; finally closes the body either way.
                try {
                    if (body != null)
                        responseBody = body.string();
                } catch (Exception ex) {
                    Logger.error(getTag(), "Failed to read body", ex);
                } finally {
                    if (body != null)
                        body.close();
                }

                // Null and empty bodies both leave the JSON body unset.
                if (!TextUtils.isEmpty(responseBody))
                    transportResponse.setBodyJson(responseBody);

                final Headers headers = response.headers();

                // Copying by index keeps repeated header names as separate entries in order; with
                // no headers, setHeaders is never called.
                if (headers.size() > 0) {
                    final List<TransportHeader> headerList = new ArrayList<>(headers.size());

                    for (int i = 0; i < headers.size(); i++) {
                        final TransportHeader header = new SdkTransportHeader();
                        header.setName(headers.name(i));
                        header.setValue(headers.value(i));
                        headerList.add(header);
                    }

                    transportResponse.setHeaders(headerList);
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        promise.resolve(transportResponse);
                    }
                });
            }
        });

        return promise;
    }

    /**
     * Its fields are private and are read only by the enclosing constructor.
     */
    public static class ClientConfig {
        private CertificatePinner.Builder pinnerBuilder = null;
        private CertificatePinner certificatePinner = null;

        private SSLSocketFactory sslSocketFactory = null;
        private X509TrustManager trustManager = null;

        private long connectTimeout = 30L;
        private TimeUnit connectTimeoutUnit = TimeUnit.SECONDS;

        private long readTimeout = 30L;
        private TimeUnit readTimeoutUnit = connectTimeoutUnit;
    }
}
