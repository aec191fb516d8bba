/*
 * Creates SslSocketImpl sockets that all share the SSLContextImpl given at construction, and lists
 * cipher suites filtered by that context's FIPS and Suite B flags.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.ListUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

final class SocketFactoryImpl extends SSLSocketFactory {
   private SSLContextImpl context;

   /**
    * The underlying plain socket is not connected yet.
    */
   public Socket createSocket() throws IOException {
      return new SslSocketImpl(this.context);
   }

   /**
    * Resolves host with InetAddress.getByName first, so an unknown name throws an IOException
    * here, before any socket is built.
    */
   public Socket createSocket(String host, int port) throws IOException {
      return new SslSocketImpl(this.context, InetAddress.getByName(host), port);
   }

   public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
      return new SslSocketImpl(this.context, InetAddress.getByName(host), port, localAddress, localPort);
   }

   public Socket createSocket(InetAddress address, int port) throws IOException {
      return new SslSocketImpl(this.context, address, port);
   }

   public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
      return new SslSocketImpl(this.context, address, port, localAddress, localPort);
   }

   /**
    * Layers over an existing socket; autoClose is passed on to the socket's engine.
    */
   public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
      return new SslSocketImpl(this.context, socket, host, port, autoClose);
   }

   SocketFactoryImpl(SSLContextImpl context) {
      this.context = context;
   }

   /**
    * Default suites come from getSupportedSuites and supported suites from getSuitesFor, both with
    * the same two config flags.
    */
   public String[] getDefaultCipherSuites() {
      return ListUtil.toStringArray(CipherSuiteInfo.getSupportedSuites(this.context.getConfig().fipsMode, this.context.getConfig().suiteBMode));
   }

   public String[] getSupportedCipherSuites() {
      return ListUtil.toStringArray(CipherSuiteInfo.getSuitesFor(this.context.getConfig().fipsMode, this.context.getConfig().suiteBMode));
   }
}
