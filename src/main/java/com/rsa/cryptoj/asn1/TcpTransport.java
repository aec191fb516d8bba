/*
 * Sends a CMP message over TCP behind a seven-byte frame header and reads back one framed reply.
 * transform opens a socket if needed, sends a data frame, reads the reply header and body, and
 * closes the socket in every case, so each call uses a new connection. A poll frame makes it wait
 * the given seconds and send a poll response over the same socket, recursing until a final
 * response or error arrives. Error frames become an exception carrying their error number and
 * text.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.CMPException;
import com.rsa.jsafe.cert.cmp.TcpCMPServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

/**
 * TCP transport for CMP messages. A connection is opened for each
 * message and closed afterwards; keep-alive is not supported.
 */
public class TcpTransport 
implements ByteTransform {

    /** 
     * TCP minimum version.
     */
    private final static byte TCP_VERSION = 10;
    
    private final static int TYPE_DATA = 0;
    private final static int TYPE_POLL = 1;
    private final static int TYPE_POLL_RESPONSE = 2;
    private final static int TYPE_RESPONSE = 5;
    private final static int TYPE_ERROR = 6;
    private final static int TYPE_CLOSE = 7;
    
    private Socket socket;

    private final TcpCMPServerConfig config;

    private void closeSocket() {

        if ( this.socket != null ) {
            try {
                this.socket.close();
            }
            catch ( IOException e ) {
                // ignored
            }
        }
    }

    /**
     * Layout: four-byte length, version 10, a flag byte of 1, then the type; the length counts the
     * three bytes after it plus the body, so a 100-byte input is sent with length 103.
     */
    private byte[] buildHeader( final int size, final int type ) {
        
        final byte[] header = new byte[7];
        
        BigIntConverter.writeInt(size+3, header, 0);
        
        header[ 4 ] = TCP_VERSION;
        
        header[ 5 ] = 1;
        
        header[ 6 ] = (byte) type;
        return header;
    }

    @Override
    public byte[] transform( final byte[] input ) {

        try {
            return this.exchange( input, TYPE_DATA );
        } catch ( final CMPException e ) {
            throw e;
        } catch ( final Exception e ) {
            
            throw new CMPException( e );

        } finally {

            this.closeSocket();
        }
    }

    private byte[] exchange( final byte[] input, final int type )
    throws IOException {

        // Reusing an open socket is what keeps a poll response on the connection that carried the
        // poll.
        if ( this.socket == null || this.socket.isClosed() ) {
            this.socket = new Socket( this.config.getHost(), this.config.getPort() );
        }

        final byte[] header = this.buildHeader( input.length, type );

        final byte[] message = new byte[ header.length + input.length ];
        
        System.arraycopy( header, 0, message, 0, header.length );
        
        System.arraycopy( input, 0, message, header.length, input.length );

        final OutputStream out = this.socket.getOutputStream();

        out.write( message );
        
        out.flush();

        final InputStream in = this.socket.getInputStream();

        final byte[] response = new byte[ 7 ];
        int length = 0;

        int count;

        // read may return fewer bytes than asked, so this loops until all seven header bytes
        // arrive; end of stream stops it short and the length check below fails.
        do {

            count = in.read( response, length, response.length-length );

            length += count;

        } while ( count > 0 && length < response.length );

        if ( length != response.length ) {
            throw new CMPException( "Unable to read CMP TCP header from server." );
        }

        // Removes the three header bytes counted in the length field; e.g. 103 means a 100-byte
        // body, while a value under 3 is rejected.
        final int bodyLen = BigIntConverter.toInt( 
            response, 0, 4 ) - 3;

        if ( bodyLen < 0 ) {
            throw new CMPException( "Invalid CMP TCP header received from server." );
        }

        final ByteArrayOutputStream bodyBuffer = new ByteArrayOutputStream();
        final byte [] chunk = new byte[ 4096 ];

        length = 0;

        // Reads at most 4096 bytes at a time and never past bodyLen; with bodyLen 0 the first read
        // asks for zero bytes, the loop ends and an empty body is accepted.
        do {
            
            count = in.read( chunk, 0, Math.min( chunk.length, bodyLen-length ) );

            if ( count > 0 ) {
                bodyBuffer.write( chunk, 0, count );
                length += count;
            }

        } while ( count > 0 && length < bodyLen );

        final byte [] body = bodyBuffer.toByteArray();
        
        if ( length != bodyLen ) {
            throw new CMPException(
                "Unable to read CMP TCP body from server. Possibly the server is down." );
        }
        
        return this.handleFrame( response, body );
    
    }

    private byte[] handleFrame( final byte[] response, final byte[] body ) 
    throws IOException {
        
        // Servers sending RFC 2510 style messages use a version below 10.
        
        if ( response[ 4 ] < 10 ) {
            throw new CMPException( "Unsupported version, the server uses RFC2510 style message." );
        }

        // Handle the message type
        
        final byte messageType = response[ 6 ];
        
        // The poll body is exactly 8 bytes: four echoed back in the poll response and a four-byte
        // delay in seconds, e.g. 5 gives a 5000 ms sleep.
        if ( messageType == TYPE_POLL ) {
            
            if ( body.length != 8 ) {
                throw new CMPException( "Invalid pollRep message received from the server: " 
                    + "0x" + ByteUtil.toHex( body ) );
            }
            
            // Poll response procedure
            byte [] myData;
            long delay;
            
            myData = ByteUtil.copyRange( body, 0, 4 );
            
            delay  = BigIntConverter.toInt( body, 4, 4 ) * 1000; // seconds to ms
            
            // Sleep specified amount 
            try {
                Thread.sleep( delay );
            }
            catch ( final InterruptedException e ) {
                // Restore the interrupt status for the caller
                Thread.currentThread().interrupt();
            }
            
            // Exchange without loops
            return this.exchange( myData, TYPE_POLL_RESPONSE ); 
            
        } else if ( messageType == TYPE_ERROR ) {
            // throwProtocolError throws on every path, so this branch never reaches the null
            // return below.
            this.throwProtocolError( body );
        } else if ( messageType == TYPE_RESPONSE ) {
            return body;
        } else {
            throw new CMPException( "Unable to handle TCP-message, type: " + messageType );
        }
        
        return null;
    }

    public TcpTransport( final TcpCMPServerConfig config ) {
        super();
        this.config = config;
    }
    
    private void throwProtocolError( final byte[] body ) {

        // Protocol error 
        if (body.length < 4) {
            throw new CMPException( "Invalid error message received from the server." );
        }

        // Error body: two-byte error number, two-byte length, that many bytes, then debug text.
        final String errno = ByteUtil.toHex(body, 0, 2);

        final int errlen = BigIntConverter.toInt(body, 2, 2);
        // Keeps the debug part from having negative length; e.g. a 10-byte body allows errlen up
        // to 6, leaving bytes 4+errlen to 9 as text.
        if (errlen < 0 || errlen > body.length - 4) {
            throw new CMPException( "Invalid error message received from the server." );
        }
        final byte [] errword = new byte [ errlen ];

        if (errlen > 0) {
            System.arraycopy(body, 4, errword, 0, errlen);
        }
        
        // Parse the debug message.
        final byte [] debug = new byte[ body.length - 4 - errlen ];
        System.arraycopy(body, 4 + errlen, debug, 0, debug.length);
        String dbgmsg;
        
        try {
            final String text = new String(debug, "UTF8");
            // The first two characters of the decoded text are dropped; shorter text becomes
            // empty.
            dbgmsg = text.substring( Math.min( 2, text.length() ) );
        }
        catch (UnsupportedEncodingException e) {
            dbgmsg = new String(debug);
        }

        throw new CMPException(
            "TCP-message level protocol error, errno: 0x" + errno + ", message: " + dbgmsg );
    }

}
