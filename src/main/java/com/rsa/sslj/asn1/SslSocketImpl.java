/*
 * Presents an SSL socket on top of a plain Socket. An SSLConnection holds handshake settings and
 * the negotiated session. An SslSocketEngine, built over the plain socket, carries out handshakes,
 * writes and shutdown, and the record streams read and write through it. Socket options and
 * addresses go straight to the plain socket, while closing, shutdown, open state and listeners go
 * through the engine. Every constructor ends in the private three-argument one, and each
 * constructor that takes a context puts its new SSLConnection in client mode.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.channels.SocketChannel;

import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public final class SslSocketImpl extends SSLSocket implements AutoCloseable {
   /**
    * Shared with the SslSocketEngine built around it in the private constructor.
    */
   private final SSLConnection engine;
   private final Socket socket;
   /**
    * Both record streams wrap this one engine, so reads, writes and close all pass through the
    * same connection state.
    */
   private final SslSocketEngine connection;
   private final InputStream inputStream;
   private final OutputStream outputStream;

   SslSocketImpl(SSLContextImpl context) throws IOException {
      // Starts from an unconnected plain socket and no peer host; connect records the peer later.
      this(context, SocketFactory.getDefault().createSocket(), (String)null, -1, true);
   }

   private static String hostNameOf(InetAddress address) {
      if (address == null) {
         return null;
      } else {
         String text = address.toString();
         int slash = text.indexOf("/");
         return slash < 1?address.getHostAddress():text.substring(0, slash);
      }
   }

   public void connect(SocketAddress address) throws IOException {
      this.connect(address, 0);
   }

   SslSocketImpl(SSLContextImpl context, InetAddress address, int port) throws IOException {
      // The default factory connects the plain socket right away.
      this(context, SocketFactory.getDefault().createSocket(address, port), address, port, true);
   }

   /**
    * Runs doHandshake and returns the engine's session, or NULL_SESSION if the handshake throws,
    * so the caller sees no exception.
    */
   public SSLSession peekSession() {
      try {
         this.connection.doHandshake();
      } catch (IOException e) {
         return SessionImpl.NULL_SESSION;
      }

      return this.engine.getSessionInfo();
   }

   /**
    * Connects the plain socket first, then records the peer on the engine. An unresolved address
    * passes its name as given, a resolved one goes through hostNameOf, and other SocketAddress
    * kinds leave the peer unset.
    */
   public void connect(SocketAddress address, int timeout) throws IOException {
      this.socket.connect(address, timeout);
      if(address instanceof InetSocketAddress) {
         InetSocketAddress inetAddress = (InetSocketAddress)address;
         String hostName;
         if(inetAddress.isUnresolved()) {
            hostName = inetAddress.getHostName();
         } else {
            hostName = hostNameOf(inetAddress.getAddress());
         }

         if(hostName != null) {
            this.engine.setPeerAddress(hostName, inetAddress.getPort());
         }
      }

   }

   SslSocketImpl(SSLContextImpl context, InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
      this(context, SocketFactory.getDefault().createSocket(address, port, localAddress, localPort), address, port, true);
   }

   public void setAuthFlag(boolean flag) {
      this.engine.setCreateSessions(flag);
   }

   SslSocketImpl(SSLContextImpl context, Socket socket, String host, int port, boolean autoClose) throws IOException {
      // Client mode can only be set after this() returns, because this() must come first; a null
      // host leaves the peer address unset.
      this(new SSLConnection(context), socket, host, port, autoClose);
      this.engine.setClientMode(true);
   }

   SslSocketImpl(SSLContextImpl context, Socket socket, InetAddress address, int port, boolean autoClose) throws IOException {
      this(new SSLConnection(context), socket, address, port, autoClose);
      this.engine.setClientMode(true);
   }

   SslSocketImpl(SSLConnection engine, Socket socket, String host, int port, boolean autoClose) throws IOException {
      this(engine, socket, autoClose);
      if(host != null) {
         this.engine.setPeerAddress(host, port);
      }

   }

   SslSocketImpl(SSLConnection engine, Socket socket, InetAddress address, int port, boolean autoClose) throws IOException {
      this(engine, socket, autoClose);
      if(address != null) {
         this.engine.setPeerAddress(hostNameOf(address), port);
      }

   }

   private SslSocketImpl(SSLConnection engine, Socket socket, boolean autoClose) throws IOException {
      this.engine = engine;
      this.socket = socket;
      this.connection = new SslSocketEngine(socket, engine, autoClose, this);
      this.inputStream = new RecordInputStream(this.connection);
      this.outputStream = new RecordOutputStream(this.connection);
   }

   public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
      this.connection.addHandshakeListener(listener);
   }

   public void bind(SocketAddress address) throws IOException {
      this.socket.bind(address);
   }

   /**
    * Closes through the engine rather than directly on the plain socket.
    */
   public void close() throws IOException {
      this.connection.close();
   }

   /**
    * No NIO channel is offered, even if the plain socket has one.
    */
   public SocketChannel getChannel() {
      return null;
   }

   public boolean getEnableSessionCreation() {
      return this.engine.getNeedClientAuth();
   }

   public String[] getEnabledCipherSuites() {
      return this.engine.getEnabledCipherSuites();
   }

   public String[] getEnabledProtocols() {
      return this.engine.getEnabledProtocols();
   }

   public InetAddress getInetAddress() {
      return this.socket.getInetAddress();
   }

   public InputStream getInputStream() throws IOException {
      return this.inputStream;
   }

   public boolean getKeepAlive() throws SocketException {
      return this.socket.getKeepAlive();
   }

   public InetAddress getLocalAddress() {
      return this.socket.getLocalAddress();
   }

   public int getLocalPort() {
      return this.socket.getLocalPort();
   }

   public SocketAddress getLocalSocketAddress() {
      return this.socket.getLocalSocketAddress();
   }

   public boolean getNeedClientAuth() {
      return this.engine.isRenegotiationPending();
   }

   /**
    * Out-of-band settings and urgent data are refused with SocketException.
    */
   public boolean getOOBInline() throws SocketException {
      throw new SocketException("This method is not supported by SSLSockets");
   }

   public OutputStream getOutputStream() throws IOException {
      return this.outputStream;
   }

   public int getPort() {
      return this.socket.getPort();
   }

   public int getReceiveBufferSize() throws SocketException {
      return this.socket.getReceiveBufferSize();
   }

   public SocketAddress getRemoteSocketAddress() {
      return this.socket.getRemoteSocketAddress();
   }

   public boolean getReuseAddress() throws SocketException {
      return this.socket.getReuseAddress();
   }

   public int getSendBufferSize() throws SocketException {
      return this.socket.getSendBufferSize();
   }

   /**
    * Unlike peekSession, this goes through maybeHandshake; a failure there also yields
    * NULL_SESSION instead of an exception.
    */
   public SSLSession getSession() {
      try {
         this.connection.maybeHandshake();
      } catch (IOException e) {
         return SessionImpl.NULL_SESSION;
      }

      return this.engine.getSessionInfo();
   }

   public int getSoLinger() throws SocketException {
      return this.socket.getSoLinger();
   }

   public int getSoTimeout() throws SocketException {
      return this.socket.getSoTimeout();
   }

   public String[] getSupportedCipherSuites() {
      return this.engine.getSupportedCipherSuites();
   }

   public String[] getSupportedProtocols() {
      return this.engine.getSupportedProtocols();
   }

   public boolean getTcpNoDelay() throws SocketException {
      return this.socket.getTcpNoDelay();
   }

   public int getTrafficClass() throws SocketException {
      return this.socket.getTrafficClass();
   }

   public boolean getUseClientMode() {
      return this.engine.isClientMode();
   }

   public boolean getWantClientAuth() {
      return this.engine.getWantClientAuth();
   }

   public boolean isBound() {
      return this.socket.isBound();
   }

   public boolean isClosed() {
      // Follows the engine's open state, not the plain socket's.
      return !this.connection.isOpen();
   }

   public boolean isConnected() {
      return this.socket.isConnected();
   }

   public boolean isInputShutdown() {
      return this.connection.isInputClosed();
   }

   public boolean isOutputShutdown() {
      return this.connection.isOutputClosed();
   }

   public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
      this.connection.removeHandshakeListener(listener);
   }

   public void sendUrgentData(int data) throws IOException {
      throw new SocketException("This method is not supported by SSLSockets");
   }

   public void setEnableSessionCreation(boolean flag) {
      this.engine.setNeedClientAuth(flag);
   }

   public void setEnabledCipherSuites(String[] suites) {
      this.engine.setEnabledCipherSuites(suites);
   }

   public void setEnabledProtocols(String[] protocols) {
      this.engine.setEnabledProtocols(protocols);
   }

   public void setKeepAlive(boolean on) throws SocketException {
      this.socket.setKeepAlive(on);
   }

   public void setNeedClientAuth(boolean need) {
      this.engine.setRenegotiationPending(need);
   }

   public void setOOBInline(boolean on) throws SocketException {
      throw new SocketException("This method is not supported by SSLSockets");
   }

   public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
      this.socket.setPerformancePreferences(connectionTime, latency, bandwidth);
   }

   public void setReceiveBufferSize(int size) throws SocketException {
      this.socket.setReceiveBufferSize(size);
   }

   public void setReuseAddress(boolean on) throws SocketException {
      this.socket.setReuseAddress(on);
   }

   public void setSendBufferSize(int size) throws SocketException {
      this.socket.setSendBufferSize(size);
   }

   public void setSoLinger(boolean on, int linger) throws SocketException {
      this.socket.setSoLinger(on, linger);
   }

   public void setSoTimeout(int timeout) throws SocketException {
      this.socket.setSoTimeout(timeout);
   }

   public void setTcpNoDelay(boolean on) throws SocketException {
      this.socket.setTcpNoDelay(on);
   }

   public void setTrafficClass(int trafficClass) throws SocketException {
      this.socket.setTrafficClass(trafficClass);
   }

   public void setUseClientMode(boolean clientMode) {
      this.engine.setClientMode(clientMode);
   }

   public void setWantClientAuth(boolean want) {
      this.engine.setWantClientAuth(want);
   }

   public void shutdownInput() throws IOException {
      // Only marks input closed in the engine; shutdownInput is not called on the plain socket.
      this.connection.markInputClosed();
   }

   public void shutdownOutput() throws IOException {
      this.connection.shutdownOutput();
   }

   public void startHandshake() throws IOException {
      // Makes sure a handshake has run, then sends a zero-length write through the engine.
      this.connection.ensureHandshake();
      this.connection.write(new byte[0], 0, 0);
   }

   public String toString() {
      SSLSession session = this.engine.getSessionInfo();
      // Session details are added only if the engine already has a session; unlike getSession, no
      // handshake is started here.
      return this.getUseClientMode()?"ClientMode" + (session != null?", CipherSuite: " + session.getCipherSuite() + ", Protocol: " + session.getProtocol():""):"ServerMode, wantClientAuth: " + this.getWantClientAuth() + ", needClientAuth: " + this.getNeedClientAuth() + (session != null?", CipherSuite: " + session.getCipherSuite() + ", Protocol: " + session.getProtocol():"");
   }
}
