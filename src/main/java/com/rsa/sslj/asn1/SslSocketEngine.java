/*
 * Runs an SSL connection engine over a plain blocking Socket. Writes wrap caller plaintext into
 * packetOut and flush it to the socket stream. Reads pull socket bytes into packetIn and unwrap
 * them into the caller's buffer, or into appIn when that buffer is full or earlier data is still
 * waiting. Before each read or write, runEngine steps the handshake, so a reader and a writer may
 * each perform its part. The shared flags and buffers are guarded by this object's monitor. The
 * reading and writing flags let one reader and one writer work outside the lock, while other
 * threads wait() and are woken by notifyAll.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLException;

final class SslSocketEngine {
    /**
     * Slack added to every buffer size taken from the session.
     */
    private static final int EXTRA_BUFFER = 4096;

    /**
     * Zero-length source or target used when only handshake records are wrapped or unwrapped;
     * unwrapping into it redirects output to appIn.
     */
    private static final ByteBuffer EMPTY = ByteBuffer.allocate(0);

    private final SSLConnection engine;

    private final Socket socket;

    private final boolean clientMode;

    private final SslSocketImpl host;

    private boolean open;

    /**
     * Decrypted data not yet delivered, held in bytes 0 to position; transferTo moves it out.
     */
    private ByteBuffer appIn;

    /**
     * Kept in read mode: bytes from position to limit are network data not yet unwrapped.
     */
    private ByteBuffer packetIn;

    /**
     * Wrapped records waiting to be sent, in bytes 0 to position.
     */
    private ByteBuffer packetOut;

    private int packetSize;

    private int appSize;

    private boolean started = false;

    private boolean handshakeDone = false;

    /**
     * When readBlocking is true, each socket read asks for a single byte instead of filling
     * packetIn.
     */
    private boolean inputShutdown, outputShutdown, outputClosed, inputClosed, reading, writing, readBlocking;

    private InputStream inputStream;

    private OutputStream outputStream;

    /**
     * Maps each listener to the AccessControlContext captured when it registered; the listener is
     * later called under that context.
     */
    private Map listeners = new HashMap();

    private static final int WAIT_NONE = 0;

    private static final int WAIT_READ = 1;

    private static final int WAIT_WRITE = 2;

    synchronized void addHandshakeListener(HandshakeCompletedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("HandshakeCompletedListener cannot be null");
        }

        // Registering the same listener again only replaces its stored context.
        listeners.put(listener, AccessController.getContext());
    }

    synchronized int available() throws IOException {
        ensureOpen();

        if (inputClosed || inputShutdown) {
            return 0;
        }

        // While another thread owns the read path, 0 is reported rather than touching buffers that
        // reader is using.
        if (reading) {
            return 0;
        }

        if (appIn.position() == 0) {
            if (inputStream == null) {
                inputStream = socket.getInputStream();
            }

            do {
                // Unwrapping into EMPTY sends any decrypted data into appIn. Socket reads happen
                // only while the stream reports bytes available, so the loop stops on an idle
                // connection.
                if (fillPacketBuffer(EMPTY)) {
                    if (inputShutdown) {
                        break;
                    }

                    if (inputStream.available() <= 0) {
                        break;
                    }

                    readFromSocket(readBlocking);
                }
            } while (appIn.position() == 0);
        }

        return appIn.position();
    }

    synchronized void ensureHandshake() throws IOException {
        if (handshakeDone) {
            // After the handshake has finished, this only pushes out any pending handshake output.
            engine.flushHandshake();
        } else {
            maybeHandshake();
        }
    }

    private void closeQuietly() {
        try {
            close();
        } catch (Throwable ignore) {
        }
    }

    private void startHandshake() throws SSLException {
        if (!started) {
            // Only the first call seeds the engine and sends the opening handshake output.
            started = true;
            sendSocketAddresses();
            engine.flushHandshake();
        }
    }

    synchronized void removeHandshakeListener(HandshakeCompletedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("handshakeCompletedListener was null");
        }

        // Removing a listener that was never added is reported as an error.
        Object obj = listeners.remove(listener);
        if (obj == null) {
            throw new IllegalArgumentException("HandshakeCompletedListener was not registered");
        }
    }

    int read(byte[] data, int offset, int length) throws IOException {
        return readInto(ByteBuffer.wrap(data, offset, length));
    }

    void write(byte[] data, int offset, int length) throws IOException {
        writeApplication(ByteBuffer.wrap(data, offset, length));
    }

    synchronized void markInputClosed() {
        inputClosed = true;
        // Wakes any blocked readers so they see the closed input and stop.
        this.notifyAll();
    }

    synchronized void close() throws IOException {
        if (!open) {
            return;
        }

        // open is cleared first, so a nested call from the steps below returns at once.
        open = false;

        try {
            if (!clientMode) {
                // In server mode, the drain in finally reads one byte at a time.
                readBlocking = true;
            }

            markInputClosed();
            shutdownOutput();
        } catch (IOException e) {
            // Client mode ignores failures while sending the close; server mode rethrows them, but
            // the finally block still runs first.
            if (!clientMode) {
                throw e;
            }
        } finally {
            if (clientMode) {
                socket.close();

                try {
                    // Failure to close the inbound side cleanly is ignored once the socket is
                    // already closed.
                    engine.closeInbound();
                } catch (SSLException ignore) {
                }
            } else {
                // Server mode waits until the peer's closing records have been unwrapped.
                drainInput();
            }
        }
    }

    synchronized void doHandshake() throws IOException {
        if (engine.isFatalClosed()) {
            return;
        }

        try {
            startHandshake();
            runEngine(WAIT_NONE);
        } catch (Throwable descriptiveError) {
            // Any failure closes the connection, then the same throwable is rethrown.
            closeQuietly();
            throw descriptiveError;
        }
    }

    synchronized boolean isInputClosed() {
        return inputClosed;
    }

    synchronized boolean isOutputClosed() {
        return outputClosed;
    }

    synchronized boolean isOpen() {
        return open;
    }

    SslSocketEngine(Socket socket, SSLConnection engine, boolean clientMode, SslSocketImpl host) {
        this.socket = socket;
        this.engine = engine;
        this.clientMode = clientMode;
        this.host = host;

        SessionImpl session = engine.getSessionInfo();

        packetSize = session.getPacketBufferSize();
        appSize = session.getApplicationBufferSize();
        appIn = ByteBuffer.allocate(appSize + EXTRA_BUFFER);
        packetIn = ByteBuffer.allocate(packetSize + EXTRA_BUFFER);
        ((Buffer) packetIn).limit(0);

        packetOut = ByteBuffer.allocate(packetSize + EXTRA_BUFFER);

        open = true;
    }

    // Returns true when more network data is needed before unwrapping can go on.
    private boolean fillPacketBuffer(ByteBuffer out) throws IOException {
        // Returns true for an empty packetIn or a partial record (BUFFER_UNDERFLOW), and false
        // after a record is processed.
        if (!packetIn.hasRemaining()) {
            return true;
        }

        synchronized (this) {
            // After the input is closed, any buffered plaintext is discarded.
            if (inputClosed) {
                ((Buffer) appIn).clear();
            }
        }

        boolean usingAppBuffer = false;

        // The caller's buffer is written directly only when appIn is empty and the caller has
        // room; otherwise data goes to appIn so byte order is kept.
        if (appIn.position() > 0 || !out.hasRemaining()) {
            out = appIn;
            usingAppBuffer = true;
        }

        while (true) {
            EngineResult result = engine.unwrap(packetIn, out);

            synchronized (this) {
                this.notifyAll();

                // The completion event is raised from whichever path, unwrap or wrap, sees
                // FINISHED.
                if (result.getHandshakeStatus() == EngineResult.HandshakeStatus.FINISHED) {
                    notifyHandshakeCompleted();
                }
            }

            if (result.getStatus() == EngineResult.Status2.BUFFER_OVERFLOW) {
                // On the first overflow, output moves to appIn. Only when appIn is also short of
                // the session's application buffer size does it grow.
                if (!usingAppBuffer) {
                    usingAppBuffer = true;
                    out = appIn;
                } else {
                    appSize = engine.getSessionInfo().getApplicationBufferSize();
                    if (appIn.remaining() < appSize) {
                        if (appIn.capacity() != ConfigFlags.maxApplicationBufferSize()) {
                            ((Buffer) appIn).flip();
                            // The buffer grows by doubling up to the configured maximum; for
                            // example, a capacity of 20000 becomes 40000 unless the maximum is
                            // lower. Once appIn is already at the maximum, overflow becomes an
                            // SSLException.
                            ByteBuffer newAppBuffer = ByteBuffer.allocate(
                                    Math.min(appIn.capacity() * 2, ConfigFlags.maxApplicationBufferSize()));
                            newAppBuffer.put(appIn);
                            if (usingAppBuffer) {
                                out = newAppBuffer;
                            }
                            appIn = newAppBuffer;
                        } else {
                            throw new SSLException("Too much Application Data received during "
                                    + "renegotiation handshake (limit=" + ConfigFlags.maxApplicationBufferSize()
                                    + " bytes)");
                        }
                    }
                }
            }

            if (result.getStatus() == EngineResult.Status2.BUFFER_OVERFLOW) {
                // The same packet data is unwrapped again into the new or larger target.
                continue;
            }

            if (result.getStatus() == EngineResult.Status2.BUFFER_UNDERFLOW) {
                // A partial record that fills packetIn to capacity is copied into a buffer sized
                // from the session's current packet size. The flip leaves the copied bytes
                // readable from position 0.
                if (packetIn.limit() == packetIn.capacity()) {
                    packetSize = engine.getSessionInfo().getPacketBufferSize();
                    ByteBuffer newPacketIn = ByteBuffer.allocate(packetSize + EXTRA_BUFFER);
                    newPacketIn.put(packetIn);
                    ((Buffer) newPacketIn).flip();
                    packetIn = newPacketIn;
                }

                return true;
            }

            // In client mode, a closed inbound side shuts down the socket input once.
            if (clientMode && result.getStatus() == EngineResult.Status2.CLOSED && !inputShutdown) {
                inputShutdown = true;
                socket.shutdownInput();
            }

            return false;
        }
    }

    // Returns true when the output buffer is full and has to be flushed.
    private boolean wrapPacket(ByteBuffer src) throws IOException {
        // Returns true only on BUFFER_OVERFLOW, where nothing was consumed; the caller flushes
        // packetOut and wraps again.
        EngineResult result = engine.wrap(src, packetOut);

        assert result.getStatus() != EngineResult.Status2.BUFFER_UNDERFLOW;

        synchronized (this) {
            // Wakes threads waiting in runEngine for the write path to move the handshake along.
            this.notifyAll();

            if (result.getHandshakeStatus() == EngineResult.HandshakeStatus.FINISHED) {
                notifyHandshakeCompleted();
            }

            if (result.getStatus() == EngineResult.Status2.CLOSED) {
                assert result.getBytesConsumed() == 0;
                outputClosed = true;
            }

            if (result.getStatus() == EngineResult.Status2.BUFFER_OVERFLOW) {
                assert result.getBytesConsumed() == 0;
                return true;
            }
        }

        return false;
    }

    private void readFromSocket(boolean readAny) throws IOException {
        if (inputStream == null) {
            inputStream = socket.getInputStream();
        }
        ((Buffer) packetIn.compact()).flip();

        try {
            int toRead = readAny ? 1 : packetIn.capacity() - packetIn.limit();

            int nRead = readPacket(packetIn.array(), packetIn.arrayOffset() + packetIn.limit(), toRead);

            if (nRead == -1) {
                // End of stream is passed to the engine as the end of inbound data.
                engine.closeInbound();
                return;
            }

            ((Buffer) packetIn).limit(packetIn.limit() + nRead);

        } catch (InterruptedIOException e) {
            ((Buffer) packetIn).limit(packetIn.limit() + e.bytesTransferred);
            // Bytes that arrived before the interruption are kept by extending the limit before
            // rethrowing.
            throw e;
        }
    }

    private int readPacket(byte[] buf, int off, int len) throws IOException {
        // With this option, the request is capped at the count the stream reports available, or
        // one byte when none is reported.
        if (ConfigFlags.readAvailableOnly()) {
            int available = inputStream.available();
            if (available <= 0) {
                len = 1;
            } else {
                len = Math.min(available, len);
            }
        }

        return inputStream.read(buf, off, len);
    }

    private void ensureOpen() throws SocketException {
        if (!open) {
            throw new SocketException("Socket is closed");
        }
    }

    /**
     * Called from close while holding the monitor. wait() releases the monitor so the active
     * reader can finish first.
     */
    private void drainInput() throws IOException {
        try {
            while (reading) {
                this.wait();
            }
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }

        // Each pass unwraps into appIn, reading more from the socket only when a record is
        // incomplete.
        while (!engine.isInboundDone()) {
            runEngine(WAIT_READ);
            if (fillPacketBuffer(EMPTY)) {
                readFromSocket(readBlocking);
            }
        }
    }

    private void notifyHandshakeCompleted() {
        handshakeDone = true;
        if (!listeners.isEmpty()) {
            HandshakeCompletedEvent event = new HandshakeCompletedEvent(host, engine
                    .getSessionInfo());
            // The listener map is copied, so later add or remove calls do not affect this
            // notification. A daemon thread calls listeners outside this object's lock.
            new HandshakeNotifier(new HashMap(listeners), event).start();
        }
    }

    // Drives the handshake until it finishes or the caller's direction is blocked.
    private synchronized void runEngine(int desiredState) throws IOException {
        // Set when a handshake record was wrapped into packetOut but not yet flushed, so it is
        // sent before returning.
        boolean waited = false;

        startHandshake();

        try {
            while (true) {
                EngineResult.HandshakeStatus handshakeStatus = engine.getHandshakeStatus();

                if (handshakeStatus == EngineResult.HandshakeStatus.NEED_TASK) {
                    java.lang.Runnable runnable = engine.wrapDelegatedTask();

                    if (runnable != null) {
                        runnable.run();
                    }

                    // Wakes waiters because the finished task may change the handshake status.
                    this.notifyAll();
                } else if (handshakeStatus == EngineResult.HandshakeStatus.NOT_HANDSHAKING) {
                    if (waited && !writing) {
                        flushOutput();
                    }
                    break;
                } else if (handshakeStatus == EngineResult.HandshakeStatus.NEED_UNWRAP) {
                    // Pending handshake output is flushed before waiting for the peer. This is
                    // skipped while another thread is writing, unless the caller is itself the
                    // writer.
                    if (desiredState == WAIT_WRITE || !writing) {
                        flushOutput();
                    }
                    if (desiredState == WAIT_READ) {
                        // The read path does its own unwrap after this returns, so it stops here.
                        return;
                    }

                    if (reading) {
                        this.wait();
                    } else if (fillPacketBuffer(EMPTY)) {
                        readFromSocket(readBlocking);
                    }
                    waited = false;
                } else if (handshakeStatus == EngineResult.HandshakeStatus.NEED_WRAP) {
                    if (desiredState == WAIT_WRITE) {
                        // The write path wraps its own data next, which also carries the handshake
                        // forward.
                        return;
                    }

                    // While another thread owns the write path, this waits; otherwise the
                    // handshake record is wrapped from EMPTY and flushed when packetOut is full.
                    if (writing) {
                        this.wait();
                    } else if (wrapPacket(EMPTY)) {
                        flushOutput();
                        waited = false;
                    } else {
                        waited = true;
                    }
                }
            }
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    private int readInto(ByteBuffer out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException();
        }

        // Claims the read path under the lock; the unwrap loop then runs without the lock, so a
        // writer can proceed meanwhile.
        synchronized (this) {
            ensureOpen();

            if (!out.hasRemaining()) {
                return 0;
            }

            try {
                while (!inputClosed && reading) {
                    this.wait();
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }

            ensureOpen();

            if (inputClosed) {
                return -1;
            }

            // Data already buffered in appIn is delivered before any new unwrap.
            if (appIn.position() > 0) {
                return transferTo(appIn, out);
            }

            reading = true;
        }

        // only failures while reading records close the socket
        boolean closeOnError = true;
        int startPos = out.position();
        try {
            // The loop ends when either out or appIn has received data, or the engine reports
            // inbound done.
            while (out.position() == startPos && appIn.position() == 0 && (!engine.isInboundDone())) {
                runEngine(WAIT_READ);

                boolean needData = fillPacketBuffer(out);
                boolean readOne;
                synchronized (this) {
                    if (inputClosed) {
                        ((Buffer) out).position(startPos);
                        ((Buffer) appIn).clear();
                        break;
                    }
                    readOne = readBlocking;
                }

                if (needData) {
                    readFromSocket(readOne);
                }
            }
            closeOnError = false;

            // Data unwrapped into appIn, because out was full or appIn was already in use, is
            // copied to the caller here.
            if (out.position() == startPos && appIn.position() > 0) {
                transferTo(appIn, out);
            }

            if (out.position() == startPos) {
                synchronized (this) {
                    // No data after the loop means end of stream, so input is marked closed and -1
                    // is returned.
                    inputClosed = true;
                    reading = false;
                }

                return -1;
            }

            int endPos = out.position();
            int ret = endPos - startPos;
            return ret;
        } catch (InterruptedIOException e) {
            closeOnError = false;
            // Reports how many plaintext bytes reached out before the interruption.
            e.bytesTransferred = out.position() - startPos;
            throw e;
        } finally {
            synchronized (this) {
                reading = false;
                this.notifyAll();

                if (closeOnError) {
                    closeQuietly();
                }
            }
        }
    }

    private void writeApplication(ByteBuffer in) throws IOException {
        if (in == null) {
            throw new IllegalArgumentException();
        }

        // Claims the write path under the lock; wrapping then runs without it.
        synchronized (this) {
            try {
                while (!outputClosed && writing) {
                    this.wait();
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }

            ensureOpen();

            if (engine.isFatalClosed()) {
                outputClosed = true;
            }

            if (outputClosed || engine.isFatalClosed()) {
                throw new SocketException("Socket output is shut down");
            }

            writing = true;
        }

        // only failures while writing records close the socket
        boolean closeOnError = true;
        int startPos = in.position();
        try {
            while (true) {
                runEngine(WAIT_WRITE);
                // Each pass wraps as much of in as fits, flushing packetOut when the engine
                // reports it full.
                if (wrapPacket(in)) {
                    flushOutput();
                }

                // The loop stops once all input is consumed, or after a fatal close or output
                // closure; in the latter cases the bytes left over are reported as an exception below.
                if (!in.hasRemaining() || engine.isFatalClosed() || outputClosed) {
                    break;
                }
            }
            flushOutput();
            closeOnError = false;

            // Input left over means output closed before everything was sent.
            if (in.hasRemaining()) {
                throw new SocketException("Socket is closed or output is shut down");
            }
        } catch (InterruptedIOException e) {
            closeOnError = false;
            // Reports how many bytes of in the engine consumed before the interruption.
            e.bytesTransferred = in.position() - startPos;
            throw e;
        } finally {
            synchronized (this) {
                writing = false;
                this.notifyAll();

                if (closeOnError) {
                    closeQuietly();
                }
            }
        }
    }

    private void flushOutput() throws IOException {
        // Sends bytes 0 to position, then rewinds so the next wrap writes from the start.
        if (packetOut.position() > 0) {
            if (outputStream == null) {
                outputStream = socket.getOutputStream();
            }
            try {
                outputStream.write(packetOut.array(), packetOut.arrayOffset(), packetOut.position());

                ((Buffer) packetOut).rewind();
            } catch (InterruptedIOException e) {
                if (e.bytesTransferred > 0) {
                    ((Buffer) packetOut).limit(packetOut.position());
                    ((Buffer) packetOut).position(e.bytesTransferred);
                    packetOut.compact();
                }
                throw e;
            }
        }

        // In client mode, after a fatal close, the socket output is shut down once and any error
        // is ignored.
        if (clientMode && engine.isFatalClosed() && !outputShutdown) {
            outputShutdown = true;
            try {
                socket.shutdownOutput();
            } catch (Exception ignore) {
            }
        }
    }

    // Moves as much buffered data as fits from in (filled up to its position) into out.
    private static int transferTo(ByteBuffer in, ByteBuffer out) {
        // in is in write mode. For example, position 100 with 40 bytes free in out copies the
        // first 40 bytes, restores limit 100, and compacts the remaining 60 to the front with
        // position 60.
        int remain = in.position();
        int toTransfer = Math.min(remain, out.remaining());

        if (toTransfer > 0) {
            ((Buffer) in).rewind();
            ((Buffer) in).limit(toTransfer);
            out.put(in);
            ((Buffer) in).limit(remain);
            in.compact();
        }

        return toTransfer;
    }

    private void sendSocketAddresses() {
        try {
            byte[] localAddr = socket.getLocalAddress().getAddress();
            byte[] remoteAddr = socket.getInetAddress().getAddress();

            // Layout: local address bytes, local port in 2 bytes, remote address bytes, remote
            // port in 2 bytes. The short cast keeps the port's low 16 bits.
            ByteBuffer buffer = ByteBuffer.allocate(localAddr.length + 2 + remoteAddr.length + 2);

            buffer.put(localAddr);
            buffer.putShort((short) socket.getLocalPort());
            buffer.put(remoteAddr);
            buffer.putShort((short) socket.getPort());

            // Any failure, such as an unconnected socket, is swallowed and the handshake starts
            // without seed material.
            engine.setSeedMaterial(buffer.array());
        } catch (Throwable e) {}
    }

    private static class HandshakeNotifier extends Thread {
        private Set listenerEntries;

        private HandshakeCompletedEvent event;

        HandshakeNotifier(Map listeners, HandshakeCompletedEvent event) {
            super("Notify Handshake Completed");

            setDaemon(true);

            listenerEntries = listeners.entrySet();
            this.event = event;
        }

        @Override
        public void run() {
            Iterator it = listenerEntries.iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                final HandshakeCompletedListener listener = (HandshakeCompletedListener) entry.getKey();
                AccessControlContext acc = (AccessControlContext) entry.getValue();

                // Each listener is called with the access context captured at registration.
                AccessController.doPrivileged(new PrivilegedAction() {
                    @Override
                    public Object run() {
                        listener.handshakeCompleted(event);
                        return null;
                    }
                }, acc);
            }
        }
    }

    synchronized void shutdownOutput() throws IOException {
        if (outputClosed) {
            return;
        }

        // The flag is set before closing the engine, so a re-entrant call returns. notifyAll wakes
        // waiting writers, which then see the output closed.
        outputClosed = true;
        this.notifyAll();

        engine.closeOutbound();
        // Lets runEngine wrap and flush whatever records the engine queues after closeOutbound.
        runEngine(WAIT_NONE);
    }

    synchronized void maybeHandshake() throws IOException {
        if (!handshakeDone) {
            doHandshake();
        }
    }
}
