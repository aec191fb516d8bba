package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.SuiteBMode;
import com.rsa.ssl.CipherSuite;
import com.rsa.ssl.CipherSuiteLists;
import com.rsa.ssl.SSLException;
import com.rsa.ssl.SSLParams;
import com.rsa.ssl.SSLSession;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSessionContext;

/**
 * Internal class for manipulating the session context.
 *
 */
public final class SessionCache {

    // Session timeout method values
    private static final int DISABLED_TIMEOUT = 0;
    /**
     * Callers pass -1 for no time limit and 0 to turn caching off. DISABLED_TIMEOUT has the same
     * value but is what the store is given to mean "no expiry", so the two zeros are not
     * interchangeable.
     */
    private static final int UNLIMITED_TIMEOUT = -1;
    private static final int ZERO_TIMEOUT = 0;
    /**
     * 2 * 60 * 1000 = 120000 ms. This applies until setTimeout is called.
     */
    private static final long DEFAULT_TIMEOUT = 2 * 60 * 1000; // 2 minutes

    // Mapping between JSSE Suite B mode values and JSSL equivalents
    private static final Map<SuiteBMode.ConnectionStatus, com.rsa.ssl.SuiteBMode.ConnectionStatus> SUITEB_STATUS_MAP = new HashMap<>();

    /**
     * Sessions are stored and looked up by textual IP address, so both host lookups and cached
     * sessions go through this conversion. An unknown host becomes an SSLException carrying the
     * same message.
     */
    private static String resolveAddress(String host) throws SSLException {
        String address;
        InetAddress add;
        try {
            add = InetAddress.getByName(host);
            // retrieve the IP address of the host
            address = add.getHostAddress();
        } catch (UnknownHostException ue) {
            throw new SSLException(ue.getMessage());
        }
        return address;
    }

    static {
        // Every JSSE Suite B status maps to the JSSL status of the same name. A status missing
        // here gives a null status in toSslSession.
        SUITEB_STATUS_MAP.put(SuiteBMode.ConnectionStatus.NOT_SUITEB, com.rsa.ssl.SuiteBMode.ConnectionStatus.NOT_SUITEB);
        SUITEB_STATUS_MAP.put(SuiteBMode.ConnectionStatus.SUITEB_128, com.rsa.ssl.SuiteBMode.ConnectionStatus.SUITEB_128);
        SUITEB_STATUS_MAP.put(SuiteBMode.ConnectionStatus.SUITEB_128_TRANSITIONAL, com.rsa.ssl.SuiteBMode.ConnectionStatus.SUITEB_128_TRANSITIONAL);
        SUITEB_STATUS_MAP.put(SuiteBMode.ConnectionStatus.SUITEB_192, com.rsa.ssl.SuiteBMode.ConnectionStatus.SUITEB_192);
        SUITEB_STATUS_MAP.put(SuiteBMode.ConnectionStatus.SUITEB_192_TRANSITIONAL, com.rsa.ssl.SuiteBMode.ConnectionStatus.SUITEB_192_TRANSITIONAL);
    }

    // Actual session store, set during initialization
    private SessionContextImpl sessionStore;

    // Pending session storage until the session context has been initialized
    private SessionContextImpl pendingStore = new SessionContextImpl();

    // Timeout for session store
    private long timeout = DEFAULT_TIMEOUT;

    // Do we start SSL as a client or a server?
    private boolean serverMode;

    // SSL Parameters
    private SSLParams sslParams;

    // Certificate Factory
    private CertificateFactory certificateFactory;

    /* Get the current session timeout */
    public synchronized long getTimeout() {
        return timeout;
    }

    // Create JSSE Session from stored session
    public static SSLSession toSslSession(
            SessionImpl cachedSession,
            boolean serverMode,
            SSLParams sslParams) {

        // Rebuilds a JSSL session from a cached JSSE session. Which certificate chain counts as
        // server or client depends on serverMode: in server mode the local chain is the server
        // chain, and in client mode it is the client chain.
        byte[] sessionId = cachedSession.getId();
        String host = cachedSession.getPeerHost();
        int port = cachedSession.getPeerPort();
        long creation = cachedSession.getCreationTime();
        // Throws RuntimeException for any protocol name other than SSLv3, TLSv1, TLSv1.1 or
        // TLSv1.2.
        int version = ProtocolVersionConfig.versionFromName(cachedSession.getProtocol());
        byte[] sessionState = cachedSession.getSessionBytes();

        // Look up the cipher suite by its JSSE name
        CipherSuite cipherSuite = CipherSuiteLists.getCipherSuite(cachedSession.getCipherSuite());

        com.rsa.certj.cert.X509Certificate[] serverCertChain = null;
        com.rsa.certj.cert.X509Certificate[] clientCertChain = null;

        try {
            if (serverMode) {
                serverCertChain = CertificateConverter.toCertjCertificates((X509Certificate[]) cachedSession.getLocalCertificates());
                X509Certificate[] certs = null;
                // An unverified peer leaves certs null, and toCertjCertificates turns that into a
                // null chain.
                try {
                    certs = (X509Certificate[]) cachedSession.getPeerCertificates();
                } catch (SSLPeerUnverifiedException spue) {
                    // no peer certs for this session
                }
                clientCertChain = CertificateConverter.toCertjCertificates(certs);
            } else {
                X509Certificate[] certs = null;
                try {
                    certs = (X509Certificate[]) cachedSession.getPeerCertificates();
                } catch (SSLPeerUnverifiedException spue) {
                    // no peer certs for this session
                }
                serverCertChain = CertificateConverter.toCertjCertificates(certs);
                clientCertChain = CertificateConverter.toCertjCertificates((X509Certificate[]) cachedSession.getLocalCertificates());
            }
        } catch (CertificateException ce) {
            // The method declares no checked exceptions, so a conversion failure is rethrown
            // unchecked.
            throw new RuntimeException(ce);
        }

        // This is null when the cached status has no entry in SUITEB_STATUS_MAP.
        com.rsa.ssl.SuiteBMode.ConnectionStatus status = SUITEB_STATUS_MAP.get(cachedSession.getConnectionStatus());

        SSLSession sslSession =
                new SSLSession(sessionId, host, port, creation, sessionState,
                        cipherSuite, clientCertChain, serverCertChain, 
                        sslParams, version, status);
        return sslSession;
    }
    
    // Enable or disable session cache method based on a provided timeout
    private synchronized void applyCacheLimit(long timeout) {
        // Requires sessionStore to be set; callers only invoke this after initialize has assigned
        // it. 0 disables the cache, -1 keeps it enabled with no expiry, and any other value is
        // passed to the store as the timeout in milliseconds.
        if (timeout == ZERO_TIMEOUT) {
            this.sessionStore.setEnabled(false);
        } else if (timeout == UNLIMITED_TIMEOUT) {
            // An unlimited timeout is expressed as zero in the store
            this.sessionStore.setEnabled(true);
            this.sessionStore.setTimeoutMillis(DISABLED_TIMEOUT);
        } else {
            this.sessionStore.setEnabled(true);
            this.sessionStore.setTimeoutMillis(timeout);
        }
    }

    /* Get JSSE session by ID, may return null */
    public synchronized SSLSession getSessionById(byte[] sessionId) {
        // A null ID yields null, not an exception.
        if (sessionId == null) {
            return null;
        }

        javax.net.ssl.SSLSession jsseSession;
        // Until initialize runs, sessions live in pendingStore. Afterwards pendingStore is null
        // and only sessionStore is used.
        if (this.sessionStore == null) {
            if (this.pendingStore == null) {
                return null;
            }

            jsseSession = this.pendingStore.getSession(sessionId);
        } else {
            // Make sure we have have up to date session timeout value
            this.updateTimeout(timeout);

            jsseSession = this.sessionStore.getSession(sessionId);
        }

        SessionImpl cachedSession = (SessionImpl) jsseSession;
        if (cachedSession == null) {
            return null;
        }

        // serverMode and sslParams are set by initialize. Before that they are false and null.
        return toSslSession(cachedSession, serverMode, sslParams);
    }

    /* Get JSSE session by host, may return null */
    public SSLSession getSessionByHost(String host) throws SSLException {
        // A null host is an error here, unlike a null ID in getSessionById. This method is not
        // synchronized, so the name lookup runs without holding the cache lock.
        if (host == null) {
            throw new SSLException("Host name parameter was null");
        }

        String address = resolveAddress(host);
        return getSessionByAddress(address);
    }

    /* Get JSSE session by address, may return null */
    public synchronized SSLSession getSessionByAddress(String address) throws SSLException {
        if (address == null) {
            throw new SSLException("Address parameter was null");
        }

        SessionContextImpl store = this.sessionStore;

        if (store == null) {
            store = this.pendingStore;
            if (store == null) {
                return null;
            }
            
        } else {
            // Make sure we have up to date session timeout value
            this.updateTimeout(timeout);
        }

        // The port is fixed at 443, so sessions cached under any other port are not found by
        // address.
        SessionImpl cachedSession = store.getSessionByAddress(address, 443);

        if (cachedSession == null) {
            return null;
        }

        return toSslSession(cachedSession, serverMode, sslParams);
    }

    /* Get the IDs of the stored sessions */
    public synchronized Enumeration getSessionIds() {
        // Before initialize, pendingStore is non-null because the field is initialized at
        // construction, so this branch has a store to read.
        if (this.sessionStore == null) {
            return this.pendingStore.getIds();
        }

        // Make sure we have up to date session timeout value
        this.updateTimeout(timeout);

        return this.sessionStore.getIds();
    }

    // Build cached session from JSSE SSL Session
    public static SessionImpl toCachedSession(
            SSLSession sslSession,
            boolean serverMode,
            CertificateFactory certificateFactory) throws SSLException {
        
        // The peer host is resolved to an IP address so that getSessionByAddress can find the
        // session later. An unresolvable host throws SSLException.
        int version1 = sslSession.getVersion();
        byte[] id = sslSession.getID();
        String peerHost = SessionCache.resolveAddress(sslSession.getHost());
        byte[] masterSecret = sslSession.getMasterSecret();
        int peerPort = sslSession.getPort();
        com.rsa.ssl.CipherSuite negotiatedCipherSuite = sslSession.getNegotiatedCipherSuite();

        CipherSuiteInfo cipherSuite = null;
        // With no negotiated suite, the cached session is created with a null cipher suite.
        if (negotiatedCipherSuite != null) {
            cipherSuite = CipherSuiteInfo.forName(negotiatedCipherSuite.getJsseCipherSuiteName(0));
        }

        com.rsa.certj.cert.X509Certificate[] serverCertChain2 = sslSession.getServerCertChain();
        com.rsa.certj.cert.X509Certificate[] clientCertChain2 = sslSession.getClientCertChain();

        X509Certificate[] peerCertificates = null;
        X509Certificate[] localCertificates = null;

        // Roles mirror toSslSession: in server mode the client chain is the peer's and the server
        // chain is local, and the reverse in client mode.
        if (serverMode) {
            // Each Cert-J chain is DER-encoded and then re-parsed with the JCA factory. A null
            // chain leaves that side unset on the cached session.
            peerCertificates = clientCertChain2 != null ? CertificateConverter.parseJavaCertificates(CertificateConverter.toDerEncodings(clientCertChain2), certificateFactory) : null;
            localCertificates = serverCertChain2 != null ? CertificateConverter.parseJavaCertificates(CertificateConverter.toDerEncodings(serverCertChain2), certificateFactory) : null;
        } else {
            localCertificates = clientCertChain2 != null ? CertificateConverter.parseJavaCertificates(CertificateConverter.toDerEncodings(clientCertChain2), certificateFactory) : null;
            peerCertificates = serverCertChain2 != null ? CertificateConverter.parseJavaCertificates(CertificateConverter.toDerEncodings(serverCertChain2), certificateFactory) : null;
        }

        SessionImpl result =
                SessionImpl.createWithId(version1, cipherSuite, id, peerHost, peerPort);
        result.setMasterSecret(masterSecret);
        result.setCreationTime(sslSession.getTime());
        if (peerCertificates != null) {
            result.setPeerCertificates(peerCertificates);
        }
        if (localCertificates != null) {
            result.setLocalCertificates(localCertificates);
        }

        return result;
    }

    /* Apply the given timeout to the active session store */
    public synchronized void updateTimeout(long timeout) {
        // Negative values are ignored, so an unlimited (-1) timeout never purges anything.
        if (timeout < 0) {
            // Negative values are ignored
            return;
        }

        // The purge applies to whichever store is active at the time.
        if (this.sessionStore == null) {
            if (this.pendingStore != null) {
                this.pendingStore.purge(timeout);
            }
            
        } else {
            this.sessionStore.purge(timeout);
        }
    }

    /* Set the session timeout, applying it to the session context if one is present */
    public synchronized void setTimeout(long timeout) {
        // The value is kept even before initialize, which applies it through applyCacheLimit.
        this.timeout = timeout;

        // Apply the new session timeout
        if (this.sessionStore != null) {
            applyCacheLimit(timeout);
        }
    }

    // Attach the session context that holds the actual session store and
    // move any pending sessions into it.
    synchronized void initialize(SSLParams sslParams,
            JsafeJCE jsafeJCE,
            SSLSessionContext sslSessionContext,
            boolean serverMode) {

        // The context must be a SessionContextImpl, otherwise this throws ClassCastException.
        this.sessionStore = (SessionContextImpl) sslSessionContext;

        // Apply the session cache timeout value
        this.applyCacheLimit(this.timeout);

        this.sslParams = sslParams;
        this.serverMode = serverMode;

        try {
            // The factory comes from the given provider. Failure is rethrown unchecked.
            certificateFactory = CertificateFactory.getInstance("X.509", jsafeJCE);
        } catch (CertificateException ce) {
            throw new RuntimeException(ce);
        }

        // Move any store pending sessions to session context's store
        if (this.pendingStore != null) {
            // After the copy, pendingStore is set to null, so every later call uses sessionStore
            // only.
            byte[] id;
            Enumeration sessionIds = this.pendingStore.getIds();
            while (sessionIds.hasMoreElements()) {
                id = (byte[]) sessionIds.nextElement();
                this.sessionStore.addSession((SessionImpl) this.pendingStore.getSession(id));
            }

            this.pendingStore = null;
        }
    }

    /* Store a new Session */
    public synchronized void putSession(SSLSession chain) throws SSLException {
        // A null session is rejected with an exception, not ignored.
        if (chain == null) {
            throw new SSLException("Session to be cached is null");
        }

        // Conversion happens before a store is chosen, so a failed conversion caches nothing.
        SessionImpl cachedSession = toCachedSession(chain, this.serverMode, this.certificateFactory);

        SessionContextImpl store = this.sessionStore;
        // pendingStore is recreated only while no session store has been attached.
        if (store == null) {
            if (this.pendingStore == null) {
                this.pendingStore = new SessionContextImpl();
            }
            
            store = this.pendingStore;
        }

        store.addSession(cachedSession);
    }

    /* Delete an existing Session from JSSE cache */
    public synchronized void removeSession(byte[] sessionID) {
        // A null ID is ignored.
        if (sessionID == null) {
            return;
        }

        SessionContextImpl store = this.sessionStore;
        if (store == null) {
            if (this.pendingStore != null) {
                // The session is invalidated before removal, so anyone still holding the session
                // object sees it as invalid.
                if (this.pendingStore.getSession(sessionID) != null) {
                    this.pendingStore.getSession(sessionID).invalidate();
                }

                this.pendingStore.removeSession(sessionID);
            }

        } else {
            if (this.sessionStore.getSession(sessionID) != null) {
                this.sessionStore.getSession(sessionID).invalidate();
            }

            this.sessionStore.removeSession(sessionID);
        }
    }

}
