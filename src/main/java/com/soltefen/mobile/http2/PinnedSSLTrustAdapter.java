package com.soltefen.mobile.http2;

import android.content.Context;

import com.soltefen.mobile.service.communication.SSLTrustAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Trusts only the given PEM certificates on HTTPS connections. */
public class PinnedSSLTrustAdapter implements SSLTrustAdapter {

    public final Context context;
    public final List<String> certsAsStrings;

    public PinnedSSLTrustAdapter(Context context, List<String> certsAsStrings) {
        this.context = context;
        this.certsAsStrings = certsAsStrings;
    }

    @Override
    public void adapt(HttpURLConnection connection) throws IOException {
        if (!(connection instanceof HttpsURLConnection)) {
            return;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            for (int i = 0; i < certsAsStrings.size(); i++) {
                byte[] pem = certsAsStrings.get(i).getBytes(StandardCharsets.US_ASCII);
                keyStore.setCertificateEntry("pinned" + i, factory.generateCertificate(new ByteArrayInputStream(pem)));
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException("Pinned certificates could not be loaded", e);
        }
    }
}
