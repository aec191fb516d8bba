/*
 * Keeps SSL sessions for resumption, either in two in-memory maps keyed by session id and by
 * lowercased host:port, or, once setExternalCache is called, in an SSLSessionCache that receives
 * DER-encoded sessions from SessionCodec. Every public mutator and lookup is synchronized on this
 * context. Most of them return early or throw UnsupportedOperationException while an external
 * cache is set, so the size, timeout and eviction settings govern only the in-memory maps. Expiry
 * is computed from creation time plus timeoutMillis, and evictToSize drops expired sessions before
 * trimming by sort order.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.SSLSessionCache;
import com.rsa.jsse.SSLSessionCache.ErrorType;
import com.rsa.jsse.engine.util.ByteArray;
import com.rsa.jsse.engine.util.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

public class SessionContextImpl implements SSLSessionContext {

	public static final long MILLIS_PER_SECOND = 1000;

	/**
	 * A cache size of 0 means no limit: addSession only evicts when cacheSize is non-zero, and
	 * readDefaultCacheSize falls back to this value.
	 */
	public final static int DEFAULT_CACHE_SIZE = 0;
	public final static long ZERO_LIFETIME = 0;
	public final static long ZERO_TIMEOUT = ZERO_LIFETIME;
	/**
	 * 86,400,000 ms, which getSessionTimeout reports as 86400 seconds.
	 */
	public final static long DEFAULT_TIMEOUT_MILLIS = MILLIS_PER_SECOND * 60 * 60 * 24; // 1 day

	private boolean enabled = true;
	private int cacheSize;
	private long timeoutMillis;
	/**
	 * Both maps point at the same session objects. addSession puts into the address map only when
	 * the session has a host and a non-negative port, and removeSession clears both.
	 */
	private Map<ByteArray, SessionImpl> sessionsById;
	private Map<String, SessionImpl> sessionsByAddress;
	final ProviderConfig provider;

	// optional external cache
	private SSLSessionCache externalCache;
	/**
	 * Written into each session's master-secret slot before it goes to the external cache, and
	 * compared against that slot when a session is loaded back.
	 */
	private byte[] contextId;

	/**
	 * Keys are case-insensitive because the whole string is lowercased, e.g. ("Foo", 443) gives
	 * "foo:443".
	 */
	static String addressKey(String host, int port) {
		return (host + ":" + Integer.toString(port)).toLowerCase();
	}

	// Initialize session cache w/default settings
	public SessionContextImpl() {
		this(ProviderConfig.defaultConfig());
	}

	public synchronized long getTimeoutMillis() {
		return timeoutMillis;
	}

	// Initialize session cache with options object
	public SessionContextImpl(ProviderConfig provider) {
		this.provider = provider;
		this.cacheSize = readDefaultCacheSize();
		this.timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
		this.sessionsById = new HashMap<ByteArray, SessionImpl>();
		this.sessionsByAddress = new HashMap<String, SessionImpl>();
	}

	/**
	 * Called from getSession only when an external cache is set. Each failure is reported to the
	 * cache's onError and turns into null, so callers see a plain miss.
	 */
	private SSLSession loadSession(byte[] id) {
		byte[] encoded = null;
		try {
			encoded = externalCache.getSession(id);
		} catch (Exception ex) {
			reportError(externalCache, id, ex, "Unable to get session from the external cache.", ErrorType.EXTERNAL_CACHE_ERROR);
			return null;
		}

		if (encoded == null) {
			return null;
		}

		SessionImpl s = null;
		try {
			s = SessionCodec.decodeSession(encoded, provider);
			s.setSessionContext(this);
		} catch (SessionCodec.UnsupportedVersionException uve) {
			String msg = "Unsupported session data version: " + uve.version;
			reportError(externalCache, id, uve, msg,  ErrorType.DER_UNSUPPORTED_VERSION);
			return null;
		} catch (Exception ex) {
			reportError(externalCache, id, ex, "Unable to convert der encoded data to session object.", ErrorType.DER_DECODING_ERROR);
			return null;
		}

		// addSession stores contextId through setMasterSecret before encoding, so a mismatch here
		// means the entry was written under another context id.
		if (!Arrays.equals(s.getMasterSecret(), contextId)) {
			reportError(externalCache, id, null, "Client tried to resume a session which belongs to a different context id.", ErrorType.INVALID_CONTEXT_ID);
			return null;
		}

		return s;
	}

	// get a Session by its address
	// NOTE: this is not part of the SSLSessionContext interface
	public SessionImpl getSessionByAddress(String host, int port) {
		SessionImpl s;
		synchronized (this) {
			if (externalCache != null) {
				throw new UnsupportedOperationException("Get session by address is not supported when using external cache");
			}

			// Unlike getSession, an expired session here is only hidden, not invalidated.
			// isExpired also treats a null lookup as expired.
			if ((host == null) || (port < 0)) {
				s = null;
			} else {
				s = sessionsByAddress.get(addressKey(host, port));
			}
			if (isExpired(s, timeoutMillis)) {
				s = null;
			}
		}
		return s;
	}

	/**
	 * Reduces the in-memory cache to at most sz sessions. A negative sz, or one not below the
	 * current size, does nothing.
	 */
	private void evictToSize(int sz) {
		if (externalCache != null) {
			return;
		}
		SSLSession[] sessions;
		int size = sessionsById.size();

		if (sz >= 0 && sz < size) {
			sessions = new ArrayList<SSLSession>(sessionsById.values())
			    .toArray(new SessionImpl[sessionsById.size()]);

			if (Debug.isSessionCache()) {
				Debug.println("Exceeded cache limit of: " + cacheSize);
			}

			/*
			 * First remove sessions that have expired, then evict least
			 * recently used sessions.
			 */
			Arrays.sort(sessions);
			if (Debug.isSessionCache()) {
				Debug.println("removing expired sessions..");
			}
			// The first pass invalidates every expired session, whatever sz is.
			for (int i = 0; i < sessions.length; i++) {
				SSLSession s = sessions[i];
				if ((s != null) && isExpired(s, timeoutMillis)) {
					sessions[i].invalidate();
				}
			}

			// The array is rebuilt and re-sorted from the map because the first pass may have
			// removed entries. The order comes from SessionImpl's natural ordering.
			sessions = new ArrayList<SSLSession>(sessionsById.values())
			    .toArray(new SessionImpl[sessionsById.size()]);
			Arrays.sort(sessions);
			size = sessionsById.size();
			if (Debug.isSessionCache()) {
				Debug.println("removing sessions objs that have not been used recently..");
			}
			// Everything from index sz onward in sorted order is invalidated. For example, with sz
			// 2 and 5 sessions left, indexes 2, 3 and 4 go.
			for (int i = sz; i < size; i++) {
				sessions[i].invalidate();
			}

			assert sessionsById.size() <= sz;
		}
	}

	public synchronized void setTimeoutMillis(long ms) {
		if (externalCache != null) {
			return;
		}

		timeoutMillis = ms;
	}

	/**
	 * A lifetime of 0 invalidates every session, whereas isExpired alone treats a 0 timeout as
	 * never expiring. Otherwise only sessions older than lifetime ms go.
	 */
	public synchronized void purge(long lifetime) {
		if (externalCache != null) {
			return;
		}

		if (Debug.isSessionCache()) {
			Debug.println("Purging cache");
		}

		SSLSession[] sessions = new ArrayList<SSLSession>(sessionsById.values())
		    .toArray(new SessionImpl[sessionsById.size()]);
		for (int i = 0; i < sessions.length; i++) {
			SSLSession s = sessions[i];
			if ((s != null) && ((lifetime == 0) || isExpired(s, lifetime))) {
				sessions[i].invalidate();
			}
		}

	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	/**
	 * Builds one message with the exception class and message appended. It sends that message to
	 * the cache's onError when a cache is given, and also prints it when session-cache debugging
	 * is on.
	 */
	private static void reportError(SSLSessionCache cache, byte[] id, Exception ex, String msg, ErrorType et) {
		StringBuffer sb = new StringBuffer(msg);
		if (ex != null) {
			sb.append(" Exception : ");
			sb.append(ex.getClass().getName());
			if (ex.getMessage() != null) {
				sb.append(", ");
				sb.append(ex.getMessage());
			}
		}

		if (cache != null) {
			cache.onError(id, et, sb.toString());
		}

		if (Debug.isSessionCache()) {
			Debug.println(sb.toString(), id, true);
		}
	}

	public synchronized void addSession(SessionImpl ss) {
		if (!enabled) {
			return;
		}

		if (ss == null) {
			return;
		}
		// The context is attached even when the session is then sent to the external cache.
		ss.setSessionContext(this);

		if (externalCache != null) {
			if (Debug.isSessionCache()) {
				Debug.println("adding session to external session cache, " + ss.toString());
			}
			// Overwrites the session's master-secret slot with contextId so loadSession can match
			// it. Encoding or storage errors are reported, not thrown.
			ss.setMasterSecret(contextId);
			try {
				byte[] der = SessionCodec.encodeSession(ss);
				externalCache.putSession(ss.getId(), der);
			} catch (Exception ex) {
				reportError(externalCache, ss.getId(), ex, "Unable to store session to the external cache.", ErrorType.EXTERNAL_CACHE_ERROR);
			}
			return;
		}

		// if the cache is full, evict sessions to make room for the new one
		if (cacheSize != 0) {
			int size = sessionsById.size();
			// With cacheSize 3 and 3 stored sessions, evictToSize(2) makes room, so the put below
			// brings the count back to 3.
			if (size >= this.cacheSize) {
				evictToSize(this.cacheSize - 1);
			}
		}

		if (Debug.isSessionCache()) {
			Debug.println("adding session to session cache, " + ss.toString());
		}

		sessionsById.put(new ByteArray(ss.getId()), ss);
		if (ss.getPeerHost() != null && ss.getPeerPort() >= 0) {
			sessionsByAddress.put(addressKey(ss.getPeerHost(), ss.getPeerPort()), ss);
		}

	}

	/**
	 * The flag is stored even with an external cache, but only the in-memory cache is emptied,
	 * through evictToSize(0), when disabling.
	 */
	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (externalCache != null) {
			return;
		}

		if (!enabled) {
			evictToSize(0);
		}
	}

	// NOTE:  this is not part of the external SSLSessionContext interface
	public synchronized void removeSession(byte[] id) {
		SSLSessionCache cache = externalCache;
		if (cache != null) {
			try {
				cache.removeSession(id);
			} catch (Exception ex) {
				reportError(externalCache, id, ex, "Unable to remove session from the external cache.", ErrorType.EXTERNAL_CACHE_ERROR);
			}
			return;
		}

		// Removes the session from both the id map and the address map.
		SSLSession s = sessionsById.get(new ByteArray(id));
		if (s != null) {
			sessionsById.remove(new ByteArray(id));
			sessionsByAddress.remove(addressKey(s.getPeerHost(), ((SessionImpl) s).getPeerPort()));
		}

	}

	// Set external cache and context id
	public synchronized void setExternalCache(byte[] contextId, SSLSessionCache externalCache) {
		// A non-null cache switches getSession and addSession to it. The in-memory maps keep
		// whatever they held but are no longer read by getSession.
		this.externalCache = externalCache;
		this.contextId = contextId;
	}

	// Is session expired?
	static boolean isExpired(SSLSession s, long timeout) {
		// A null session counts as expired and a zero timeout means never. For example, a session
		// created at 1000 with timeout 500 is expired once the clock reaches 1500.
		return (s == null) || ((timeout != ZERO_TIMEOUT)
		        && (s.getCreationTime() + timeout) <= System.currentTimeMillis());
	}

	// Read default cache size
	static int readDefaultCacheSize() {
		final String PROPERTY_NAME = "javax.net.ssl.sessionCacheSize";
		// An unparsable value becomes 0 and a negative one is ignored, and both leave the default
		// of 0.
		String defaultCacheSize = System.getProperty(PROPERTY_NAME);
		int size = DEFAULT_CACHE_SIZE;
		if (defaultCacheSize != null) {
			int cs;
			try {
				cs = Integer.parseInt(defaultCacheSize);
			} catch (Exception e) {
				cs = 0;
			}
			if (cs >= 0) {
				size = cs;
			}

		}
		return size;
	}

	////////////////////////////////
	// SSLSessionContext methods  //
	////////////////////////////////

	public synchronized Enumeration getIds() {
		if (externalCache != null) {
			throw new UnsupportedOperationException("Get session id list is not supported when using external cache");
		}

		// Ids are collected into a Vector, so the returned enumeration does not iterate the map's
		// key set after the lock is released.
		Vector<byte[]> result = new Vector<byte[]>();
		for (ByteArray id : sessionsById.keySet()) {
			result.add(id.getBytes());
		}
		return result.elements();
	}

	public synchronized SSLSession getSession(byte[] id) {
		// Null or empty ids are a miss before either cache is consulted.
		if (id == null || id.length == 0) {
			return null;
		}

		if (externalCache != null) {
			return loadSession(id);
		}

		SessionImpl ret = sessionsById.get(new ByteArray(id));

		// An expired hit is invalidated on lookup as well as hidden from the caller.
		if (ret != null && isExpired(ret, timeoutMillis)) {
			ret.invalidate();
			ret = null;
		}

		return ret;
	}

	public synchronized int getSessionCacheSize() {
		if (externalCache != null) {
			throw new UnsupportedOperationException("Get session cache size is not supported when using external cache.");
		}

		// In unbounded mode the current number of sessions is reported instead of the configured
		// limit.
		if (ConfigFlags.isUnboundedCache()) {
			return sessionsById.size();
		} else {
			return cacheSize;
		}
	}

	public synchronized int getSessionTimeout() {
		return (int) (timeoutMillis / SessionContextImpl.MILLIS_PER_SECOND);
	}

	/**
	 * Shrinking to a non-zero size evicts immediately. Setting 0 removes the limit and evicts
	 * nothing.
	 */
	public synchronized void setSessionCacheSize(int size) throws IllegalArgumentException {
		if (externalCache != null) {
			return;
		}

		if (size < 0) {
			throw new IllegalArgumentException("Cache Size cannot be negative");
		}

		cacheSize = size;

		if (size != 0) {
			int sessionCacheSize = sessionsById.size();
			if (sessionCacheSize > cacheSize) {
				evictToSize(cacheSize);
			}
		}
	}

	public synchronized void setSessionTimeout(int timeoutSeconds) throws IllegalArgumentException {
		if (externalCache != null) {
			return;
		}

		if (timeoutSeconds < 0) {
			throw new IllegalArgumentException("Session timeout cannot be negative");
		}

		// The int is widened to long by the multiplication, so large second counts do not overflow
		// int.
		timeoutMillis = timeoutSeconds * MILLIS_PER_SECOND;
	}
}
