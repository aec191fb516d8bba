/*
 * Handles ServerHelloDone, handshake type 14, whose body is empty: writing sets length 0 and emits
 * only the header, and reading consumes only the header.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;

public class ServerHelloDone extends HandshakeMessage
{
    @Override
    public void putInput(ByteBuffer buffer)
    {
        setLength(0);
        writeHeader(buffer);
    }

    @Override
    public void trace(boolean read)
    {
        if (Debug.isVerbose())
            Debug.println(new StringBuilder().append(read ? "***READ " : "***WRITE ")
                    .append("ServerHelloDone").toString());
    }

    @Override
    public int getHandshakeType()
    {
        return 14;
    }

    @Override
    public void takeOutput(ByteBuffer buffer)
    {
        readHeader(buffer);

        trace(true);
    }

    ServerHelloDone() {
    }
}
