/*
 * Builds and parses the ClientHello handshake message, type 1. The sending constructor fixes the
 * suite list, encodes the optional extensions once and sets the body length, and putInput writes
 * the fields in wire order. takeOutput reads a received hello with length checks and drops unknown
 * suites. It records the renegotiation signaling suite in scsvPresent instead of the list. The
 * serverRandom field holds the session id on both paths.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.SuiteBMode;
import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class ClientHello extends HelloMessage
{
    
    /**
     * CipherSuiteInfo entries in the order sent or received. The signaling suite appears here only
     * on the sending side.
     */
    private List cipherSuites;
    
    /**
     * Encoded extensions back to back, without their 2-byte total length. It is null when there
     * are none, and then no extensions block is written.
     */
    private byte[] extensionBytes;
    
    private int clientVersion;
    
    private boolean scsvPresent;

    private SuiteBMode  suiteBMode; 
    
    /**
     * Matches any string that contains a colon or consists only of digits and dots, marking
     * address literals so that server_name is sent only for names.
     */
    private static final Pattern ipLiteralPattern = Pattern.compile(".*:.*|^[0-9.]*$");
    
    @Override
    public int getHandshakeType()
    {
        return 1;
    }

    public ClientHello()
    {
    }

    /**
     * Collects the enabled extensions, encodes them into extensionBytes, and returns the bytes
     * they add to the body, including the 2-byte length prefix, or 0 when there are none. The
     * buffer is sized from the sum of getDataLength, so each getEncoded must be exactly that long.
     * Example: extensions of 9 and 5 bytes give a 14-byte buffer and a return value of 16.
     */
    private int buildExtensions(String host, byte[]renegotiationValues)
    {   //Needs to be a list because we don't know ahead of time.
        List ret = new ArrayList();
        if (SslProperties.isServerNameEnabled() && host != null && isHostName(host)){
            ret.add(new ServerNameExtension(host));
        }
        if (SslProperties.isExtendedMasterSecretEnabled()){
            ret.add(new TruncatedHmacExt());
        }
        if (SslProperties.isEcPointFormatsEnabled()){
        	ret.add(new EcPointFormatsExtension(SslProperties.getEcPointFormats()));
        }
        //Flagged cipher suites in the list need two further extensions
        if (CipherSuiteInfo.containsFlagged(cipherSuites)){
        	ret.add(new SupportedPointFormatsExtension());
        	ret.add(new ServerNameIndicationExtension(suiteBMode));
        }
        // Signature algorithms are offered only at TLS 1.2 or above.
        if (clientVersion >= ProtocolVersion.TLS_V1_2.getCode()){
        	ret.add(new SignatureAlgorithmsExtension(suiteBMode));
        }
        // Non-empty verify data means renegotiation, which is carried as this extension.
        if (renegotiationValues.length > 0)
        {
            ret.add(new RenegotiationInfoExtension(renegotiationValues));
        }
        int extensionsLength = 0;
        if (ret.isEmpty() == false)
        {
            for (Iterator it = ret.iterator(); it.hasNext();)
            {
                extensionsLength = extensionsLength + ((Extension)it.next()).getDataLength();
            }
            ByteBuffer buf = ByteBuffer.allocate(extensionsLength);
            for (Iterator thator = ret.iterator(); thator.hasNext();)
            {
                Extension ext = (Extension)thator.next();
                buf.put(ext.getEncoded());
            }
            extensionBytes = buf.array();
            extensionsLength = extensionsLength + 2;
        }
        return extensionsLength;
    }

    /**
     * Builds a hello to send. The body is 2 bytes of version, 32 of random, 1 plus the id, 2 plus
     * two per suite, 2 for the single null compression method, plus the extensions. Example: a
     * 32-byte id, 10 suites and no extensions give 2+32+1+32+2+20+1+1 = 91.
     */
    public ClientHello(int version, byte[] random, byte[] id, List suites, String host, SuiteBMode suiteBMode, byte[]renegotiationValues)
    {
        clientVersion = version;
        clientRandom = ArrayCopies.copy(random);
        serverRandom = ArrayCopies.copy(id);
        this.suiteBMode = suiteBMode;
    
        // On an initial handshake, with no verify data, the suite list is copied and the signaling
        // suite appended, leaving the caller's list unchanged. A renegotiation sends the
        // renegotiation_info extension instead.
        if (renegotiationValues.length > 0)
        {
            cipherSuites = suites;
        }
        else
        {
            cipherSuites = new ArrayList(suites);
            cipherSuites.add(CipherSuiteInfo.RENEGOTIATION_INFO_SUITE);
        }
        int extensionsLength = buildExtensions(host, renegotiationValues);
        setLength(
                        /* version */ 2 + 
                        /* random */ 32 + 
                        /* session id length code */ 1 +
                        /* session id */ serverRandom.length + 
                        /* ciphersuites length field */ 2 +
                        /* ciphersuites code*/ cipherSuites.size() * 2 +
                        /* compressions list length */ 1 +
                        /* no compression */ 1 + extensionsLength);
    }

    @Override
    public void putInput(ByteBuffer buf)
    {
        writeHeader(buf);
        HandshakeCodec.writeUint16(buf, clientVersion);
        buf.put(clientRandom);
        buf.put ((byte)serverRandom.length);
        buf.put(serverRandom);
        byte[] codes = CipherSuiteInfo.toCodeBytes(cipherSuites);
        HandshakeCodec.writeUint16(buf, codes.length);
        buf.put(codes);
        // One compression method follows, and it is method 0.
        buf.put ((byte)1);
        buf.put ((byte)0);
        if (extensionBytes != null)
        {
            HandshakeCodec.writeVector16(buf, extensionBytes);
        }
    }

    @Override
    public void trace(boolean receiving)
    {
        if (Debug.isVerbose())
        {
            Debug.println (
                "***" + (receiving ? "READ " : "WRITE ") + "ClientHello");

            Debug.println("ProtocolVersion: " + ProtocolVersion.fromCode(clientVersion));

            Debug.println ("Client Random", clientRandom, true);
            Debug.println ("Session ID", serverRandom, true);
            Debug.println ("Cipher Suites:");
            Debug.println (cipherSuites.toArray());
            if (extensionBytes != null)
            {
                Debug.println("Extensions", extensionBytes, true);
            }
            
        }
    }
    
    /**
     * True unless the pattern marks the host as an address literal.
     */
    private boolean isHostName(String host)
    {
        return(!ipLiteralPattern.matcher(host).matches());
    }
    
    /**
     * Parses a received hello. The session id, suite and compression lengths are each checked
     * against the remaining bytes, and a failure throws HandshakeException with code 50.
     */
    @Override
    public void takeOutput(ByteBuffer buf)
    {
        readHeader(buf);
        clientVersion = HandshakeCodec.readUint16(buf);
        clientRandom = new byte[32];
        buf.get(clientRandom, 0, 32);
        int oldLength = buf.get() & 0xFF;
        if (oldLength > buf.remaining())
        {
            throw (new HandshakeException("Session id length exceeds message data", 50));
        }
        serverRandom = new byte[oldLength];
        buf.get(serverRandom, 0, (oldLength));
        // The suite count is the byte length halved; a 6-byte list gives 3 suites.
        int suiteSize = HandshakeCodec.readUint16(buf) / 2;
        if (suiteSize * 2 > buf.remaining())
        {
            throw (new HandshakeException("Cipher suite list length exceeds message data", 50));
        }
        byte[] tempSuite = new byte[2]; 
        List suites = new ArrayList(suiteSize);
        for(int i = 0; i < suiteSize; i++)
        {
            buf.get(tempSuite);
            CipherSuiteInfo suite = CipherSuiteInfo.fromCode(tempSuite);    
            // Unknown codes are dropped, and the signaling suite only sets scsvPresent.
            if (suite != null){
                if (suite != CipherSuiteInfo.RENEGOTIATION_INFO_SUITE) 
                {
                	suites.add(suite);
                } else {
                	scsvPresent = true;
                }
            }
            else
            {
                if (Debug.isVerbose())
                {
                    Debug.println("Filtering out unknown cipher suite:", tempSuite, true);
                }
            }
        }
        cipherSuites = suites;
        // The compression methods are read past and not kept.
        oldLength = buf.get() & 0xFF;
        if (oldLength > buf.remaining())
        {
            throw (new HandshakeException("Compression list length exceeds message data", 50));
        }
        byte[] tempCompression = new byte[oldLength];
        buf.get(tempCompression, 0, oldLength);
        
        // Extensions are parsed only when bytes remain, so a hello without them is accepted.
        if (buf.hasRemaining())
        {
            parseExtensions(buf);
            
        }
        trace(true);
        
    }
    List getCipherSuites()
    {
        return (cipherSuites);
    }
    public int getClientVersion()
    {
        return clientVersion;
    }
    
    public boolean hasScsv()
    {
    	return scsvPresent;
    }
}
