package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.ListUtil;

import java.io.IOException;

// Server socket factory
final class ServerSocketFactoryImpl extends
    javax.net.ssl.SSLServerSocketFactory {

	private SSLContextImpl context;

	ServerSocketFactoryImpl(SSLContextImpl context) {
		this.context = context;
	}

	@Override
	public String[] getDefaultCipherSuites() {
		// The context config is read on every call, so the result follows the current FIPS and
		// Suite B modes.
		return ListUtil.toStringArray(CipherSuiteInfo.getSupportedSuites(context.getConfig().fipsMode,
		    context.getConfig().suiteBMode));
	}

	@Override
	public String[] getSupportedCipherSuites() {
		// Uses getSuitesFor, a separate query from the getSupportedSuites call that yields the
		// defaults.
		return ListUtil.toStringArray(CipherSuiteInfo.getSuitesFor(context.getConfig().fipsMode,
		    context.getConfig().suiteBMode));
	}

	// Create server socket, unbound
	@Override
	public java.net.ServerSocket createServerSocket() throws IOException {
		// Unbound; the caller must bind before accept.
		return new SslServerSocketImpl(context);
	}

	// Create server socket on given port, auto backlog
	@Override
	public java.net.ServerSocket createServerSocket(int port)
	    throws IOException {
		return new SslServerSocketImpl(context, port);
	}

	// Create server socket on given port and backlog
	@Override
	public java.net.ServerSocket createServerSocket(int port, int backlog)
	    throws IOException {
		return new SslServerSocketImpl(context, port, backlog);
	}

	// Create server socket on local address, port, backlog
	@Override
	public java.net.ServerSocket createServerSocket(int port, int backlog,
	    java.net.InetAddress localAddress) throws IOException {
		return new SslServerSocketImpl(context, port, backlog, localAddress);
	}
}
