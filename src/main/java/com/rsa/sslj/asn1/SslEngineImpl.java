/*
 * Adapts SSLConnection to the javax.net.ssl.SSLEngine API. Each method forwards to the single
 * connection held in state, and the wrap and unwrap variants convert the connection's EngineResult
 * into an SSLEngineResult through two fixed lookup maps. The peer host and port are taken from the
 * connection at construction. The engine keeps no state beyond that reference, so configuration
 * and handshake progress live in SSLConnection.
 */
package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

// JSSE SSLEngine implementation, delegating to the core SSL connection impl
// This is just a wrapper layer
public final class SslEngineImpl extends SSLEngine {

	// Map status codes for conversion to SSLEngineResult
	private static final Map STATUS_MAP = createStatusMap();
	/**
	 * Maps the connection's four status values onto the JSSE ones. The map is made unmodifiable
	 * after filling and is shared by all engines.
	 */
	private static Map createStatusMap() {
		Map map = new HashMap();
		map.put(EngineResult.Status2.BUFFER_UNDERFLOW, SSLEngineResult.Status.BUFFER_UNDERFLOW);
		map.put(EngineResult.Status2.BUFFER_OVERFLOW, SSLEngineResult.Status.BUFFER_OVERFLOW);
		map.put(EngineResult.Status2.OK, SSLEngineResult.Status.OK);
		map.put(EngineResult.Status2.CLOSED, SSLEngineResult.Status.CLOSED);
		return Collections.unmodifiableMap(map);
	}

	// Map handshake status codes for conversion to SSLEngineResult
	private static final Map HANDSHAKE_STATUS_MAP = createHandshakeStatusMap();
	/**
	 * Covers five handshake states. A status not listed here makes toHandshakeStatus return null.
	 */
	private static Map createHandshakeStatusMap() {
		Map map = new HashMap();
		map.put(EngineResult.HandshakeStatus.NOT_HANDSHAKING, SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING);
		map.put(EngineResult.HandshakeStatus.FINISHED, SSLEngineResult.HandshakeStatus.FINISHED);
		map.put(EngineResult.HandshakeStatus.NEED_TASK, SSLEngineResult.HandshakeStatus.NEED_TASK);
		map.put(EngineResult.HandshakeStatus.NEED_WRAP, SSLEngineResult.HandshakeStatus.NEED_WRAP);
		map.put(EngineResult.HandshakeStatus.NEED_UNWRAP, SSLEngineResult.HandshakeStatus.NEED_UNWRAP);
		return Collections.unmodifiableMap(map);
	}

	private SSLConnection state;

	// Convert status code
	private static SSLEngineResult.Status toStatus(EngineResult.Status2 status) {
		// Returns null for any status missing from STATUS_MAP, and the SSLEngineResult constructor
		// rejects a null status with IllegalArgumentException.
		return (SSLEngineResult.Status)STATUS_MAP.get(status);
	}

	// Convert handshake status code
	private static SSLEngineResult.HandshakeStatus toHandshakeStatus(EngineResult.HandshakeStatus status) {
		return (SSLEngineResult.HandshakeStatus)HANDSHAKE_STATUS_MAP.get(status);
	}

	// Convert completed result
	private static SSLEngineResult toEngineResult(EngineResult result) {
		// Byte counts pass through unchanged; only the two status values are translated.
		return new SSLEngineResult(toStatus(result.getStatus()),
		    toHandshakeStatus(result.getHandshakeStatus()),
		    result.getBytesConsumed(),
		    result.getBytesProduced());
	}

	// Initialize this engine impl
	public SslEngineImpl(SSLConnection state) {
		// The superclass records the peer host and port before state is assigned, so a null
		// connection fails here with a NullPointerException.
		super(state.getPeerHost(), state.getPeerPort());
		this.state = state;
	}

	// Delegate unwrap
	public SSLEngineResult unwrap(ByteBuffer src, ByteBuffer dest) throws SSLException {
		return toEngineResult(state.unwrap(src, dest));
	}

	// Delegate unwrap to destination array
	public SSLEngineResult unwrap(ByteBuffer src, ByteBuffer[] dest) throws SSLException {
		// The whole destination array is used, offset 0 and length dest.length, so a null array
		// throws before reaching the connection.
		return toEngineResult(state.unwrapInto(src, dest, 0, dest.length));
	}

	// Delegate unwrap to destination array, sub-section
	public SSLEngineResult unwrap(ByteBuffer src, ByteBuffer[] dest, int offset, int len) throws SSLException {
		return toEngineResult(state.unwrapInto(src, dest, offset, len));
	}

	// Delegate lifecycle calls

	public void beginHandshake() throws SSLException {
		// Starting the handshake calls flushHandshake and produces no SSLEngineResult. Callers
		// read progress from getHandshakeStatus and the next wrap or unwrap.
		state.flushHandshake();
	}

	public void closeInbound() throws SSLException {
		state.closeInbound();
	}

	public void closeOutbound() {
		state.closeOutbound();
	}

	public Runnable getDelegatedTask() {
		// The task comes straight from the connection; the engine keeps no queue of its own.
		return state.wrapDelegatedTask();
	}

	public boolean getEnableSessionCreation() {
		return state.getNeedClientAuth();
	}

	public String[] getEnabledCipherSuites() {
		return state.getEnabledCipherSuites();
	}

	public String[] getEnabledProtocols() {
		return state.getEnabledProtocols();
	}

	public SSLEngineResult.HandshakeStatus getHandshakeStatus() {
		// Converted through HANDSHAKE_STATUS_MAP, the same way as the per-call results.
		return toHandshakeStatus(state.getHandshakeStatus());
	}

	public boolean getNeedClientAuth() {
		return state.isRenegotiationPending();
	}

	public SSLSession getSession() {
		// Returns the connection's own session info object.
		return state.getSessionInfo();
	}

	public String[] getSupportedCipherSuites() {
		return state.getSupportedCipherSuites();
	}

	public String[] getSupportedProtocols() {
		return state.getSupportedProtocols();
	}

	public boolean getUseClientMode() {
		return state.isClientMode();
	}

	public boolean getWantClientAuth() {
		return state.getWantClientAuth();
	}

	public boolean isInboundDone() {
		return state.isInboundDone();
	}

	public boolean isOutboundDone() {
		return state.isFatalClosed();
	}

	public void setEnableSessionCreation(boolean flag) {
		state.setNeedClientAuth(flag);
	}

	public void setEnabledCipherSuites(String[] suites) {
		state.setEnabledCipherSuites(suites);
	}

	public void setEnabledProtocols(String[] protocols) {
		state.setEnabledProtocols(protocols);
	}

	public void setNeedClientAuth(boolean value) {
		state.setRenegotiationPending(value);
	}

	public void setUseClientMode(boolean mode) {
		state.setClientMode(mode);
	}

	public void setWantClientAuth(boolean value) {
		state.setWantClientAuth(value);
	}

	// Delegate wrap call

	public SSLEngineResult wrap(ByteBuffer src, ByteBuffer dest) throws SSLException {
		return toEngineResult(state.wrap(src, dest));
	}

	// Delegate wrap from source array
	public SSLEngineResult wrap(ByteBuffer[] src, ByteBuffer dest) throws SSLException {
		// As with unwrap, the full source array is passed from offset 0, so a null array throws
		// here.
		return toEngineResult(state.wrapInto(src, 0, src.length, dest));
	}

	// Delegate wrap from source array, sub-section
	public SSLEngineResult wrap(ByteBuffer[] src, int offset, int len, ByteBuffer dest) throws SSLException {
		return toEngineResult(state.wrapInto(src, offset, len, dest));
	}
}
