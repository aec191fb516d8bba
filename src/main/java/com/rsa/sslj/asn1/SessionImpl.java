/*
 * Holds the negotiated state of one SSL session behind the standard SSLSession interface:
 * protocol, cipher suite, session id, peer and local certificate chains, master secret, extension
 * attributes and application values. A session is built by create, which draws a random 32-byte
 * id, or by createWithId, and setters then fill it in. Once attached to a SessionContextImpl,
 * isValid checks the session against that context's cache and timeout. invalidate detaches the
 * session, wipes its serialized bytes and removes it from the cache. Sessions sort with the most
 * recently used first.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.SuiteBMode;
import com.rsa.jsse.engine.util.Debug;

import java.security.Principal;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionBindingEvent;
import javax.net.ssl.SSLSessionBindingListener;
import javax.net.ssl.SSLSessionContext;
import javax.security.cert.CertificateException;

public final class SessionImpl implements Comparable<Object>, SSLSession {
   /**
    * Only the first setPeerCertificates call sets this; null means the peer sent no certificates,
    * which the peer getters below report as an SSLPeerUnverifiedException, or as a null chain for
    * PSK suites.
    */
   X509Certificate[] peerCertificates;
   ProtocolVersion protocol;
   CipherSuiteInfo cipherSuite;
   private byte[] sessionId;
   private String peerHost;
   private int peerPort;
   private long creationTime;
   private long lastAccessedTime;
   /**
    * Application values from putValue; a synchronized map, because the value methods are not
    * synchronized themselves.
    */
   private Map<String, Object> values;
   /**
    * Extension attributes keyed by type; a plain HashMap guarded only by the synchronized
    * getAttribute and setAttribute.
    */
   private Map<ExtensionType, Extension> attributes;
   private X509Certificate[] localCertificates;
   /**
    * Serialized form of the session; invalidate wipes it and drops the reference.
    */
   private byte[] sessionBytes;
   private boolean invalidated;
   /**
    * Record buffer size in bytes; the application and packet buffer sizes are derived from it.
    */
   private int bufferSize = 16384;
   private byte[] masterSecret;
   private SessionContextImpl sessionContext;
   private static final String peerNotAuthenticatedMessage = "Peer not authenticated";
   private SuiteBMode.ConnectionStatus connectionStatus;
   /**
    * Returned by the socket when a handshake fails; its empty id makes isValid false for it in
    * every case.
    */
   public static final SessionImpl NULL_SESSION = createWithId(ProtocolVersion.SSL_V3.getCode(), CipherSuiteInfo.NULL_SUITE, new byte[0], (String)null, -1);
   /**
    * Fixed at true, so each assertion-style check below is skipped and the code after it always
    * runs.
    */
   private static final boolean assertionsDisabled = true;

   /**
    * With the checks off, a null random fails with NullPointerException at nextBytes.
    */
   public static SessionImpl create(int protocolCode, CipherSuiteInfo suite, SecureRandom random, String host, int port) {
      if (!assertionsDisabled && random == null) {
         throw new AssertionError();
      } else {
         byte[] id = new byte[32];
         random.nextBytes(id);
         return new SessionImpl(protocolCode, suite, id, host, port);
      }
   }

   public CipherSuiteInfo getSuite() {
      return this.cipherSuite;
   }

   /**
    * The constructor copies id, so later changes to the caller's array do not reach the session.
    */
   public static SessionImpl createWithId(int protocolCode, CipherSuiteInfo suite, byte[] id, String host, int port) {
      return new SessionImpl(protocolCode, suite, id, host, port);
   }

   public synchronized void setLastAccessedTime(long time) {
      this.lastAccessedTime = time;
   }

   public synchronized Extension getAttribute(ExtensionType type) {
      return this.attributes.get(type);
   }

   /**
    * Stores the caller's array itself, and getMasterSecret returns that same array, so both sides
    * share one buffer.
    */
   public synchronized void setMasterSecret(byte[] secret) {
      this.masterSecret = secret;
   }

   void setBufferSize(int size) {
      this.bufferSize = size;
   }

   /**
    * Only the first call takes effect and stores a copy; later calls are ignored, and a null
    * argument on that first call throws NullPointerException.
    */
   public void setPeerCertificates(X509Certificate[] certificates) {
      if (this.peerCertificates == null) {
         this.peerCertificates = certificates.clone();
      }

   }

   public void setCreationTime(long time) {
      this.creationTime = time;
   }

   public void setConnectionStatus(SuiteBMode.ConnectionStatus status) {
      this.connectionStatus = status;
   }

   /**
    * An existing context is kept, but invalidate clears the field, so a new context can be set
    * after invalidation.
    */
   public synchronized void setSessionContext(SessionContextImpl context) {
      if (this.sessionContext == null) {
         this.sessionContext = context;
      }

   }

   public synchronized void setAttribute(ExtensionType type, Extension extension) {
      this.attributes.put(type, extension);
   }

   public void setSessionBytes(byte[] bytes) {
      this.sessionBytes = bytes;
   }

   public void setLocalCertificates(X509Certificate[] certificates) {
      this.localCertificates = certificates;
   }

   public byte[] getSessionBytes() {
      return this.sessionBytes;
   }

   /**
    * lastAccessedTime is left at 0, which getLastAccessedTime reads as never accessed.
    */
   private SessionImpl(int protocolCode, CipherSuiteInfo suite, byte[] id, String host, int port) {
      this.connectionStatus = SuiteBMode.ConnectionStatus.NOT_SUITEB;
      this.protocol = ProtocolVersion.fromCode(protocolCode);
      if (!assertionsDisabled && this.protocol == null) {
         throw new AssertionError();
      } else {
         this.creationTime = System.currentTimeMillis();
         this.cipherSuite = suite;
         if (!assertionsDisabled && id == null) {
            throw new AssertionError();
         } else {
            this.sessionId = id.clone();
            this.peerHost = host;
            this.peerPort = port;
            this.values = Collections.synchronizedMap(new HashMap());
            this.attributes = new HashMap();
            if (Debug.isSession()) {
               Debug.println("*** Session created: \n" + this.toString());
            }

         }
      }
   }

   public ProtocolVersion getProtocolVersion() {
      return this.protocol;
   }

   /**
    * Newest first: if this session was last used at 2000 and the other at 1000, the result is -1
    * and a sort puts this one ahead. A non-SessionImpl argument throws ClassCastException.
    */
   public synchronized int compareTo(Object other) {
      SessionImpl session = (SessionImpl)other;
      return this.getLastAccessedTime() > session.getLastAccessedTime()?-1:(this.getLastAccessedTime() < session.getLastAccessedTime()?1:0);
   }

   int getBufferSize() {
      return this.bufferSize;
   }

   public SuiteBMode.ConnectionStatus getConnectionStatus() {
      return this.connectionStatus;
   }

   public synchronized byte[] getMasterSecret() {
      return this.masterSecret;
   }

   /**
    * With the default size of 16384 this gives 16704.
    */
   public int getApplicationBufferSize() {
      return this.bufferSize + 320;
   }

   public String getCipherSuite() {
      return this.cipherSuite.getName();
   }

   public long getCreationTime() {
      return this.creationTime;
   }

   public byte[] getId() {
      return this.sessionId.clone();
   }

   public synchronized long getLastAccessedTime() {
      // Zero means setLastAccessedTime was never called, so the creation time is used instead.
      return this.lastAccessedTime == 0L?this.creationTime:this.lastAccessedTime;
   }

   public Certificate[] getLocalCertificates() {
      return this.localCertificates;
   }

   /**
    * Uses the subject of the first local certificate, or null when none were set.
    */
   public Principal getLocalPrincipal() {
      return this.localCertificates == null?null:this.localCertificates[0].getSubjectX500Principal();
   }

   /**
    * With the default size of 16384 this gives 16709.
    */
   public int getPacketBufferSize() {
      return this.bufferSize + 325;
   }

   /**
    * Rebuilds each certificate as the legacy javax.security.cert type by parsing its encoding
    * again. With no peer certificates, a PSK key exchange returns null and every other exchange
    * throws.
    */
   public javax.security.cert.X509Certificate[] getPeerCertificateChain() throws SSLPeerUnverifiedException {
      if (this.peerCertificates == null) {
         if (this.cipherSuite.getKeyExchange().getKeyExchange() != KeyExchangeAlgorithm.KeyExchange.PSK_KEY) {
            throw new SSLPeerUnverifiedException("Peer not authenticated");
         } else {
            return null;
         }
      } else {
         javax.security.cert.X509Certificate[] chain = new javax.security.cert.X509Certificate[this.peerCertificates.length];

         for(int index = 0; index < this.peerCertificates.length; ++index) {
            try {
               chain[index] = javax.security.cert.X509Certificate.getInstance(this.peerCertificates[index].getEncoded());
            } catch (CertificateException e) {
               // Either kind of failure aborts the whole chain, and the cause's message is
               // appended straight after the fixed text.
               throw new SSLPeerUnverifiedException("Peer not authenticated" + e.getMessage());
            } catch (CertificateEncodingException e) {
               throw new SSLPeerUnverifiedException("Peer not authenticated" + e.getMessage());
            }
         }

         return chain;
      }
   }

   public Certificate[] getPeerCertificates() throws SSLPeerUnverifiedException {
      if (this.peerCertificates == null) {
         throw new SSLPeerUnverifiedException("Peer not authenticated");
      } else {
         // Returns a copy of the array, so callers cannot replace entries in the session's chain.
         return (Certificate[])this.peerCertificates.clone();
      }
   }

   public String getPeerHost() {
      return this.peerHost;
   }

   public int getPeerPort() {
      return this.peerPort;
   }

   public Principal getPeerPrincipal() throws SSLPeerUnverifiedException {
      if (this.peerCertificates == null) {
         throw new SSLPeerUnverifiedException("Peer not authenticated");
      } else {
         // Reports the subject of the first certificate in the chain.
         return this.peerCertificates[0].getSubjectX500Principal();
      }
   }

   public String getProtocol() {
      return this.protocol.toString();
   }

   public synchronized SSLSessionContext getSessionContext() {
      return this.sessionContext;
   }

   public Object getValue(String name) {
      if (name == null) {
         throw new IllegalArgumentException("Key is null");
      } else {
         return this.values.get(name);
      }
   }

   public String[] getValueNames() {
      // Copies the keys into a new list first, so the returned array does not change with later
      // puts or removals.
      ArrayList names = new ArrayList(this.values.keySet());
      return (String[])names.toArray(new String[names.size()]);
   }

   /**
    * Inside the lock, the context is detached and the field set to null before removeSession runs,
    * so a second invalidate finds no context and does not remove the session again.
    */
   public void invalidate() {
      SessionContextImpl context = null;
      synchronized(this) {
         this.invalidated = true;
         SensitiveClearer.clearBytes(this.sessionBytes);
         this.sessionBytes = null;
         if (Debug.isSession()) {
            Debug.println("***Session invalidated: \n" + this.toString());
         }

         if (this.sessionContext != null) {
            context = this.sessionContext;
            this.sessionContext = null;
         }
      }

      if (context != null) {
         context.removeSession(this.sessionId);
      }

   }

   public synchronized boolean isValid() {
      // an invalidated or never cached session has no context to look itself up in
      if (this.sessionContext == null) {
         return this.sessionId.length > 0 && !this.invalidated;
      }

      // Looks up its own id in the context. A missing entry, or one older than the timeout
      // (seconds turned into milliseconds, so 300 gives 300000), invalidates this session, and it
      // then reports false.
      SSLSession session = this.sessionContext.getSession(this.sessionId);
      if (session == null || SessionContextImpl.isExpired(session, this.sessionContext.getSessionTimeout() * 1000)) {
         this.invalidate();
      }

      return this.sessionId.length > 0 && !this.invalidated;
   }

   /**
    * The old value gets valueUnbound before the new one gets valueBound, so putting the same
    * listener again under its name unbinds it and then binds it again.
    */
   public void putValue(String name, Object value) {
      if (name != null && value != null) {
         Object previous = this.values.put(name, value);
         if (previous instanceof SSLSessionBindingListener) {
            ((SSLSessionBindingListener)previous).valueUnbound(new SSLSessionBindingEvent(this, name));
         }

         if (value instanceof SSLSessionBindingListener) {
            ((SSLSessionBindingListener)value).valueBound(new SSLSessionBindingEvent(this, name));
         }

      } else {
         throw new IllegalArgumentException("The key and/or value cannot be null");
      }
   }

   public void removeValue(String name) {
      if (name == null) {
         throw new IllegalArgumentException("Key to be removed cannot be null");
      } else {
         // Only a value that was present and implements the listener interface is notified;
         // removing an absent name does nothing.
         Object removed = this.values.remove(name);
         if (removed instanceof SSLSessionBindingListener) {
            ((SSLSessionBindingListener)removed).valueUnbound(new SSLSessionBindingEvent(this, name));
         }

      }
   }

   public String toString() {
      // Shows the id in hex together with the suite name.
      return "[Session ID [" + ByteConversion.toHex(this.sessionId, 0, this.sessionId.length) + "], " + this.getCipherSuite() + "]";
   }
}
