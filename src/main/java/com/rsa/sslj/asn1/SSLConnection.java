/*
 * Runs one side of a TLS connection over caller-supplied byte buffers, in the style of an SSL
 * engine. unwrapInto takes one complete record from the input per call: application data goes to
 * readCipher, alerts go to processAlerts, and handshake or change-cipher-spec records go to the
 * handshaker. The handshaker calls back through the ConnectionContext methods to queue handshake
 * bytes, switch ciphers, fix the protocol version and report Finished. Outbound bytes gather in
 * outboundBuffer and are sealed into records on outboundQueue, and wrapInto hands out one queued
 * record per call before it encrypts any application data. Client or server mode must be set
 * before the first wrap or unwrap, because that call creates the handshaker; delegated tasks are
 * counted in pendingTasks and waited on under this object's monitor.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.FIPS140Mode;
import com.rsa.jsse.SuiteBMode;
import com.rsa.jsse.engine.util.Debug;
import com.rsa.jsse.engine.util.ListUtil;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.GeneralSecurityException;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * Nearly every entry point synchronizes on this instance, which also serves as the monitor that
 * waitForTasks and taskDone use.
 */
final class SSLConnection implements ConnectionContext {
	
    public static final int MAX_PLAINTEXT_LENGTH = 16384;
    public static final int RECORD_HEADER_LENGTH = 5;
    public static final int MAX_EXPANSION_LENGTH = 320;
    public static final int DEFAULT_BUFFER_SIZE = 16384;
    public static final int MAX_FRAGMENT_SIZE = 16384;
    /**
     * Equals the 16384-byte plaintext limit plus 320 bytes of allowed cipher expansion.
     */
    public static final int MAX_CIPHERTEXT_LENGTH = 16704;
    public static final int MAX_RECORD_LENGTH = 16704;
    /**
     * A 5-byte record header plus the 16704-byte maximum ciphertext, so 16709 bytes is the size of
     * one complete outbound record.
     */
    public static final int MAX_PACKET_LENGTH = 16709;

    /**
     * Client authentication starts as needed, and the caller's access control context is captured
     * here so that delegated tasks later run under it.
     */
    SSLConnection(SSLContextImpl ctx)
    {
        context = ctx;
        fipsMode = ctx.getConfig().fipsMode;
        suiteBMode = ctx.getConfig().suiteBMode;
        accessControl = AccessController.getContext();
        supportedProtocols = ProtocolVersion.getAvailableVersions(fipsMode, suiteBMode);
        enabledCipherSuites = CipherSuiteInfo.getSupportedSuites(fipsMode, suiteBMode);
        needClientAuth = true;
        renegotiationPending = false;
        wantClientAuth = false;
    }

    /**
     * Reuses the one-element readScratch array, which is safe only because the method holds the
     * monitor until unwrapInto returns.
     */
    synchronized EngineResult unwrap(ByteBuffer inBuf, ByteBuffer outBuf)
                throws SSLException
    {
        ByteBuffer outs[] = readScratch;
        outs[0] = outBuf;
        return unwrapInto(inBuf, outs, 0, 1);
    }

    int getPeerPort()
    {
        return peerPort;
    }

    /**
     * If this call is the one that creates the handshaker, ensureStarted has already started it;
     * otherwise pending tasks are waited out and the handshake is restarted unless
     * handshaker.isClosed() reports true.
     */
    synchronized void flushHandshake()
        throws SSLException
    {
        if(ensureStarted())
        {
            waitForTasks();
            if(handshaker.isClosed())
                return;
            initHandshaker();
        }
    }

    /**
     * Sends a level-2 alert with description 0, which flushes and closes the outbound side and
     * clears key material, then marks the peer closed. The call returns quietly only when no
     * handshake is running and truncation is allowed by configuration; otherwise it invalidates
     * the session on versions up to TLS_V1 and throws.
     */
    synchronized void closeInbound()
            throws SSLException
    {
        if(peerClosed)
            return;
        boolean handshaking = getHandshakeStatus() != EngineResult.HandshakeStatus.NOT_HANDSHAKING;
        sendAlert(2, 0);
        peerClosed = true;
        if(!handshaking && ConfigFlags.allowTruncation())
        {
            return;
        } else
        {
            if(protocolVersion != null && protocolVersion.compareTo(ProtocolVersion.TLS_V1) <= 0)
                invalidateSession();
            throw new SSLException("Inbound closed before receiving peer's close_notify: possible truncation attack?");
        }
    }

    /**
     * Description 0 makes sendAlert flush at once and set outboundClosed, so a second call does
     * nothing.
     */
    synchronized void closeOutbound()
    {
        if(!outboundClosed)
            sendAlert(1, 0);
    }

    /**
     * Called by the handshaker; plaintextMode is cleared even when finished is false, so the
     * connection accepts application data only after this call.
     */
    @Override
    public void finishedReceived(boolean finished)
    {
        plaintextMode = false;
        if(finished)
        {
            appDataPending = true;
            handshakeFinished = true;
        }
    }

    /**
     * Flushes first so that the last handshake bytes become their own queued record, and that
     * record is the one marked as finalBuffer.
     */
    @Override
    public synchronized void finishedSent(boolean mark)
    {
        flushOutbound();
        if(mark)
        {
            appDataPending = true;
            finalBuffer = (ByteBuffer)outboundQueue.getLast();
        }
    }

    /**
     * The given handler is returned by createHandshaker in place of a newly built client or server
     * handshaker.
     */
    SSLConnection(SSLContextImpl ctx, RecordHandler handshaker)
    {
        this(ctx);
        testHandshaker = handshaker;
    }

    /**
     * Consumes at most one record per call and returns BUFFER_UNDERFLOW until the whole record is
     * present. For example, a header whose length field is 32 needs 37 input bytes, and on success
     * the result reports 37 consumed. The outputs must have room for a maximum-size record, 16704
     * bytes, before any input is read.
     */
    synchronized EngineResult unwrapInto(ByteBuffer inBuf, ByteBuffer outs[], int outOffset, int outCount)
            throws SSLException
    {
        ensureStarted();
        if(peerClosed)
            return new EngineResult(EngineResult.Status2.CLOSED, EngineResult.HandshakeStatus.NOT_HANDSHAKING, 0, 0);
        // The space check is made against the largest possible record, not against the record
        // actually waiting, so a small record still needs 16704 bytes free.
        if(BufferCipherUtil.remainingTotal(outs, outOffset, outCount) < 16704L)
            return new EngineResult(EngineResult.Status2.BUFFER_OVERFLOW, getHandshakeStatus(), 0, 0);
        int inbLimit = inBuf.limit();
        try
        {
            int rem = inBuf.remaining();
            boolean needMore = true;
            boolean processingFinished = false;
            if(rem >= 5)
            {
                // An SSLv2-format record starts with a byte that has the high bit set
                if(!clientMode)
                {
                    int typeByte = inBuf.get(inBuf.position()) & 255;
                    if(typeByte >= 128)
                        throw new HandshakeException("SSLV2ClientHello is not supported", 40);
                }
                // The record length is the unsigned 16-bit value at offset 3 of the header; the
                // buffer position is not moved yet.
                int recordLenOnly = inBuf.getShort(inBuf.position() + 3) & 65535;
                if(inBuf.remaining() >= recordLenOnly + 5)
                    needMore = false;
                // This test comes after the completeness test, so an oversized length fails as
                // soon as the header is visible, even if the body has not arrived.
                if(recordLenOnly > 16704)
                    throw new HandshakeException("Ciphertext is too large in received TLS record", 22);
            }
            if(needMore)
                return new EngineResult(EngineResult.Status2.BUFFER_UNDERFLOW, getHandshakeStatus(), 0, 0);
            int recordType = inBuf.get() & 255;
            short protoHi = inBuf.getShort();
            int protoCode = protoHi & 65535;
            int payloadLen = inBuf.getShort() & 65535;
            int recordEnd = inBuf.position() + payloadLen;
            // Capping the limit at the record end keeps the ciphers from reading into the next
            // record; the finally block restores the caller's limit.
            inBuf.limit(recordEnd);
            if(protocolVersion == null)
            {
                // Before a version is negotiated only the major byte is checked, so any 0x03xx
                // version passes; afterwards the whole 16-bit code must match exactly.
                if((protoHi & 65280) != 768)
                    throw new HandshakeException("Received record has incorrect protocol major version", 70);
            } else
            if(protoCode != protocolVersion.getCode())
                throw new HandshakeException("Received record has incorrect protocol version", 70);
            EngineResult.Status2 outerStatus = EngineResult.Status2.OK;
            int produced;
            if(recordType == 23)
            {
                if(plaintextMode)
                    throw new HandshakeException("Unrecognized SSL message, plaintext connection?", 10);
                if(Debug.isPacket())
                    Debug.println("***READ Application Data");
                produced = readCipher.decryptRecords(recordType, inBuf, outs, outOffset, outCount);
            } else
            if(recordType == 21 || recordType == 20 || recordType == 22)
            {
                if(pendingTasks > 0)
                {
                    // Moves the position back to the start of the header so that the same record
                    // is read again once the delegated tasks have finished; the result reports 0
                    // consumed.
                    inBuf.position(recordEnd - payloadLen - 5);
                    return new EngineResult(outerStatus, EngineResult.HandshakeStatus.NEED_TASK, 0, 0);
                }
                // Alert and handshake records are decrypted into a fresh buffer of their own,
                // never into the caller's outputs, so for these records produced is 0.
                ByteBuffer bufHandshake = ByteBuffer.allocate(16704);
                readCipher.decryptRecord(recordType, inBuf, bufHandshake);
                bufHandshake.flip();
                if(recordType == 21)
                {
                    if(processAlerts(bufHandshake))
                        outerStatus = EngineResult.Status2.CLOSED;
                } else
                {
                    // The flag is reset first, so FINISHED is reported only when this very record
                    // made the handshaker call finishedReceived(true).
                    handshakeFinished = false;
                    handshaker.processRecord(recordType, bufHandshake);
                    if(!$assertionsDisabled && bufHandshake.position() != bufHandshake.limit())
                        throw new AssertionError();
                    processingFinished = handshakeFinished;
                }
                produced = 0;
            } else
            {
                throw new HandshakeException("Unrecognized SSL message, plaintext connection?", 10);
            }
            // Skips to the record end whatever the cipher read, so the next call always starts at
            // the next header.
            inBuf.position(recordEnd);
            EngineResult.HandshakeStatus handshakeStatus;
            if(processingFinished)
            	handshakeStatus = EngineResult.HandshakeStatus.FINISHED;
            else {
            	handshakeStatus = getHandshakeStatus();
            }
            return new EngineResult(outerStatus, handshakeStatus, payloadLen + 5, produced);
        }
        catch(SSLException e)
        {
            throw e;
        }
        catch(Throwable t)
        {
            handleFailure(t);
            return null;
        }
        finally
        {
            inBuf.limit(inbLimit);
        }
    }

    /**
     * Uses the writeScratch array in the same way that unwrap uses readScratch.
     */
    synchronized EngineResult wrap(ByteBuffer inBuf, ByteBuffer outBuf)
                throws SSLException
    {
        ByteBuffer inputs[] = writeScratch;
        inputs[0] = inBuf;
        return wrapInto(inputs, 0, 1, outBuf);
    }

    synchronized void setRenegotiationPending(boolean flag)
    {
        renegotiationPending = flag;
        wantClientAuth = false;
    }

    /**
     * The mode is fixed once the handshaker exists; modeSet records that a choice was made, and
     * createHandshaker requires it.
     */
    synchronized void setClientMode(boolean mode)
    {
        if(handshaker != null)
        {
            throw new IllegalArgumentException("Cannot change mode after SSL traffic has started");
        } else
        {
            clientMode = mode;
            modeSet = true;
            return;
        }
    }

    synchronized void setCreateSessions(boolean flag)
    {
        sessionCreation = flag;
    }

    synchronized boolean isInboundDone()
    {
        return peerClosed;
    }

    synchronized boolean isFatalClosed()
    {
        return inboundClosed;
    }

    /**
     * Copies the bytes in chunks that fit the space left in outboundBuffer and seals the buffer
     * into a record each time it fills. With a limit of 16384 and a 20000-byte input, one full
     * record is queued and 3616 bytes stay buffered. A change of content type flushes first, so no
     * record mixes two types.
     */
    private void fillOutboundBuffer(int contentType, ByteBuffer buffer)
    {
        if(contentType != outboundType)
            flushOutbound();
        outboundType = contentType;
        int bufferLimit = buffer.limit();
        // The loop's update step restores the caller's limit after each chunk, because the body
        // may lower it to fit the space that is left.
        for(; buffer.hasRemaining(); buffer.limit(bufferLimit))
        {
            if(buffer.remaining() > outboundBuffer.remaining())
                buffer.limit(buffer.position() + outboundBuffer.remaining());
            outboundBuffer.put(buffer);
            if(!outboundBuffer.hasRemaining())
                flushOutbound();
        }

    }

    /**
     * Each call emits at most one record. Queued handshake or alert records always come before
     * application data, and application data is encrypted only after appDataPending has been set
     * by a Finished callback.
     */
    synchronized EngineResult wrapInto(ByteBuffer inBufs[], int inOffset, int inCount, ByteBuffer outBuf)
            throws SSLException
    {
        ensureStarted();
        // inboundClosed is set once the last record after an outbound close has been handed out,
        // or when a fatal alert arrives, and from then on wrap reports CLOSED.
        if(inboundClosed)
            return new EngineResult(EngineResult.Status2.CLOSED, EngineResult.HandshakeStatus.NOT_HANDSHAKING, 0, 0);
        if(outBuf.remaining() < 16709)
            return new EngineResult(EngineResult.Status2.BUFFER_OVERFLOW, getHandshakeStatus(), 0, 0);
        // An error thrown by a delegated task is raised here, on the next wrap, through
        // handleFailure; the error is cleared first so that it is raised only once.
        Throwable h = pendingError;
        if(h != null)
        {
            pendingError = null;
            handleFailure(h);
        }
        try
        {
            int numConsumed;
            int numProduced;
            EngineResult.HandshakeStatus override;
            EngineResult.Status2 executionStatus;
            numConsumed = 0;
            numProduced = 0;
            override = null;
            executionStatus = EngineResult.Status2.OK;
            // A partly filled buffer is sealed only when nothing else is queued, which keeps the
            // records in order.
            if(outboundQueue.isEmpty() && outboundBuffer.position() > 0)
                flushOutbound();
            if(!outboundQueue.isEmpty())
            {
                ByteBuffer bufRec = (ByteBuffer)outboundQueue.removeFirst();
                numProduced = bufRec.remaining();
                outBuf.put(bufRec);
                // Handing out the last queued record after the outbound side has closed ends the
                // connection for wrap.
                if(outboundClosed && outboundQueue.isEmpty())
                {
                    inboundClosed = true;
                    executionStatus = EngineResult.Status2.CLOSED;
                    override = EngineResult.HandshakeStatus.NOT_HANDSHAKING;
                }
                // This is the record marked by finishedSent(true), and emitting it reports
                // FINISHED.
                if(bufRec == finalBuffer)
                {
                    finalBuffer = null;
                    override = EngineResult.HandshakeStatus.FINISHED;
                }
            } else
            {
                long inbTotal;
                if(appDataPending && (inbTotal = BufferCipherUtil.remainingTotal(inBufs, inOffset, inCount)) > 0L)
                {
                    int recordStart = outBuf.position();
                    outBuf.put((byte) 23);
                    outBuf.putShort((short) protocolVersion.getCode());
                    int countLenPos = outBuf.position();
                    // A 16-bit length placeholder is written here and patched at countLenPos with
                    // the ciphertext length that encryptRecords returns.
                    outBuf.putShort((short) 0);
                    if(Debug.isPacket())
                        Debug.println("***WRITE Application Data");
                    outBuf.putShort(countLenPos, (short) writeCipher.encryptRecords(23, inBufs, inOffset, inCount, outBuf));
                    // The number of bytes consumed is the drop in the inputs' total remaining
                    // bytes across the encryption.
                    numConsumed = (int)(inbTotal - BufferCipherUtil.remainingTotal(inBufs, inOffset, inCount));
                    numProduced = outBuf.position() - recordStart;
                }
            }
            EngineResult.HandshakeStatus handshakeStatus;
            if(override == null)
            	handshakeStatus = getHandshakeStatus();
            else
            	handshakeStatus = override;
            return new EngineResult(executionStatus, handshakeStatus, numConsumed, numProduced);
        }
        catch(Throwable t)
        {
            handleFailure(t);
            return null;
        }
    }

    String getPeerHost()
    {
        return peerHost;
    }

    /**
     * Flushes first, so that bytes buffered before this call are sealed with the old cipher. The
     * encrypter is chosen from the suite: no bulk name, a legacy flag, a block cipher (split
     * variant for TLS_V1 and earlier when configured), or otherwise a stream cipher.
     */
    @Override
    public synchronized void changeWriteCipher(CipherSuiteInfo suite, SecretKey key, byte iv[], SecretKey macKey, boolean skipMac)
    {
        flushOutbound();
        try
        {
            SensitiveClearer.clearObject(writeCipher);
            JsafeJCE provider = context.getConfig().jceProvider;
            String cipherAlgorithmName = suite.getBulkName();
            if(cipherAlgorithmName == null)
            {
                writeCipher = new RecordEncrypter(protocolVersion, suite, macKey, skipMac, provider);
            } else
            {
                Cipher cipher = Cipher.getInstance(cipherAlgorithmName, provider);
                if(Debug.isVerbose())
                {
                    Debug.println("***Created and initialized encryption cipher");
                    Debug.println((new StringBuilder()).append("CipherAlg: ").append(suite.getBulkName()).toString());
                    Debug.println("CipherKey: ", key);
                }
                if(suite.getLegacy())
                    writeCipher = new AeadRecordEncrypter(protocolVersion, cipher, key, iv);
                else
                if(cipher.getBlockSize() > 0)
                {
                    if(protocolVersion.getCode() <= ProtocolVersion.TLS_V1.getCode() && ConfigFlags.useCbcSplit())
                        writeCipher = new CbcSplitEncrypter(protocolVersion, suite, cipher, key, iv, macKey, skipMac, provider, context.getRandom());
                    else
                        writeCipher = new BlockRecordEncrypter(protocolVersion, suite, cipher, key, iv, macKey, skipMac, provider, context.getRandom());
                } else
                {
                    writeCipher = new StreamRecordEncrypter(protocolVersion, suite, cipher, key, macKey, skipMac, provider);
                }
            }
        }
        catch(GeneralSecurityException e)
        {
            // Security-provider failures during setup are rethrown as
            // CertificateProcessingException.
            throw new CertificateProcessingException(e);
        }
        // The new encrypter takes on the current outbound fragment limit.
        writeCipher.setMaxPlaintextSize(outboundLimit);
    }

    /**
     * Always throws. A HandshakeException supplies its own alert description and other failures
     * use 80; the alert is level 2, so sendAlert also clears key material. Errors are rethrown as
     * they are, while everything else is wrapped in an SSLException that keeps the cause.
     */
    private void handleFailure(Throwable failure)
            throws SSLException
    {
        invalidateSession();
        if(!(failure instanceof Error))
        {
            sendAlert(2, failure instanceof HandshakeException ? ((HandshakeException)failure).getAlertDescription() : 80);
            SSLException sslException = new SSLException(failure.getMessage());
            sslException.initCause(failure);
            throw sslException;
        }
        sendAlert(2, 80);
        throw (Error)failure;
    }

    /**
     * Accepts sizes from 1 to 16384. Buffered bytes beyond the new size are flushed first, and the
     * flush resets the position to 0 so that the smaller limit can be applied.
     */
    @Override
    public synchronized void setOutboundLimit(int size)
    {
        if(size < 1 || size > 16384)
            throw new IllegalArgumentException();
        if(outboundBuffer.position() > size)
            flushOutbound();
        outboundLimit = size;
        outboundBuffer.limit(outboundLimit);
        writeCipher.setMaxPlaintextSize(outboundLimit);
    }

    @Override
    public synchronized void sendAlert(int desired, int cause)
    {
        if(!outboundClosed)
        {
            if(Debug.isPacket())
                Debug.println((new StringBuilder()).append("***SEND Alert ").append(desired != 2 ? "Warning" : "Fatal").append(", ").append(AlertDescriptions.describe(cause)).toString());
            ByteBuffer bufAlert = ByteBuffer.allocate(2);
            bufAlert.put((byte)desired);
            bufAlert.put((byte)cause);
            bufAlert.rewind();
            fillOutboundBuffer(21, bufAlert);
            if(desired == 2 || cause == 0)
            {
                flushOutbound();
                outboundClosed = true;
            }
        }
        // Key material is cleared on every fatal alert, even when the outbound side was already
        // closed and nothing was sent.
        if(desired == 2)
            clearSensitiveData();
    }

    /**
     * Stores a copy, so later changes to the caller's list do not affect this connection.
     */
    synchronized void setProtocolList(List protocolList)
    {
        supportedProtocols = new ArrayList(protocolList);
    }

    /**
     * Only handshake (22) and change-cipher-spec (20) records may come from the handshaker; after
     * the outbound side has closed they are dropped silently.
     */
    @Override
    public synchronized void writeRecord(int contentType, ByteBuffer buffer)
    {
        if(outboundClosed)
            return;
        if(contentType == 22 || contentType == 20)
            fillOutboundBuffer(contentType, buffer);
        else
            throw new HandshakeException((new StringBuilder()).append("Handshaker attempted to send message with unexpected content type: ").append(contentType).toString(), 80);
    }

    synchronized void setWantClientAuth(boolean flag)
    {
        wantClientAuth = flag;
        renegotiationPending = false;
    }

    /**
     * Flushes first, so that earlier bytes carry the previous header version. After a version is
     * set, passing a different instance fails; passing the same one is allowed.
     */
    @Override
    public synchronized void setProtocolVersion(ProtocolVersion version)
    {
        flushOutbound();
        ProtocolVersion oldProtocolVersion = protocolVersion;
        if(oldProtocolVersion != null && version != oldProtocolVersion)
            throw new HandshakeException((new StringBuilder()).append("Peer attempted to renegotiate protocol version. (current=").append(protocolVersion).append(", proposed=").append(version).append(")").toString(), 40);
        protocolVersion = version;
    }

    /**
     * The sort puts the list in ProtocolVersion's natural order, and flushOutbound uses the first
     * element as the header version until a version is negotiated.
     */
    synchronized void setEnabledProtocols(String names[])
    {
        supportedProtocols = ProtocolVersion.parseEnabled(names, fipsMode, suiteBMode);
        Collections.sort(supportedProtocols);
    }

    /**
     * Unlike changeWriteCipher this does not flush, because it only affects records read
     * afterwards. The decrypter is chosen from the suite in the same order: no bulk name, legacy
     * flag, block cipher, or stream cipher.
     */
    @Override
    public synchronized void changeReadCipher(CipherSuiteInfo suite, SecretKey key, byte[] iv, SecretKey macKey, boolean skipMac)
    {
        try
        {
            // Application data is refused while plaintextMode is true, until finishedReceived
            // clears it.
            plaintextMode = true;
            SensitiveClearer.clearObject(readCipher);
            JsafeJCE provider = context.getConfig().jceProvider;
            String cipherAlgorithmName = suite.getBulkName();
            if(cipherAlgorithmName == null)
            {
                readCipher = new BlockDecrypter(protocolVersion, suite, macKey, skipMac, provider);
            } else
            {
                Cipher cipher = Cipher.getInstance(cipherAlgorithmName, provider);
                if(Debug.isVerbose())
                {
                    Debug.println("***Created and initialized decryption cipher");
                    Debug.println((new StringBuilder()).append("CipherAlg: ").append(cipherAlgorithmName).toString());
                    Debug.println("CipherKey: ", key);
                }
                if(suite.getLegacy())
                {
                    readCipher = new AeadRecordDecrypter(protocolVersion, cipher, key, iv);
                } else
                {
                    if(cipher.getBlockSize() > 0)
                        readCipher = new CbcRecordDecrypter(protocolVersion, suite, cipher, key, iv, macKey, skipMac, provider);
                    else
                        readCipher = new RecordDecrypter(protocolVersion, suite, cipher, key, macKey, skipMac, provider);
                }
            }
        }
        catch(GeneralSecurityException e)
        {
            throw new CertificateProcessingException(e);
        }
    }

    /**
     * Tasks wait here until wrapDelegatedTask hands them out; null tasks are ignored.
     */
    @Override
    public synchronized void runTask(Runnable task)
    {
        if(task != null)
            delegatedTasks.addLast(task);
    }

    /**
     * Must be called before the handshaker exists, because createHandshaker passes the host and
     * port to it. A null host is ignored together with its port, and a port of -1 keeps the
     * previous value.
     */
    void setPeerAddress(String host, int port)
    {
        if(handshaker != null)
            throw new IllegalStateException();
        if(host != null)
        {
            peerHost = host;
            if(port != -1)
                peerPort = port;
        }
    }

    private synchronized void setPendingError(Throwable error)
    {
        pendingError = error;
    }

    /**
     * Returns true when the peer sent close_notify. Alerts are read as level and description
     * pairs, so an odd byte at the end is kept for the next alert record. For example, a 3-byte
     * record handles one pair and saves the third byte.
     */
    private boolean processAlerts(ByteBuffer record)
            throws SSLException
    {
        // Prepend the odd byte left over from the previous alert record
        if(pendingInputByte != -1)
        {
            ByteBuffer newRecord = ByteBuffer.allocate(record.remaining() + 1);
            newRecord.put((byte)pendingInputByte);
            pendingInputByte = -1;
            newRecord.put(record);
            newRecord.flip();
            record = newRecord;
        }
        do
        {
            int desired;
            if(record.remaining() < 2)
                break;
            desired = record.get() & 255;
            int cause = record.get() & 255;
            if(Debug.isPacket())
                Debug.println((new StringBuilder()).append("***READ Alert ").append(desired != 2 ? "Warning" : "Fatal").append(", ").append(AlertDescriptions.describe(cause)).toString());
            // The handshaker sees every alert before the connection decides whether to continue.
            handshaker.handleAlert(desired, cause);
            // Only warning-level alerts with description 0, 41 or 100 are tolerated. Any other
            // alert invalidates the session and throws: a fatal one marks all sides closed and
            // clears keys, and an unexpected warning is answered with a level-2 alert.
            if(desired != 1 || cause != 0 && cause != 41 && cause != 100)
            {
                invalidateSession();
                if(desired == 2)
                {
                    peerClosed = true;
                    inboundClosed = true;
                    outboundClosed = true;
                    clearSensitiveData();
                } else
                {
                    sendAlert(2, 0);
                }
                throw new SSLException((new StringBuilder()).append(desired != 2 ? "Warning" : "Fatal").append(" Alert received: ").append(AlertDescriptions.describe(cause)).toString());
            }
            if(cause == 0)
            {
                // Bytes after close_notify are discarded, and the warning close_notify reply is
                // sent only if the outbound side is still open.
                record.position(record.limit());
                peerClosed = true;
                closeOutbound();
                clearSensitiveData();
                return true;
            }
        } while(true);
        if(record.hasRemaining())
            pendingInputByte = record.get() & 255;
        return false;
    }

    /**
     * Seals the buffered plaintext into one record, with a type byte, a version and a length that
     * is patched afterwards. The version is the negotiated one or, before negotiation, the first
     * supported one. The outbound buffer is then reset to empty with its limit at outboundLimit.
     */
    private void flushOutbound()
    {
        if(outboundBuffer.position() > 0)
        {
            ByteBuffer bufOutput = allocateRecord();
            bufOutput.put((byte)outboundType);
            ProtocolVersion recordVersion = protocolVersion == null ? (ProtocolVersion)supportedProtocols.get(0) : protocolVersion;
            bufOutput.putShort((short)recordVersion.getCode());
            bufOutput.putShort((short)0);
            outboundBuffer.flip();
            writeCipher.encrypt(outboundType, outboundBuffer, bufOutput);
            outboundBuffer.limit(outboundLimit);
            outboundBuffer.rewind();
            // The length at offset 3 is everything written after the 5-byte header; if encryption
            // leaves the position at 125, the field is set to 120.
            bufOutput.putShort(3, (short)(bufOutput.position() - 5));
            bufOutput.flip();
            outboundQueue.addLast(bufOutput);
        }
    }

    /**
     * Room for the header plus the largest ciphertext that any outbound record can produce.
     */
    private ByteBuffer allocateRecord()
    {
        return ByteBuffer.allocate(16709);
    }

    private void invalidateSession()
    {
        SSLSession session = handshaker.getActiveSession();
        if(session != null)
            session.invalidate();
    }

    /**
     * Returns false when this call created and started the handshaker, and true when it already
     * existed.
     */
    private boolean ensureStarted()
    {
        if(handshaker == null)
        {
            handshaker = createHandshaker();
            initHandshaker();
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * The caller must hold the monitor; wait() releases it so that a task's taskDone can take it
     * and notify. An interrupt is rethrown as an unchecked exception.
     */
    private void waitForTasks()
    {
        do
        {
            if(pendingTasks <= 0)
                break;
            try
            {
                wait();
            }
            catch(InterruptedException e)
            {
                throw new RuntimeException(e);
            }
        } while(true);
    }

    private synchronized void taskDone()
    {
        pendingTasks--;
        if(pendingTasks == 0)
            notifyAll();
    }

    /**
     * Works on a copy. In server mode, once the mode is set, the list is narrowed to the context's
     * server suites; in every mode it is narrowed to suites usable with the enabled protocols.
     */
    private synchronized List enabledSuites()
    {
        List suites = new ArrayList(enabledCipherSuites);
        if(modeSet && !clientMode)
            suites.retainAll(context.getServerSuites());
        suites.retainAll(CipherSuiteInfo.suitesForVersions(supportedProtocols));
        return suites;
    }

    /**
     * The mode must be set before the first wrap or unwrap, because that call creates the
     * handshaker here.
     */
    private RecordHandler createHandshaker()
    {
        if(!modeSet)
            throw new IllegalStateException("Client/Server mode not yet set.");
        if(testHandshaker != null)
        {
            // Test hook: pass the current mode on to the injected handshaker
            try
            {
                Class testClazz = Class.forName("com.rsa.jsse.engine.SSLEngineImplTest$TestHandshaker");
                Field field = testClazz.getField("clientMode");
                field.setBoolean(testHandshaker, clientMode);
            }
            catch(Exception e)
            {
                throw new RuntimeException(e);
            }
            return testHandshaker;
        }
        if(clientMode)
            return new ClientHandshaker(this, context, peerHost, peerPort, seedMaterial);
        return new ServerHandshake(this, context, peerHost, peerPort, seedMaterial);
    }

    /**
     * Stores the filtered suite list back into enabledCipherSuites, so each start narrows the
     * enabled set for later calls too.
     */
    private void initHandshaker()
    {
        if(!clientMode)
            handshaker.rejectSetFlags(wantClientAuth, renegotiationPending);
        enabledCipherSuites = enabledSuites();
        handshaker.startHandshake(supportedProtocols, enabledCipherSuites, needClientAuth);
    }

    /**
     * Returns null when no task is queued. pendingTasks is raised under the lock before the task
     * is returned, so handshake records are held back and the status reads NEED_TASK until the
     * task ends. The wrapper runs the task under the captured access control context, stores any
     * Throwable for the next wrapInto, and always calls taskDone.
     */
    Runnable wrapDelegatedTask()
    {
        synchronized(this)
        {
            if(!delegatedTasks.isEmpty())
            {
                pendingTasks++;
                final Runnable task = (Runnable)delegatedTasks.removeFirst();
                return new Runnable() {

                    @Override
                    public void run()
                    {
                        try
                        {
                            AccessController.doPrivileged(new PrivilegedAction() {

                                @Override
                                public Object run()
                                {
                                    task.run();
                                    return null;
                                }

                            }, accessControl);
                        }
                        catch(Throwable t)
                        {
                            setPendingError(t);
                            return;
                        } finally {
                        	taskDone();
                        }
                    }
                };
            }
        }
        return null;
    }

    synchronized boolean getNeedClientAuth()
    {
        return needClientAuth;
    }

    /**
     * Checks states in priority order: no handshaker, a pending task error, tasks not yet handed
     * out, unsent output, tasks still running, and a handshaker that reports isClosed() on a
     * connection that is still open.
     */
    synchronized EngineResult.HandshakeStatus getHandshakeStatus()
    {
        if(handshaker == null)
            return EngineResult.HandshakeStatus.NOT_HANDSHAKING;
        if(pendingError != null)
            return EngineResult.HandshakeStatus.NEED_WRAP;
        if(!delegatedTasks.isEmpty())
            return EngineResult.HandshakeStatus.NEED_TASK;
        if(!outboundQueue.isEmpty() || outboundBuffer.position() > 0)
            return EngineResult.HandshakeStatus.NEED_WRAP;
        if(!inboundClosed && !peerClosed && (pendingTasks > 0 || handshaker.isClosed()))
        {
            if(pendingTasks > 0)
                return EngineResult.HandshakeStatus.NEED_TASK;
            else
                return EngineResult.HandshakeStatus.NEED_UNWRAP;
        }
        return EngineResult.HandshakeStatus.NOT_HANDSHAKING;
    }

    synchronized boolean isRenegotiationPending()
    {
        return renegotiationPending;
    }

    /**
     * Waits for running tasks so that the session is not read in the middle of a task, and falls
     * back to NULL_SESSION when there is none.
     */
    synchronized SessionImpl getSessionInfo()
    {
        SessionImpl session;
        if(handshaker != null)
        {
            waitForTasks();
            session = handshaker.getActiveSession();
        } else
        {
            session = null;
        }
        if(session == null)
            session = SessionImpl.NULL_SESSION;
        return session;
    }

    synchronized boolean isClientMode()
    {
        return clientMode;
    }

    synchronized boolean getWantClientAuth()
    {
        return wantClientAuth;
    }

    synchronized String[] getEnabledCipherSuites()
    {
        return ListUtil.toStringArray(enabledSuites());
    }

    synchronized String[] getSupportedCipherSuites()
    {
        return ListUtil.toStringArray(CipherSuiteInfo.getSuitesFor(fipsMode, suiteBMode));
    }

    synchronized String[] getEnabledProtocols()
    {
        return ListUtil.toStringArray(supportedProtocols);
    }

    synchronized String[] getSupportedProtocols()
    {
        return ListUtil.toStringArray(ProtocolVersion.getAvailableVersions(fipsMode, suiteBMode));
    }

    /**
     * Renegotiation is allowed exactly when session creation is enabled.
     */
    @Override
    public synchronized boolean isRenegotiationAllowed()
    {
        return sessionCreation;
    }

    /**
     * Swaps in plaintext ciphers after clearing the old ones, and wipes and drops the seed
     * material.
     */
    void clearSensitiveData()
    {
        if(Debug.isVerbose())
            Debug.println("Clearing sensitive SSLEngine data");
        SensitiveClearer.clearObject(readCipher);
        readCipher = new PlaintextRecordEncrypter();
        SensitiveClearer.clearObject(writeCipher);
        writeCipher = new PlaintextRecordWriter();
        SensitiveClearer.clearObject(handshaker);
        SensitiveClearer.clearBytes(seedMaterial);
        seedMaterial = null;
    }

    synchronized void setNeedClientAuth(boolean flag)
    {
        needClientAuth = flag;
    }

    /**
     * Must be called before the handshaker exists, since createHandshaker passes seedMaterial to
     * it. The array itself is kept, not a copy.
     */
    void setSeedMaterial(byte bytes[])
    {
        if(handshaker != null)
        {
            throw new IllegalStateException();
        } else
        {
            seedMaterial = bytes;
            if(Debug.isVerbose())
                Debug.println("Seed Material", seedMaterial, true);
            return;
        }
    }

    /**
     * The parsed list is checked against the Suite B mode and then narrowed to the context's
     * client suites.
     */
    synchronized void setEnabledCipherSuites(String names[])
    {
        if(names == null)
        {
            throw new IllegalArgumentException("Cipher suite names cannot be null");
        } else
        {
            enabledCipherSuites = CipherSuiteInfo.fromNames(names);
            CipherSuiteInfo.checkSuiteB(suiteBMode, enabledCipherSuites);
            enabledCipherSuites.retainAll(context.getClientSuites());
            return;
        }
    }

    synchronized void setCipherSuiteList(List cipherSuiteList)
    {
        enabledCipherSuites = new ArrayList(cipherSuiteList);
    }

    private static final boolean $assertionsDisabled;
    private static final String PLAINTEXT_ALERT_MESSAGE = "Unrecognized SSL message, plaintext connection?";
    /**
     * The number of delegated tasks handed out but not yet finished; unwrap and getHandshakeStatus
     * report NEED_TASK while it is above 0.
     */
    private int pendingTasks;
    /**
     * A failure from a delegated task, kept until the next wrapInto raises it; while it is set the
     * status reads NEED_WRAP.
     */
    private Throwable pendingError;
    private RecordHandler handshaker;
    private int outboundType;
    /**
     * The queued record whose handout makes wrapInto report FINISHED.
     */
    private ByteBuffer finalBuffer;
    private final SSLContextImpl context;
    private String peerHost;
    /**
     * The value -1 means that no port has been given.
     */
    private int peerPort = -1;
    private final FIPS140Mode fipsMode;
    private final SuiteBMode suiteBMode;
    private List supportedProtocols;
    private boolean modeSet;
    private boolean clientMode;
    private boolean handshakeFinished;
    private boolean needClientAuth;
    private boolean renegotiationPending;
    private boolean wantClientAuth;
    private boolean outboundClosed;
    private boolean inboundClosed;
    private boolean peerClosed;
    private ProtocolVersion protocolVersion;
    private List enabledCipherSuites;
    private RecordHandler testHandshaker;
    private byte seedMaterial[] = null;
    private boolean appDataPending = false;
    /**
     * While true, an application data record is refused as a plaintext-connection error.
     */
    private boolean plaintextMode = true;
    private boolean sessionCreation = ConfigFlags.enableSessionCreation();
    private final AccessControlContext accessControl;
    private InboundRecordCipher readCipher = new PlaintextRecordEncrypter();
    private OutboundRecordCipher writeCipher = new PlaintextRecordWriter();
    private final LinkedList delegatedTasks = new LinkedList();
    private int outboundLimit = 16384;
    /**
     * Sealed records waiting for wrapInto, first in first out.
     */
    private final LinkedList outboundQueue = new LinkedList();
    private final ByteBuffer outboundBuffer = ByteBuffer.allocate(outboundLimit);
    /**
     * The odd byte left over from a previous alert record, or -1 when there is none.
     */
    private int pendingInputByte = -1;
    private final ByteBuffer readScratch[] = new ByteBuffer[1];
    private final ByteBuffer writeScratch[] = new ByteBuffer[1];

    
    static 
    {
       $assertionsDisabled = true;
    }

}
