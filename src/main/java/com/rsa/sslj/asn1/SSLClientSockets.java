/*
 * Builds client- or server-mode SSL sockets from the socket factory of a SecureSocketContext,
 * either by connecting to a host name or address or by layering SSL over an already connected
 * socket. Every public method ends in applyConfig, which copies the context's enabled protocols,
 * cipher suites, receive buffer size and sessionTicketsEnabled flag onto the socket; all but
 * configureSocket first set the socket's mode. Asking the context for its socket factory builds
 * its SSL context on first use.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLSocketFactory;

public final class SSLClientSockets
{

   public static SslSocketImpl createClientSocket(String host, int port, SecureSocketContext ctx) throws IOException {
      return (SslSocketImpl)createClientSocketInternal(host, port, ctx, false);
   }

   public static SslSocketImpl createClientSocketByAddress(InetAddress address, int port, SecureSocketContext ctx) throws IOException {
      SSLSocketFactory factory = ctx.getSocketFactory();
      // The cast assumes the context's factory produces SslSocketImpl instances; any other socket
      // class fails here with ClassCastException.
      SslSocketImpl socket = (SslSocketImpl)factory.createSocket(address, port);
      configureClientMode(socket, ctx, false);
      return socket;
   }

   public static SslSocketImpl wrapSocket(Socket socket, SecureSocketContext ctx) throws IOException {
      return wrapSocketInternal(socket, ctx, false);
   }

   public static SslSocketImpl wrapSocketWithMode(Socket socket, SecureSocketContext ctx, boolean serverMode) throws IOException {
      return wrapSocketInternal(socket, ctx, serverMode);
   }

   /**
    * Leaves the socket's client or server mode as it is and only reapplies the context settings.
    */
   public static void configureSocket(SslSocketImpl socket, SecureSocketContext ctx) throws IOException {
      applyConfig(socket, ctx);
   }

   private static Socket createClientSocketInternal(String host, int port, SecureSocketContext ctx, boolean serverMode) throws IOException {
      SSLSocketFactory factory = ctx.getSocketFactory();
      SslSocketImpl socket = (SslSocketImpl)factory.createSocket(host, port);
      configureClientMode(socket, ctx, serverMode);
      return socket;
   }

   private static SslSocketImpl wrapSocketInternal(Socket socket, SecureSocketContext ctx, boolean serverMode) throws IOException {
      // getInetAddress returns null for an unconnected socket, so the socket must already be
      // connected; its numeric address, not a host name, becomes the peer host.
      InetAddress address = socket.getInetAddress();
      SSLSocketFactory factory = ctx.getSocketFactory();
      // The final true makes closing the SSL socket also close the underlying socket.
      SslSocketImpl wrapped = (SslSocketImpl)factory.createSocket(socket, address.getHostAddress(), socket.getPort(), true);
      configureClientMode(wrapped, ctx, serverMode);
      return wrapped;
   }

   private static void configureClientMode(SslSocketImpl socket, SecureSocketContext ctx, boolean serverMode) throws SocketException {
      // serverMode is inverted because the socket API takes a client-mode flag.
      socket.setUseClientMode(!serverMode);
      applyConfig(socket, ctx);
   }

   private static void applyConfig(SslSocketImpl socket, SecureSocketContext ctx) throws SocketException {
      socket.setEnabledProtocols(ctx.protocolSettings.getVersionNames());
      socket.setEnabledCipherSuites(ctx.cipherSuiteSettings.getCipherSuiteNames());
      socket.setReceiveBufferSize(ctx.receiveBufferSize);
      socket.setAuthFlag(ctx.sessionTicketsEnabled);
   }

}
