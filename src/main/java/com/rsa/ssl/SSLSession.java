package com.rsa.ssl;

import com.rsa.certj.cert.X509Certificate;

/**
 * A session of the SSL-C style API, as its session cache and applications see it (the parameters
 * and Suite B status it was made with are not kept).
 */
public final class SSLSession {
    private final byte[] id;
    private final String host;
    private final int port;
    private final long time;
    private final byte[] masterSecret;
    private final CipherSuite cipherSuite;
    private final X509Certificate[] clientCertChain;
    private final X509Certificate[] serverCertChain;
    private final int version;

    public SSLSession(byte[] id, String host, int port, long time, byte[] masterSecret, CipherSuite cipherSuite,
            X509Certificate[] clientCertChain, X509Certificate[] serverCertChain, SSLParams params, int version,
            SuiteBMode.ConnectionStatus status) {
        this.id = id;
        this.host = host;
        this.port = port;
        this.time = time;
        this.masterSecret = masterSecret;
        this.cipherSuite = cipherSuite;
        this.clientCertChain = clientCertChain;
        this.serverCertChain = serverCertChain;
        this.version = version;
    }

    public byte[] getID() {
        return id;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** The creation time, in milliseconds. */
    public long getTime() {
        return time;
    }

    public byte[] getMasterSecret() {
        return masterSecret;
    }

    public CipherSuite getNegotiatedCipherSuite() {
        return cipherSuite;
    }

    public X509Certificate[] getClientCertChain() {
        return clientCertChain;
    }

    public X509Certificate[] getServerCertChain() {
        return serverCertChain;
    }

    public int getVersion() {
        return version;
    }
}
