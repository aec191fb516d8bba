package com.rsa.jsse;

import com.rsa.sslj.asn1.EngineSSLContextImpl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** An SSL context of a provider b, for the SSL-C style API. */
public final class f {
    private final EngineSSLContextImpl context;

    private f(EngineSSLContextImpl context) {
        this.context = context;
    }

    public static f a(b provider) throws NoSuchAlgorithmException {
        return new f(new EngineSSLContextImpl(provider.config()));
    }

    /** Initialises the context; the parameter specs go to the key exchange and certificate signatures. */
    public void a(KeyManager[] keyManagers, TrustManager[] trustManagers, SecureRandom random,
            AlgorithmParameterSpec[] params) throws KeyManagementException {
        context.setAlgorithmParams(params);
        context.initialize(keyManagers, trustManagers, random);
    }

    public SSLSessionContext a() {
        return context.getClientSessionContext();
    }

    public SSLSessionContext b() {
        return context.getServerSessionContext();
    }

    public SSLServerSocketFactory c() {
        return context.getServerSocketFactory();
    }

    public SSLSocketFactory d() {
        return context.getSocketFactory();
    }
}
