/*
 * Creates SSL server sockets from a SecureSocketContext's server socket factory, bound by port, by
 * port and backlog, or by port, backlog and local address, and configures each one the same way
 * through configureServerSocket. If configuration throws, the freshly created socket is closed
 * before the exception is rethrown, so a failed call leaves no listening socket open.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

public final class SSLServerSockets
{

   public static SSLServerSocket createServerSocketWithBacklog(int port, int backlog, SecureSocketContext ctx) throws IOException {
      SSLServerSocketFactory factory = ctx.getServerSocketFactory();
      SSLServerSocket socket = (SSLServerSocket)factory.createServerSocket(port, backlog);
      try {
         configureServerSocket(socket, ctx);
      } catch (IOException | RuntimeException e) {
         socket.close();
         throw e;
      }
      return socket;
   }

   public static SSLServerSocket createServerSocketBound(int port, int backlog, InetAddress address, SecureSocketContext ctx) throws IOException {
      SSLServerSocketFactory factory = ctx.getServerSocketFactory();
      SSLServerSocket socket = (SSLServerSocket)factory.createServerSocket(port, backlog, address);
      try {
         configureServerSocket(socket, ctx);
      } catch (IOException | RuntimeException e) {
         socket.close();
         throw e;
      }
      return socket;
   }

   public static SSLServerSocket createServerSocketOnPort(int port, SecureSocketContext ctx) throws IOException {
      SSLServerSocketFactory factory = ctx.getServerSocketFactory();
      SSLServerSocket socket = (SSLServerSocket)factory.createServerSocket(port);
      try {
         configureServerSocket(socket, ctx);
      } catch (IOException | RuntimeException e) {
         socket.close();
         throw e;
      }
      return socket;
   }

   private static void configureServerSocket(SSLServerSocket socket, SecureSocketContext ctx) throws SocketException {
      // Connections accepted from this socket act as the server side of the handshake.
      socket.setUseClientMode(false);
      // Required client authentication takes precedence over requested; when neither is set the
      // socket keeps the factory's default.
      if (ctx.clientAuthSettings.isRequired()) {
         socket.setNeedClientAuth(true);
      } else if (ctx.clientAuthSettings.isRequested()) {
         socket.setWantClientAuth(true);
      }

      socket.setEnabledProtocols(ctx.protocolSettings.getVersionNames());
      socket.setEnabledCipherSuites(ctx.cipherSuiteSettings.getCipherSuiteNames());
      // On a server socket the receive buffer size is applied to the sockets it accepts.
      socket.setReceiveBufferSize(ctx.receiveBufferSize);
   }

}
