/*
 * Builds a new CookieHttpClient on each createConnection call. One base URL, cookie store,
 * context, app config and metrics recorder are shared by every client it makes. Each client gets a
 * fresh RequestConfig with the requested read timeout, and a trust adapter chosen from the
 * certificate list.
 */
package com.soltefen.mobile.http2;

import android.content.Context;

import com.soltefen.mobile.config.AppConfig;
import com.soltefen.mobile.config.MetricsRecorder;
import com.soltefen.mobile.service.communication.SSLTrustAdapter;
import com.soltefen.mobile.utils.ListUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class HttpClientFactory implements ConnectionFactory {

    /**
     * new URL throws MalformedURLException, an IOException, which openConnection2 catches, so the
     * client gets a null connection.
     */
    public static final CookieHttpClient.UrlFactory DEFAULT_URL_FACTORY = new CookieHttpClient.UrlFactory() {
        @Override
        public URL toUrl(String url) throws MalformedURLException {
            return new URL(url);
        }
    };
    public final String baseUrl;
    public final CookieStore cookieStore;
    public final Context context;
    public final AppConfig appConfig;
    public final MetricsRecorder metricsRecorder;

    public HttpClientFactory(String baseUrl, CookieStore cookieStore, Context context, AppConfig appConfig, MetricsRecorder metricsRecorder) {
        this.baseUrl = baseUrl;
        this.cookieStore = cookieStore;
        this.context = context;
        this.appConfig = appConfig;
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public HttpService createConnection(int readTimeout, List<String> certsAsStrings) {
        RequestConfig requestConfig = new RequestConfig(baseUrl, readTimeout, appConfig);
        SSLTrustAdapter trustAdapter;
        // A certificate list that ListUtils.isEmpty judges empty selects DefaultSSLTrustAdapter
        // with the metrics recorder; otherwise the certificate strings go to
        // PinnedSSLTrustAdapter.
        boolean isDevMode = ListUtils.isEmpty(certsAsStrings);

        trustAdapter = isDevMode ? new DefaultSSLTrustAdapter(metricsRecorder) : new PinnedSSLTrustAdapter(context, certsAsStrings);

        return new CookieHttpClient(trustAdapter, requestConfig, cookieStore, DEFAULT_URL_FACTORY);
    }
}
