/*
 * Wraps another SSLSocketFactory so that each SSL socket it creates gets its enabled protocols
 * from a fixed list. Each createSocket overload delegates to the wrapped factory, casts the result
 * to SSLSocket and passes it through applyProtocols before returning it. Cipher suite queries go
 * straight to the delegate. When filterToSupported is true, the list is first narrowed to the
 * protocols the socket reports as supported.
 */
package com.rsa.mfasecuridlib.internal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class ProtocolSocketFactory extends SSLSocketFactory {
    public SSLSocketFactory delegate;
    /**
     * When true, protocols the socket does not support are dropped instead of being passed through
     * as they are.
     */
    public final boolean filterToSupported;
    /**
     * Protocol names to enable, kept in the order given.
     */
    public String[] protocols;

    public ProtocolSocketFactory(SSLSocketFactory sSLSocketFactory, String[] strArr, boolean z) {
        this.protocols = strArr;
        this.delegate = sSLSocketFactory;
        this.filterToSupported = z;
    }

    /**
     * Without filtering, setEnabledProtocols receives the raw list, and SSLSocket throws
     * IllegalArgumentException if any name is not supported.
     */
    public final void applyProtocols(SSLSocket sSLSocket) {
        if (!this.filterToSupported) {
            sSLSocket.setEnabledProtocols(this.protocols);
            return;
        }
        // Only enable the requested protocols the socket actually supports
        String[] strArr = this.protocols;
        String[] supportedProtocols = sSLSocket.getSupportedProtocols();
        ArrayList arrayList = new ArrayList();
        List asList = Arrays.asList(supportedProtocols);
        // The result keeps the requested order; e.g. requesting TLSv1.3 and TLSv1.2 against a
        // socket that supports only TLSv1.2 enables just TLSv1.2. If nothing matches, an empty
        // array is set.
        for (String str : strArr) {
            if (asList.contains(str)) {
                arrayList.add(str);
            }
        }
        sSLSocket.setEnabledProtocols((String[]) arrayList.toArray(new String[0]));
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket() throws IOException {
        // The cast expects the delegate to return an SSLSocket; any other socket type raises
        // ClassCastException.
        SSLSocket sSLSocket = (SSLSocket) this.delegate.createSocket();
        applyProtocols(sSLSocket);
        return sSLSocket;
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(String str, int i) throws IOException, UnknownHostException {
        SSLSocket sSLSocket = (SSLSocket) this.delegate.createSocket(str, i);
        applyProtocols(sSLSocket);
        return sSLSocket;
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(String str, int i, InetAddress inetAddress, int i2) throws IOException, UnknownHostException {
        SSLSocket sSLSocket = (SSLSocket) this.delegate.createSocket(str, i, inetAddress, i2);
        applyProtocols(sSLSocket);
        return sSLSocket;
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        SSLSocket sSLSocket = (SSLSocket) this.delegate.createSocket(inetAddress, i);
        applyProtocols(sSLSocket);
        return sSLSocket;
    }

    @Override // javax.net.SocketFactory
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        SSLSocket sSLSocket = (SSLSocket) this.delegate.createSocket(inetAddress, i, inetAddress2, i2);
        applyProtocols(sSLSocket);
        return sSLSocket;
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public Socket createSocket(Socket socket, String str, int i, boolean z) throws IOException {
        // Layers TLS over an existing connected socket; the autoClose flag is passed to the
        // delegate unchanged.
        SSLSocket sSLSocket = (SSLSocket) this.delegate.createSocket(socket, str, i, z);
        applyProtocols(sSLSocket);
        return sSLSocket;
    }
}
