/*
 * Server socket that records TLS settings and applies them to each accepted connection. configure
 * copies the FIPS and Suite B modes from the context and derives the default protocols and cipher
 * suites, and the setters replace these under the socket's lock. accept wraps each plain accepted
 * socket in an SslSocketImpl driven by a new SSLConnection built from the current settings, so
 * changes affect only connections accepted afterwards.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.FIPS140Mode;
import com.rsa.jsse.SuiteBMode;
import com.rsa.jsse.engine.util.ListUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLServerSocket;

// JSSE server socket impl
public final class SslServerSocketImpl extends SSLServerSocket {

	private SSLContextImpl context;

	private List enabledProtocols;
	private List enabledCipherSuites;

	private boolean wantClientAuth;
	private boolean needClientAuth;
	private boolean sessionCreationEnabled;

	private boolean useClientMode;

	/**
	 * Captured once in configure. The supported lists and the enabled defaults are filtered by
	 * these two modes.
	 */
	private FIPS140Mode fipsMode;

	private SuiteBMode suiteBMode;

	// Initialize server socket w/no binding
	public SslServerSocketImpl(SSLContextImpl context) throws IOException {
		// The unbound form leaves binding to a later bind call. Every constructor calls configure
		// after the superclass constructor, so the lists exist before accept can run.
		configure(context);
	}

	// Initialize server socket w/binding and auto-backlog
	public SslServerSocketImpl(SSLContextImpl context, int port)
	    throws IOException {
		super(port);
		configure(context);
	}

	// Initialize server socket w/binding
	public SslServerSocketImpl(SSLContextImpl context, int port, int backlog)
	    throws IOException {
		super(port, backlog);
		configure(context);
	}

	// Initialize server socket w/binding and local port
	public SslServerSocketImpl(SSLContextImpl context, int port, int backlog,
	    InetAddress bindAddr) throws IOException {
		super(port, backlog, bindAddr);
		configure(context);
	}

	// Basic configuration of this socket
	private void configure(SSLContextImpl context) {
		this.context = context;
		fipsMode = context.getConfig().fipsMode;
		suiteBMode = context.getConfig().suiteBMode;
		enabledProtocols = ProtocolVersion.getAvailableTlsVersions(fipsMode,
		    suiteBMode);
		enabledCipherSuites = CipherSuiteInfo.getSupportedSuites(fipsMode, suiteBMode);
		// Narrows the default suites in place to those the context allows for servers.
		CipherSuiteInfo.intersect(enabledCipherSuites, this.context.getServerSuites());
		sessionCreationEnabled = true;
	}

	// Create a new connection in response to accepted client socket
	public synchronized Socket accept() throws IOException {
		// accept blocks while holding the socket's lock, so synchronized setters called from other
		// threads wait until a client arrives.
		Socket socket = super.accept();
		SSLConnection connection = new SSLConnection(context);
		connection.setClientMode(useClientMode);
		connection.setNeedClientAuth(sessionCreationEnabled);
		// Set appropriate client auth level
		if (wantClientAuth)
			connection.setWantClientAuth(wantClientAuth);
		else if (needClientAuth)
			connection.setRenegotiationPending(needClientAuth);
		connection.setProtocolList(enabledProtocols);
		connection.setCipherSuiteList(enabledCipherSuites);
		return new SslSocketImpl(connection, socket, socket.getInetAddress(),
		    socket.getPort(), true);
	}

	public synchronized boolean getEnableSessionCreation() {
		return sessionCreationEnabled;
	}

	public synchronized String[] getEnabledCipherSuites() {
		return ListUtil.toStringArray(enabledCipherSuites);
	}

	public synchronized String[] getEnabledProtocols() {
		return ListUtil.toStringArray(enabledProtocols);
	}

	public synchronized boolean getNeedClientAuth() {
		return needClientAuth;
	}

	public String[] getSupportedCipherSuites() {
		return ListUtil.toStringArray(CipherSuiteInfo.getSuitesFor(fipsMode, suiteBMode));
	}

	public String[] getSupportedProtocols() {
		return ListUtil.toStringArray(ProtocolVersion.getAvailableVersions(fipsMode, suiteBMode));
	}

	public synchronized boolean getUseClientMode() {
		return useClientMode;
	}

	public synchronized boolean getWantClientAuth() {
		return wantClientAuth;
	}

	public synchronized void setEnableSessionCreation(boolean flag) {
		sessionCreationEnabled = flag;
	}

	/**
	 * Null is rejected before parsing. The parsed list is checked against Suite B mode and then
	 * cut down to the context's server suites, so suites the context does not offer are dropped
	 * silently.
	 */
	public synchronized void setEnabledCipherSuites(final String[] suites) {
		if (suites == null) {
			throw new IllegalArgumentException("Cipher suite names cannot be null");
		}
		enabledCipherSuites = CipherSuiteInfo.fromNames(suites);
		// Check the requested suites against the Suite B mode
		CipherSuiteInfo.checkSuiteB(suiteBMode, enabledCipherSuites);
		// Keep only the suites the server context supports
		enabledCipherSuites.retainAll(context.getServerSuites());
	}

	/**
	 * Parses the names under the current modes, drops versions not available in those modes, and
	 * sorts the rest by the elements' natural order.
	 */
	public synchronized void setEnabledProtocols(final String[] protocols) {
		enabledProtocols = ProtocolVersion.parseEnabled(protocols, fipsMode, suiteBMode);
		List available = ProtocolVersion.getAvailableVersions(fipsMode, suiteBMode);
		// Remove any we don't want
		enabledProtocols.retainAll(available);
		Collections.sort(enabledProtocols);
	}

	public synchronized void setNeedClientAuth(boolean value) {
		// Need and want are mutually exclusive, because setting either one clears the other. As a
		// result accept applies at most one of them.
		needClientAuth = value;
		wantClientAuth = false;
	}

	public synchronized void setUseClientMode(boolean mode) {
		useClientMode = mode;
	}

	public synchronized void setWantClientAuth(boolean value) {
		wantClientAuth = value;
		needClientAuth = false;
	}

	/**
	 * Lists print through their own toString.
	 */
	public synchronized String toString() {
		return "wantClientAuth: " + wantClientAuth + ", needClientAuth: "
		    + needClientAuth + ", sessionCreationEnabled: " + sessionCreationEnabled
		    + "\n  enabledProtocols: " + enabledProtocols.toString()
		    + "\n  enabledCipherSuites: " + enabledCipherSuites.toString();
	}
}
