package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

/** This class provides a common base for the HandshakeProtocol messages. */
public abstract class HandshakeMessage
        implements RecordLayer
{

    /** The hello_request handshake type. */
    public static final int HELLO_REQUEST = 0;

    /** The client_hello handshake type. */
    public static final int CLIENT_HELLO = 1;

    /** The server_hello handshake type. */
    public static final int SERVER_HELLO = 2;

    /** The certificate handshake type. */
    public static final int CERTIFICATE = 11;

    /** The server_key_exchange handshake type. */
    public static final int SERVER_KEY_EXCHANGE = 12;

    /** The certificate_request handshake type. */
    public static final int CERTIFICATE_REQUEST = 13;

    /** The server_hello_done handshake type. */
    public static final int SERVER_HELLO_DONE = 14;

    /** The certificate_verify handshake type. */
    public static final int CERTIFICATE_VERIFY = 15;

    /** The client_key_exchange handshake type. */
    public static final int CLIENT_KEY_EXCHANGE = 16;

    /** The finished handshake type. */
    public static final int FINISHED = 20;

    /** The certificate_url handshake type. */
    public static final int CERTIFICATE_URL = 21;

    /** The certificate_status handshake type. */
    public static final int CERTIFICATE_STATUS = 22;
    /** Unrecognized handshake type. */
    public static final int UNRECOGNIZED_TYPE = 255;

    /** The new_session_ticket handshake type. */
    private static final int NEW_SESSION_TICKET = 4;

    /**
     * Body length, excluding the four header bytes.
     */
    private int length;

    @Override
    public int getInputSize()
    {
        return this.length;
    }

    protected void writeHeader( ByteBuffer buf )
    {
        // Header is one type byte plus a 24-bit body length. A 779-byte body gives 0x00 0x03 0x0B.
        buf.put( ( byte )getHandshakeType() );
        HandshakeCodec.writeUint24( buf,
                                    getInputSize() );
    }

    protected void setLength( int length )
    {
        this.length = length;
    }

    public abstract void trace( boolean input );

    public abstract int getHandshakeType();

    /**
     * Four extra bytes for the header.
     */
    public ByteBuffer allocateBuffer()
    {
        return ByteBuffer.allocate( getInputSize() + 4 );
    }

    @Override
    public int getOutputSize()
    {
        return 22;
    }

    /**
     * The type byte is skipped without checking. The wire length is taken only when no length was
     * set, so a message built with a length keeps its own.
     */
    protected void readHeader( ByteBuffer buf )
    {
        buf.get();
        int msglen = HandshakeCodec.readUint24( buf );
        if( getInputSize() == 0 )
        {
            setLength( msglen );
        }
    }
}
