/*
 * Runs the handshake steps that client and server share. processRecord takes each incoming record,
 * reassembles handshake messages that span or share records in a pending buffer, and passes each
 * complete message to processHandshakeMessage. That method checks the message type against
 * handshakeState, feeds the bytes into the running handshake hash and hands the parsed message to
 * a handler or subclass hook, each of which moves handshakeState on. STATE_COMPLETE (100) admits
 * only ChangeCipherSpec, which switches the read cipher to keys from deriveKeyBlock and sets the
 * state to expect Finished. A verified Finished makes the pending session active and caches it;
 * clearSensitiveData and resetState wipe the state between handshakes.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsafe.provider.X942DHParameterSpec;
import com.rsa.jsse.engine.util.Debug;
import com.rsa.jsse.engine.util.HandshakeHash;
import com.rsa.jsse.engine.util.ClearableSecretKey;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class AbstractHandshake implements RecordHandler {
   /**
    * Value of handshakeState once every message before ChangeCipherSpec has been taken;
    * handleChangeCipherSpec rejects a ChangeCipherSpec in any other state.
    */
   protected static final int STATE_COMPLETE = 100;
   /**
    * Running hash over handshake messages; updateHandshakeHash creates it on first use, and
    * processFinished and resetState set it back to null.
    */
   protected HandshakeHash handshakeHash;
   protected boolean certificateRequested;
   protected boolean renegotiating;
   protected DhKeyMaterial dhKeyMaterial;
   protected KeyExchangeAlgorithm.KeyExchange keyExchangeType;
   protected X509Certificate[] localCertificates;
   protected PrivateKey localPrivateKey;
   protected PublicKey localPublicKey;
   protected boolean serverMode;
   protected byte[] masterSecret;
   protected SecretKey clientWriteKey;
   protected SecretKey clientMacKey;
   protected byte[] clientIv;
   protected SecretKey serverWriteKey;
   protected SecretKey serverMacKey;
   protected byte[] serverIv;
   protected boolean sessionReady;
   protected ProtocolVersion protocolVersion;
   protected int clientVersion;
   protected KeyPair keyPair;
   protected CipherSuiteInfo sessionParameters;
   protected SignatureScheme cipherSuite;
   protected SessionImpl pendingSession;
   protected SessionImpl activeSession;
   protected PublicKey peerPublicKey;
   protected ECParameterSpecName ecParameters;
   protected BigInteger dhPrime;
   protected BigInteger dhGenerator;
   protected BigInteger dhSubprime;
   /**
    * Limit on one handshake message, 4-byte header included; processRecord rejects a larger
    * declared length before buffering any of it.
    */
   private static final int MAX_HANDSHAKE_MESSAGE_SIZE = 102400;
   /**
    * Bytes of a handshake message not yet complete, kept in read mode (position at the first
    * unread byte, limit after the last); null when nothing is pending.
    */
   private ByteBuffer pendingBuffer;
   protected boolean finished = false;
   protected String peerHostName;
   protected byte[] encryptedPreMaster;
   protected byte[] clientRandom;
   protected byte[] serverRandom;
   protected KeyExchange keyExchangeMessage;
   protected CertificateVerify certificateVerify;
   /**
    * Both verify-data fields start as empty arrays rather than null and are replaced by the
    * Finished messages sent and received.
    */
   protected byte[] clientVerifyData = new byte[0];
   protected byte[] serverVerifyData = new byte[0];
   protected boolean resumed;
   /**
    * Handshake type expected next, 100 (STATE_COMPLETE) while ChangeCipherSpec is awaited, or 20
    * while Finished is awaited.
    */
   protected int handshakeState;
   protected boolean closed;
   protected boolean clientCertWanted;
   protected boolean clientCertRequired;
   protected List peerCertList;
   protected byte[] clientHandshakeHash;
   protected ServerKeyExchange serverKeyExchange;
   protected ServerHelloDone serverHelloDone;
   protected TruncatedHmacExt sessionTicket;
   protected List trustedAuthorities;
   protected boolean expectingFinished;
   protected ConnectionContext transport;
   protected SSLContextImpl context;
   protected X509Certificate[] peerCertificates;
   protected JsafeJCE jceProvider;
   protected String sessionHost;
   protected int sessionPort;
   protected byte[] sessionId;
   protected boolean certificateValidated = false;
   /**
    * Low 24 bits; applied to the first four header bytes read as an int, it drops the type byte
    * and keeps the 3-byte length.
    */
   private static final int UINT24_MASK = 16777215;
   private static final int HANDSHAKE_HEADER_SIZE = 4;
   /**
    * Smallest capacity used when bufferIncoming first creates the pending buffer.
    */
   private static final int MIN_BUFFER_CAPACITY = 65536;

   /**
    * Zeroes and then drops the key pair, the DH private value and shared secret, the write and MAC
    * keys and the IVs; the encrypted pre-master and master secret are only set to null.
    */
   @Override
   public void clearSensitiveData() {
      if (Debug.isVerbose()) {
         Debug.println("Clearing sensitive handshake data");
      }

      SensitiveClearer.clearKeyPair(this.keyPair);
      this.keyPair = null;
      if (this.dhKeyMaterial != null) {
         SensitiveClearer.clearBytes(this.dhKeyMaterial.getPrivateValue());
         SensitiveClearer.clearBytes(this.dhKeyMaterial.getSharedSecret());
         this.dhKeyMaterial = null;
      }

      this.encryptedPreMaster = null;
      this.masterSecret = null;
      SensitiveClearer.clearKey(this.clientWriteKey);
      this.clientWriteKey = null;
      SensitiveClearer.clearKey(this.serverWriteKey);
      this.serverWriteKey = null;
      SensitiveClearer.clearKey(this.clientMacKey);
      this.clientMacKey = null;
      SensitiveClearer.clearKey(this.serverMacKey);
      this.serverMacKey = null;
      SensitiveClearer.clearBytes(this.clientIv);
      this.clientIv = null;
      SensitiveClearer.clearBytes(this.serverIv);
      this.serverIv = null;
   }

   /**
    * Copies the unread bytes for the debug dump and restores the position, so the caller still
    * parses the message from its start.
    */
   void logReceivedRecord(ByteBuffer record) {
      int pos = record.position();
      int length = record.remaining();
      byte[] buffer = new byte[length];
      record.get(buffer);
      record.position(pos);
      Debug.println("Record received (" + length + ")", buffer, true);
   }

   /**
    * Stays set across resetState, which lets processCertificateMessage detect renegotiation.
    */
   @Override
   public SessionImpl getActiveSession() {
      return this.activeSession;
   }

   public SessionImpl getPendingSession() {
      return this.pendingSession;
   }

   abstract void processServerHello(ServerHello serverHello);

   /**
    * Prepares for a new handshake: clearSensitiveData runs first, then negotiation fields are
    * cleared. activeSession, peerCertificates and the verify data keep their values, so a
    * renegotiated server chain can be compared with the earlier one.
    */
   void resetState() {
      this.clearSensitiveData();
      this.handshakeHash = null;
      this.peerHostName = null;
      this.certificateVerify = null;
      this.protocolVersion = null;
      this.clientVersion = 0;
      this.clientIv = null;
      this.keyExchangeMessage = null;
      this.clientMacKey = null;
      this.clientRandom = null;
      this.clientWriteKey = null;
      this.clientHandshakeHash = null;
      this.dhGenerator = null;
      this.dhPrime = null;
      this.dhSubprime = null;
      this.trustedAuthorities = null;
      this.peerCertList = null;
      this.expectingFinished = false;
      this.keyPair = null;
      this.dhKeyMaterial = null;
      // Only a type 1 message (ClientHello) is accepted next.
      this.handshakeState = 1;
      this.certificateRequested = false;
      this.renegotiating = false;
      this.keyExchangeType = null;
      this.localCertificates = null;
      this.localPrivateKey = null;
      this.localPublicKey = null;
      this.masterSecret = null;
      this.sessionReady = false;
      this.peerPublicKey = null;
      this.encryptedPreMaster = null;
      this.sessionParameters = null;
      this.cipherSuite = null;
      this.serverHelloDone = null;
      this.serverIv = null;
      this.serverKeyExchange = null;
      this.serverMacKey = null;
      this.ecParameters = null;
      this.sessionTicket = null;
      this.serverRandom = null;
      this.serverWriteKey = null;
      this.pendingSession = null;
      this.resumed = false;
   }

   abstract void processClientHello(ClientHello clientHello);

   abstract void awaitClientFinished();

   // Appends data to the pending buffer, compacting or growing it as needed; leaves it ready for reading.
   private void bufferIncoming(ByteBuffer data) {
      // Position where reading resumes after the append; it stays 0 for a new, compacted or grown
      // buffer, because unread data then starts at index 0.
      int startPos = 0;
      if (this.pendingBuffer == null) {
         this.pendingBuffer = ByteBuffer.allocate(Math.max(65536, data.remaining()));
      } else if (data.remaining() <= this.pendingBuffer.capacity() - this.pendingBuffer.remaining()) {
         // Compact when the space after the limit is too small. Example: capacity 65536, position
         // 60000, limit 65000 leaves 5000 unread; 2000 new bytes fit in the 60536 free bytes but
         // not in the 536 after the limit, so unread bytes move to index 0.
         if (data.remaining() > this.pendingBuffer.capacity() - this.pendingBuffer.limit()) {
            this.pendingBuffer.compact();
         } else {
            // Otherwise append in place: remember the read position and write from the old limit
            // up to capacity.
            startPos = this.pendingBuffer.position();
            this.pendingBuffer.position(this.pendingBuffer.limit());
            this.pendingBuffer.limit(this.pendingBuffer.capacity());
         }
      } else {
         int capacity;
         // Doubles until the data fits beside the unread bytes; with capacity 65536, 1000 unread
         // and 70000 incoming, one doubling gives 131072.
         for(capacity = this.pendingBuffer.capacity(); data.remaining() > capacity - this.pendingBuffer.remaining(); capacity *= 2) {
         }

         ByteBuffer newBuffer = ByteBuffer.allocate(capacity);
         // Copies only the unread bytes (position to limit) into the new buffer.
         newBuffer.put(this.pendingBuffer);
         this.pendingBuffer = newBuffer;
      }

      this.pendingBuffer.put(data);
      // Flip by hand: the limit ends the written data and the position returns to startPos,
      // leaving the buffer in read mode.
      this.pendingBuffer.limit(this.pendingBuffer.position());
      this.pendingBuffer.position(startPos);
   }

   abstract void sendClientKeyExchange();

   /**
    * Accepts ChangeCipherSpec only in state 100, then sets state 20 so only Finished (type 20) is
    * accepted next. The client, and a server in a resumed handshake, switch reading to the peer's
    * write key, IV and MAC key; a server in a full handshake calls awaitClientFinished instead.
    * The last argument tells whether a session ticket is present.
    */
   private void handleChangeCipherSpec(ByteBuffer record) {
      if (this.handshakeState != 100) {
         this.throwUnexpectedMessage(20);
      }

      ChangeCipherSpec ccs = new ChangeCipherSpec();
      ccs.takeOutput(record);
      ccs.print(true);
      if (this.serverMode) {
         if (!this.resumed) {
            this.awaitClientFinished();
         } else {
            this.transport.changeReadCipher(this.sessionParameters, this.clientWriteKey, this.clientIv, this.clientMacKey, this.sessionTicket != null);
         }
      } else {
         this.transport.changeReadCipher(this.sessionParameters, this.serverWriteKey, this.serverIv, this.serverMacKey, this.sessionTicket != null);
      }

      this.handshakeState = 20;
   }

   /**
    * Only when packet debugging is on; it rewinds and dumps from 0 to the limit, so it works even
    * after writeRecord has read the buffer, and it leaves the position at the limit.
    */
   private void logSentRecord(ByteBuffer record) {
      if (Debug.isPacket()) {
         record.rewind();
         int length = record.limit();
         byte[] buffer = new byte[length];
         record.get(buffer);
         Debug.println("Record sent (" + length + ")", buffer, true);
      }
   }

   /**
    * Always throws, so callers that carry on after it never run on with an unexpected message.
    */
   protected void throwUnexpectedMessage(int type) {
      throw new HandshakeException("Unexpected message " + type, 10);
   }

   @Override
   public boolean isClosed() {
      return this.closed;
   }

   /**
    * Warning-level alerts 41 and 100, named in the messages, end the handshake; every other alert
    * is ignored here.
    */
   @Override
   public void handleAlert(int level, int alert) {
      if (level == 1 && alert == 41) {
         throw new HandshakeException("Unexpected warning alert NO_CERTIFICATE", 10);
      } else if (level == 1 && alert == 100) {
         throw new HandshakeException("Unexpected warning alert NO_RENEGOTIATION", 10);
      }
   }

   /**
    * Entry point for records: type 20 goes to handleChangeCipherSpec, type 22 is split into
    * handshake messages and any other type is rejected. Each message is handed on as a bounded
    * duplicate, so its handler sees exactly one message. An incomplete tail stays in pendingBuffer
    * until the next record.
    */
   @Override
   public void processRecord(int recordType, ByteBuffer buffer) {
      boolean finishedMessageProcessed = false;
      if (recordType == 20) {
         // A ChangeCipherSpec cannot arrive while part of a handshake message is still buffered.
         if (this.pendingBuffer != null && this.pendingBuffer.hasRemaining()) {
            this.throwUnexpectedMessage(recordType);
         }

         this.handleChangeCipherSpec(buffer);
      } else {
         if (recordType != 22) {
            this.throwUnexpectedMessage(recordType);
         }

         ByteBuffer source;
         // With bytes pending, the new record is appended so that a message split across records
         // is read in one piece; this consumes the record.
         if (this.pendingBuffer != null && this.pendingBuffer.hasRemaining()) {
            this.bufferIncoming(buffer);
            source = this.pendingBuffer;
         } else {
            source = buffer;
         }

         // Each handshake message has a 4-byte header: 1-byte type and 3-byte length.
         while(source.remaining() >= 4) {
            // Reads without moving the position. Example: header bytes 0B 00 01 00 give
            // 0x0B000100, the mask leaves 256 and adding the header gives 260.
            int handshakeLength = source.getInt(source.position()) & 16777215;
            handshakeLength += 4;
            if (handshakeLength > 102400) {
               throw new HandshakeException("Received handshake message is larger than the maximum size", 47);
            }

            // An incomplete message waits for the next record.
            if (source.remaining() < handshakeLength) {
               break;
            }

            // The duplicate shares content: source moves past the message while the duplicate is
            // limited to its end.
            ByteBuffer messageBuffer = source.duplicate();
            int pos = source.position() + handshakeLength;
            source.position(pos);
            messageBuffer.limit(pos);
            if (this.processHandshakeMessage(messageBuffer)) {
               finishedMessageProcessed = true;
            }
         }

         // Only true when the record itself was the source; its partial tail is then saved. After
         // a Finished, a drained pending buffer is released.
         if (buffer.hasRemaining()) {
            this.bufferIncoming(buffer);
         } else if (finishedMessageProcessed && this.pendingBuffer != null && !this.pendingBuffer.hasRemaining()) {
            this.pendingBuffer = null;
         }
      }

   }

   abstract void processCertificateRequest(CertificateRequest certRequest);

   abstract void processHelloRequest(HelloRequestMessage helloRequest);

   /**
    * On the client with an active session, a server leaf certificate that differs by reference and
    * by equals is refused. Otherwise the chain is checked with checkTrusted: the client passes the
    * key exchange name and true, the server passes the leaf key algorithm and false. The leaf key
    * is kept, converted when its mapped algorithm is EC, and recorded in the pending session. An
    * empty or missing chain, or a CertificateException, raises HandshakeException.
    */
   void processCertificateMessage(CertificateMessage certMsg) {
      if (!this.serverMode && this.activeSession != null && this.peerCertificates != null && this.peerCertificates.length > 0 && certMsg.getCertificates() != null && certMsg.getCertificates().length > 0 && this.peerCertificates[0] != certMsg.getCertificates()[0] && !this.peerCertificates[0].equals(certMsg.getCertificates()[0])) {
         throw new HandshakeException("Certificate changed during renegotiation.", 42);
      } else {
         this.peerCertificates = certMsg.getCertificates();
         if (this.peerCertificates != null && this.peerCertificates.length > 0) {
            try {
               String client;
               if (!this.serverMode) {
                  client = this.sessionParameters.getKeyExchange().toString();
                  this.context.checkTrusted(this.peerCertificates, client, true);
               } else {
                  client = certMsg.getCertificates()[0].getPublicKey().getAlgorithm();
                  this.context.checkTrusted(certMsg.getCertificates(), client, false);
               }

               this.peerPublicKey = this.peerCertificates[0].getPublicKey();
               if (AlgorithmNameMapper.map(this.peerPublicKey.getAlgorithm()).equals("EC")) {
                  this.peerPublicKey = ECKeys.toEcPublicKey(this.peerPublicKey, this.jceProvider);
               }

               this.pendingSession.setPeerCertificates(this.peerCertificates);
            } catch (CertificateException ex) {
               throw new HandshakeException("Certificate not verified.", ex, 42);
            }
         } else {
            throw new HandshakeException("No certificates found for authentication", 42);
         }
      }
   }

   /**
    * handshakeHashValue is the digest taken before this Finished was hashed. hashName is the
    * suite's MAC name when isTls12, otherwise "SHA256" for TLS 1.2 or later, otherwise null.
    */
   void processFinished(FinishedMessage fin, byte[] handshakeHashValue) {
      boolean fromServer = !this.serverMode;
      String hashName = this.isTls12() ? this.sessionParameters.getMacName() : (this.protocolVersion.compareTo(ProtocolVersion.TLS_V1_2) >= 0 ? "SHA256" : null);
      if (!fin.verify(fromServer, handshakeHashValue, this.masterSecret, this.clientVersion, hashName)) {
         String role = fromServer ? "Server" : "Client";
         throw new HandshakeException(role + " Finished did not verify", 40);
      } else {
         if (this.serverMode) {
            // State 1 accepts a new ClientHello; the server sends its own ChangeCipherSpec and
            // Finished only in a full handshake, with the digest now covering the client's
            // Finished.
            this.handshakeState = 1;
            this.transport.finishedReceived(this.resumed);
            if (!this.resumed) {
               this.sendFinishedMessage();
               this.sendFinished(this.handshakeHash.digest(), true);
            }

            this.clientVerifyData = fin.getVerifyData();
         } else {
            // State 0 accepts a HelloRequest. The flag passed to finishedReceived, here and on the
            // server, is true exactly when this method sends no Finished itself.
            this.handshakeState = 0;
            this.transport.finishedReceived(!this.resumed);
            if (this.resumed) {
               this.sendFinishedMessage();
               this.sendFinished(this.handshakeHash.digest(), true);
            }

            this.serverVerifyData = fin.getVerifyData();
         }

         this.closed = false;
         this.handshakeHash = null;
         this.pendingSession.setLastAccessedTime(System.currentTimeMillis());
         this.activeSession = this.pendingSession;
         SessionContextImpl sessionCache = null;
         // The client caches only when host and port are known (port not -1); the server always
         // caches.
         if (!this.serverMode && this.sessionHost != null && this.sessionPort != -1) {
            sessionCache = (SessionContextImpl)this.context.getClientSessionContext();
         } else if (this.serverMode) {
            sessionCache = (SessionContextImpl)this.context.getServerSessionContext();
         }

         if (sessionCache != null) {
            sessionCache.addSession(this.pendingSession);
         }

      }
   }

   /**
    * Serializes and flips the message. All types except 0 (HelloRequest) are hashed, which matches
    * the receive path, where case 0 is never hashed. The message is written as record type 22.
    * updateHandshakeHash restores the position, so writeRecord receives the whole message.
    */
   protected void sendHandshakeMessage(HandshakeMessage msg) {
      ByteBuffer buffer = msg.allocateBuffer();
      msg.putInput(buffer);
      buffer.flip();
      if (msg.getHandshakeType() != 0) {
         this.updateHandshakeHash(buffer, 0);
      }

      this.transport.writeRecord(22, buffer);
      this.logSentRecord(buffer);
      msg.trace(false);
   }

   /**
    * Hashes from startPos to the limit, then puts the position back; callers pass the message's
    * start so the header is hashed even after takeOutput moved the position.
    */
   void updateHandshakeHash(ByteBuffer messageBody, int startPos) {
      if (this.handshakeHash == null) {
         this.handshakeHash = new HandshakeHash();
      }

      messageBody.position(startPos);
      this.handshakeHash.update(messageBody);
      messageBody.position(startPos);
   }

   /**
    * Uses the same hashName rule as processFinished, keeps the verify data for this side's role
    * and then tells the transport, passing flush through.
    */
   protected void sendFinished(byte[] handshakeHashValue, boolean flush) {
      String hashName = this.isTls12() ? this.sessionParameters.getMacName() : (this.protocolVersion.compareTo(ProtocolVersion.TLS_V1_2) >= 0 ? "SHA256" : null);
      FinishedMessage finished = new FinishedMessage(this.serverMode, handshakeHashValue, this.masterSecret, this.jceProvider, this.clientVersion, hashName);
      this.sendHandshakeMessage(finished);
      if (this.serverMode) {
         this.serverVerifyData = finished.getVerifyData();
      } else {
         this.clientVerifyData = finished.getVerifyData();
      }

      this.transport.finishedSent(flush);
   }

   /**
    * Handles one complete message, with the buffer limited to it; it returns true only for
    * Finished. The type byte is read without moving the position, and a type other than
    * handshakeState is fatal apart from two cases.
    */
   boolean processHandshakeMessage(ByteBuffer record) {
      boolean finished = false;
      if (Debug.isPacket()) {
         this.logReceivedRecord(record);
      }

      int origPosition = record.position();
      byte messageType = record.get(record.position());
      if (messageType != this.handshakeState) {
         // A server may receive ClientKeyExchange in place of the client's Certificate message.
         if (this.serverMode && this.handshakeState == 11 && messageType == 16) {
            if (this.clientCertRequired) {
               throw new HandshakeException("No certificates received", 41);
            }

            if (this.clientCertWanted && Debug.isVerbose()) {
               Debug.println("Did not receive any client certificates");
            }
         } else if (this.serverMode || this.handshakeState != 14 || messageType != 13) {
            this.throwUnexpectedMessage(messageType);
         }
      }

      switch (messageType) {
         case 1:
            ClientHello clientHello = new ClientHello();
            clientHello.takeOutput(record);
            // Hashed after parsing, from origPosition, so header and body are both included.
            this.updateHandshakeHash(record, origPosition);
            this.processClientHello(clientHello);
            break;
         case 2:
            ServerHello serverHello = new ServerHello();
            serverHello.takeOutput(record);
            this.updateHandshakeHash(record, origPosition);
            this.processServerHello(serverHello);
            break;
         case 0:
            HelloRequestMessage helloRequest = new HelloRequestMessage();
            helloRequest.takeOutput(record);
            this.processHelloRequest(helloRequest);
            break;
         case 11:
            CertificateMessage certMsg = new CertificateMessage(this.jceProvider);
            certMsg.takeOutput(record);
            this.updateHandshakeHash(record, origPosition);

            try {
               this.processCertificateMessage(certMsg);
            } catch (HandshakeException ex) {
               // A server carries on after a bad client chain unless certificates are required;
               // the client rethrows, so it always has peerPublicKey below.
               if (!this.serverMode) {
                  throw ex;
               }

               if (this.clientCertRequired) {
                  throw ex;
               }

               if (this.clientCertWanted && Debug.isVerbose()) {
                  Debug.println("Error reading client certificates " + ex.getMessage());
               }
            }

            if (this.serverMode) {
               this.handshakeState = 16;
            } else {
               if (this.peerPublicKey.getAlgorithm().startsWith("Diffie")) {
                  // For a DH leaf key, p and g are taken from the key, and q from its X9.42 spec
                  // or from the parameter cache keyed by (p, g); for an EC leaf key the curve name
                  // is kept.
                  DHParameterSpec params = ((DHPublicKey)this.peerPublicKey).getParams();
                  this.dhPrime = params.getP();
                  this.dhGenerator = params.getG();
                  if (!(params instanceof X942DHParameterSpec)) {
                     params = DhKeyMaterial.parameterCache.get(new DhKeyMaterial.DhParameterKey(this.dhPrime, this.dhGenerator));
                     if (params != null) {
                        this.dhSubprime = ((X942DHParameterSpec)params).getQ();
                     }
                  } else {
                     this.dhSubprime = ((X942DHParameterSpec)params).getQ();
                  }
               } else if (this.peerPublicKey.getAlgorithm().equals("EC")) {
                  this.ecParameters = ECParameterSpecName.fromPublicKey(this.peerPublicKey);
               }

               // State 12 expects a ServerKeyExchange, state 14 expects ServerHelloDone.
               if (ServerKeyExchange.isUsable(this.sessionParameters, this.peerPublicKey)) {
                  this.handshakeState = 12;
               } else {
                  this.handshakeState = 14;
               }
            }
            break;
         case 12:
            // Only DH and ECDH server key exchanges are parsed; any other type raises.
            if (this.keyExchangeType == KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY) {
               this.serverKeyExchange = new ServerDhKeyExchange(this.protocolVersion, this.jceProvider);
            } else {
               if (this.keyExchangeType != KeyExchangeAlgorithm.KeyExchange.ECDH_KEY) {
                  throw new HandshakeException("Unknown/unsupported key exchange algorithm", 40);
               }

               this.serverKeyExchange = new ServerEcdhKeyExchange(this.protocolVersion, this.jceProvider);
            }

            this.serverKeyExchange.takeOutput(record);
            this.updateHandshakeHash(record, origPosition);
            this.handshakeState = 14;
            break;
         case 13:
            CertificateRequest certRequest = new CertificateRequest(this.clientVersion);
            certRequest.takeOutput(record);
            this.updateHandshakeHash(record, origPosition);
            this.processCertificateRequest(certRequest);
            break;
         case 20:
            // Digest taken before the Finished is hashed, because the peer's Finished covers only
            // the messages before it.
            byte[] handshakeHashValue = this.handshakeHash.digest();
            FinishedMessage fin = new FinishedMessage(this.jceProvider);
            fin.takeOutput(record);
            this.updateHandshakeHash(record, origPosition);
            this.processFinished(fin, handshakeHashValue);
            finished = true;
            break;
         case 14:
            this.serverHelloDone = new ServerHelloDone();
            this.serverHelloDone.takeOutput(record);
            this.updateHandshakeHash(record, origPosition);
            // ServerHelloDone triggers the client's key exchange; state 100 then waits for the
            // server's ChangeCipherSpec.
            this.sendClientKeyExchange();
            this.handshakeState = 100;
            break;
         case 15:
            this.certificateVerify = new CertificateVerify(this.protocolVersion);
            this.certificateVerify.takeOutput(record);
            // The digest before CertificateVerify is kept in clientHandshakeHash.
            this.clientHandshakeHash = this.handshakeHash.digest();
            this.updateHandshakeHash(record, origPosition);
            this.handshakeState = 100;
            break;
         case 16:
            // The ClientKeyExchange parser is chosen by the negotiated key exchange; an unknown
            // one raises.
            if (this.keyExchangeType == KeyExchangeAlgorithm.KeyExchange.RSA_KEY) {
               ClientKeyExchangeRsa rsaKeyExchange = new ClientKeyExchangeRsa(this.jceProvider, this.clientVersion, this.context.getAlgorithmParams());
               this.keyExchangeMessage = rsaKeyExchange;
            } else if (this.keyExchangeType == KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY) {
               this.keyExchangeMessage = new DhKeyExchange(this.jceProvider);
            } else if (this.keyExchangeType == KeyExchangeAlgorithm.KeyExchange.ECDH_KEY) {
               this.keyExchangeMessage = new ClientEcdhKeyExchange(this.jceProvider);
            } else {
               if (this.keyExchangeType != KeyExchangeAlgorithm.KeyExchange.PSK_KEY) {
                  throw new HandshakeException("Unknown/unsupported key exchange algorithm", 40);
               }

               this.keyExchangeMessage = new ClientKeyExchangePsk();
            }

            this.keyExchangeMessage.takeOutput(record);
            this.updateHandshakeHash(record, origPosition);
            boolean skipVerify = false;

            // No CertificateVerify follows for absent or DH client certificates, nor for a key-agreement
            // EC one used for fixed ECDH (empty ClientKeyExchange).
            try {
               if (this.peerPublicKey == null || this.peerPublicKey.getAlgorithm().startsWith("Diffie") || "EC".equals(this.peerPublicKey.getAlgorithm()) && CertPathTrustManager.isKeyUsageSet(((X509Certificate)this.pendingSession.getPeerCertificates()[0]).getKeyUsage(), 4) && this.keyExchangeMessage.getInputSize() == 0) {
                  skipVerify = true;
               }
            } catch (SSLPeerUnverifiedException ex) {
               throw new HandshakeException("Peer certificate unknown", 40);
            }

            // State 15 expects CertificateVerify; 100 goes straight to ChangeCipherSpec.
            if (skipVerify) {
               this.handshakeState = 100;
            } else {
               this.handshakeState = 15;
            }
      }

      return finished;
   }

   /**
    * The JCE provider comes from the context's config; a port of -1 keeps the client from caching
    * the session in processFinished.
    */
   AbstractHandshake(ConnectionContext transport, SSLContextImpl context, String host, int port, byte[] sessionId, boolean serverMode) {
      this.transport = transport;
      this.context = context;
      this.jceProvider = context.getConfig().jceProvider;
      this.sessionHost = host;
      this.sessionPort = port;
      this.sessionId = sessionId;
      this.serverMode = serverMode;
   }

   /**
    * Sends a one-byte ChangeCipherSpec record (type 20), then switches writing to this side's
    * write key, IV and MAC key. Callers follow it with sendFinished, so the Finished goes out
    * under the new cipher.
    */
   protected void sendFinishedMessage() {
      ByteBuffer buffer = ByteBuffer.allocate(1);
      ChangeCipherSpec ccs = new ChangeCipherSpec();
      ccs.putInput(buffer);
      buffer.flip();
      this.transport.writeRecord(20, buffer);
      this.logSentRecord(buffer);
      ccs.print(false);
      if (this.serverMode) {
         this.transport.changeWriteCipher(this.sessionParameters, this.serverWriteKey, this.serverIv, this.serverMacKey, this.sessionTicket != null);
      } else {
         this.transport.changeWriteCipher(this.sessionParameters, this.clientWriteKey, this.clientIv, this.clientMacKey, this.sessionTicket != null);
      }

   }

   /**
    * True for legacy suites, or for special suites whose MAC size is at least TLS12_MIN_SIZE; it
    * decides whether the suite's MAC name is passed to key derivation and Finished.
    */
   boolean isTls12() {
      return this.sessionParameters.getLegacy() || this.sessionParameters.getSpecial() && this.sessionParameters.getMacSize() >= MacAlgorithm.TLS12_MIN_SIZE.getSize();
   }

   /**
    * Key block layout: client MAC secret, server MAC secret, client key, server key, client IV,
    * server IV. Example: MAC size 20, key 16, IV 16 gives 2×20 + 2×16 + 2×16 = 104 bytes. Legacy
    * suites use a MAC size of 0, so no MAC keys are built.
    */
   protected void deriveKeyBlock() {
      int macSecretSize = this.sessionParameters.getMacSize();
      int ivSize = this.sessionParameters.getBlockSize();
      int keySize = this.sessionParameters.getBulkTagSize();
      String macName = this.isTls12() ? this.sessionParameters.getMacName() : null;
      if (this.sessionParameters.getLegacy()) {
         macSecretSize = 0;
      }

      byte[] keyBlock = TlsKeyDerivation.deriveKeyBlock(this.masterSecret, this.clientRandom, this.serverRandom, macSecretSize, ivSize, keySize, this.jceProvider, this.clientVersion, macName);
      byte[] clientMacSecret = new byte[macSecretSize];
      byte[] serverMacSecret = new byte[macSecretSize];
      byte[] clientKey = new byte[keySize];
      byte[] serverKey = new byte[keySize];
      byte[] clientIv = new byte[ivSize];
      byte[] serverIv = new byte[ivSize];
      ByteBuffer keyBlockBuffer = ByteBuffer.wrap(keyBlock);
      keyBlockBuffer.get(clientMacSecret);
      keyBlockBuffer.get(serverMacSecret);
      keyBlockBuffer.get(clientKey);
      keyBlockBuffer.get(serverKey);
      keyBlockBuffer.get(clientIv);
      keyBlockBuffer.get(serverIv);
      if (macSecretSize > 0) {
         this.clientMacKey = new ClearableSecretKey(clientMacSecret, "Mac");
         this.serverMacKey = new ClearableSecretKey(serverMacSecret, "Mac");
      }

      this.clientIv = clientIv;
      this.serverIv = serverIv;
      String cipherName = this.sessionParameters.getBulkName();
      if (cipherName != null) {
         // Keeps the algorithm before '/', so "AES/CBC/NoPadding" becomes "AES"; a null bulk name
         // builds no write keys.
         if (cipherName.indexOf(47) >= 0) {
            cipherName = cipherName.substring(0, cipherName.indexOf(47));
         }

         this.clientWriteKey = new ClearableSecretKey(clientKey, cipherName);
         this.serverWriteKey = new ClearableSecretKey(serverKey, cipherName);
      }

      if (Debug.isKeyGen() || Debug.isVerbose()) {
         Debug.println("SESSION KEYS:");
         Debug.println("Client Write Key", this.clientWriteKey, true);
         Debug.println("Server Write Key", this.serverWriteKey, true);
         Debug.println("Client MAC secret", this.clientMacKey, true);
         Debug.println("Server MAC secret", this.serverMacKey, true);
         Debug.println("Client IV", this.clientIv, true);
         Debug.println("Server IV", this.serverIv, true);
      }

      // The local key arrays and the whole key block are zeroed; the IV arrays are stored in
      // fields and are not zeroed.
      SensitiveClearer.clearBytes(clientKey);
      SensitiveClearer.clearBytes(serverKey);
      SensitiveClearer.clearBytes(clientMacSecret);
      SensitiveClearer.clearBytes(serverMacSecret);
      SensitiveClearer.clearBytes(keyBlock);
   }

   /**
    * Replaces encryptedPreMaster with the result of ArrayCopies.copy and zeroes the old array only
    * when a different array comes back, so a returned same reference is not wiped.
    */
   protected void refreshPreMaster() {
      byte[] oldPreMaster = this.encryptedPreMaster;
      this.encryptedPreMaster = ArrayCopies.copy(this.encryptedPreMaster);
      if (this.encryptedPreMaster != oldPreMaster) {
         SensitiveClearer.clearBytes(oldPreMaster);
      }

   }
}
