package com.soltefen.mobile.http2;

import com.soltefen.mobile.config.MetricsRecorder;
import com.soltefen.mobile.service.communication.SSLTrustAdapter;

import java.net.HttpURLConnection;

/** Leaves the platform's trust store in place (no certificates pinned). */
public class DefaultSSLTrustAdapter implements SSLTrustAdapter {

    public final MetricsRecorder metricsRecorder;

    public DefaultSSLTrustAdapter(MetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public void adapt(HttpURLConnection connection) {
    }
}
