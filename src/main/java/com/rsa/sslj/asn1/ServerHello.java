/*
 * Encodes and decodes the ServerHello handshake message. The package-private constructor copies
 * its inputs, pre-encodes the extensions and sets the body length, after which putInput writes
 * header, version, the 32-byte random held in clientRandom, the length-prefixed session id held in
 * serverRandom, the suite code, a zero compression byte and the extension vector. takeOutput reads
 * the same layout and parses any trailing extensions.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.Debug;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public class ServerHello extends HelloMessage
{
    private byte[] extensionBytes;
    private int versionCode;
    private byte[] cipherSuiteCode;

    public int getVersionCode()
    {
        return this.versionCode;
    }

    byte[] getCipherSuiteCode() {
        return this.cipherSuiteCode;
    }

    /**
     * Null or empty input returns 0 and leaves extensionBytes null, so putInput writes no
     * extension vector.
     */
    private int encodeExtensions(List extensions) {
        if ((extensions == null) || (extensions.size() <= 0)) {
            return 0;
        }
        int totalBytes = 0;
        for (Extension e : (List<Extension>) extensions)
            totalBytes += e.getEncodedLength();
        ByteBuffer extsBuffer = ByteBuffer.allocate(totalBytes);
        for (Extension e : (List<Extension>) extensions)
            e.write(extsBuffer);
        int size = extsBuffer.position();
        if (size == 0)
            totalBytes = 0;
        else {
            ((Buffer) extsBuffer).rewind();

            // Exactly totalBytes were allocated, so the whole backing array is the encoded
            // extensions.
            this.extensionBytes = extsBuffer.array();

            // Two extra bytes for the extensions length prefix.
            totalBytes = size + 2;
        }
        return totalBytes;
    }

    ServerHello(int versionCode, byte[] sessionId, byte[] cipherSuite,
                List extensions, byte[] clientRandom) {
        this.versionCode = versionCode;
        this.clientRandom = ArrayCopies.copy(clientRandom);
        this.serverRandom = ArrayCopies.copy(sessionId);
        this.cipherSuiteCode = ArrayCopies.copy(cipherSuite);

        // 38 counts 2 version bytes, 32 random bytes, 1 session id length byte, 2 suite bytes and
        // 1 compression byte; a 32-byte session id gives 70 before extensions.
        int size = 38 + this.serverRandom.length;

        size += encodeExtensions(extensions);
        setLength(size);
    }

    @Override
    public void putInput(ByteBuffer buffer)
    {
        writeHeader(buffer);

        HandshakeCodec.writeUint16(buffer, this.versionCode);

        buffer.put(this.clientRandom, 0, this.clientRandom.length);

        buffer.put((byte)this.serverRandom.length);

        buffer.put(this.serverRandom, 0, this.serverRandom.length);

        buffer.put(this.cipherSuiteCode, 0, this.cipherSuiteCode.length);

        buffer.put((byte)0);
        if (this.extensionBytes != null)
            HandshakeCodec.writeVector16(buffer, this.extensionBytes);
    }

    @Override
    public void trace(boolean read)
    {
        if (Debug.isVerbose()) {
            Debug.println(new StringBuilder().append(read ? "***READ " : "***WRITE ").append("ServerHello").toString());
            Debug.println(new StringBuilder().append("ProtocolVersion: ").append(ProtocolVersion.fromCode(this.versionCode))
                    .toString());
            Debug.println("Server Random", this.clientRandom, true);
            Debug.println("Session ID", this.serverRandom, true);
            Debug.println(new StringBuilder().append("Cipher Suite: ").append(CipherSuiteInfo.fromCode(this.cipherSuiteCode).getName()).toString());

            if (this.extensionBytes != null)
                Debug.println("Extensions", this.extensionBytes, true);
        }
    }

    @Override
    public int getHandshakeType()
    {
        return 2;
    }

    @Override
    public void takeOutput(ByteBuffer buffer)
    {
        readHeader(buffer);

        this.versionCode = HandshakeCodec.readUint16(buffer);

        this.clientRandom = new byte[32];
        buffer.get(this.clientRandom, 0, this.clientRandom.length);

        // The length is read as a signed byte.
        int serverRandomLength = buffer.get();
        this.serverRandom = new byte[serverRandomLength];
        buffer.get(this.serverRandom, 0, this.serverRandom.length);

        this.cipherSuiteCode = new byte[2];
        buffer.get(this.cipherSuiteCode, 0, this.cipherSuiteCode.length);

        // Compression method byte.
        buffer.get();

        // Extensions are parsed only when bytes remain after the compression byte.
        if (buffer.hasRemaining()) {
            parseExtensions(buffer);
        }
        trace(true);
    }

    ServerHello()
    {
    }
}
