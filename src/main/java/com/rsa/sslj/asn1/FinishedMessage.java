/*
 * Builds, parses and checks the handshake Finished message, whose body is verify data computed
 * from earlier handshake bytes and the master secret. The computing constructor hashes the given
 * bytes with a fresh HandshakeDigest and stores the result; the provider-only constructor is for
 * received messages, which takeOutput fills and verify then recomputes and compares.
 * computeVerifyData is the shared core: from TLS 1.0 on it passes the handshake digest to the TLS
 * key derivation with a sender label, and below that it applies the SSL 3.0 two-pass MD5 and SHA-1
 * construction.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * This class defines the Finished msg for the handshake protocol.
 */
public class FinishedMessage extends HandshakeMessage
{
    private static final byte[] CLIENT_LABEL = HandshakeCodec.toAsciiBytes( "client finished" );

    /**
     * Number of bytes for the verification data in each finished message.
     */
    private static final int VERIFY_DATA_LENGTH = 12;

    private final JsafeJCE provider;

    private static final byte[] SERVER_LABEL = HandshakeCodec.toAsciiBytes( "server finished" );

    private byte[] verifyData;

    FinishedMessage(JsafeJCE provider)
    {
        this.provider = provider;
    }

    FinishedMessage(boolean verifyingServer,
            byte[] handshakeMessages,
            byte[] masterSecret,
            JsafeJCE provider,
            int version,
            String hashAlgorithm)
    {
        this.provider = provider;

        HandshakeDigest hasher = new HandshakeDigest(provider, hashAlgorithm);
        hasher.update(handshakeMessages);

        this.verifyData = computeVerifyData(verifyingServer, hasher,
                    masterSecret, provider, version, hashAlgorithm);
        // The body is only the verify data, with no length prefix of its own.
        setLength(this.verifyData.length);
    }

    @Override
    public void putInput(ByteBuffer buf)
    {
        writeHeader(buf);
        buf.put(this.verifyData, 0, this.verifyData.length);
    }

    @Override
    public void trace( boolean input )
    {
        if( Debug.isVerbose() )
        {
            Debug.println( ( input ? "***READ " : "***WRITE " ) + "Finished" );
            Debug.println( "Verify Data",
                           this.verifyData,
                           true );
        }
    }

    public boolean verify( boolean verifyingServer,
            byte[] handshakeMessages,
            byte[] masterSecret,
            int protocolVersion, String hashAlgorithm)
    {
        HandshakeDigest hasher = new HandshakeDigest(provider, hashAlgorithm);

        hasher.update(handshakeMessages);
        // Recomputed from the caller's inputs; any difference in handshake bytes, secret, version
        // or hash algorithm makes the two arrays differ and the check return false.
        byte[] expectedValue = FinishedMessage.computeVerifyData(verifyingServer, hasher,
            masterSecret, provider, protocolVersion, hashAlgorithm);
        return Arrays.equals( expectedValue,
                              this.verifyData );
    }

    private static byte[] computeVerifyData( boolean verifyingServer,
                                             HandshakeDigest hasher,
                                             byte[] masterSecret,
                                             JsafeJCE provider, int version, String hashAlgorithm )
    {
        byte[] label;
        byte[] senderDigest;

        // The flag picks which side's label and four-byte sender code are mixed in, so the client
        // and server values for the same handshake differ.
        if( verifyingServer )
        {
            label = SERVER_LABEL;
            senderDigest = new byte[]
            { 'S', 'R', 'V', 'R' };
        }
        else
        {
            label = CLIENT_LABEL;
            senderDigest = new byte[]
            { 'C', 'L', 'N', 'T' };
        }
        // Version codes compare numerically, so every version at or above TLS 1.0 takes the
        // derivation path, asking for 12 * 8 = 96 as the requested size.
        if( version >= ProtocolVersion.TLS_V1.getCode() )
        {
            return TlsKeyDerivation.tlsKdfSecret(VERIFY_DATA_LENGTH * 8,
                            masterSecret, label, hasher.digest(), version, hashAlgorithm, provider);
        }
        else
        {
            // Inner pass: the handshake data already in the hasher, then the sender code, the
            // master secret and the 0x36 pad (48 bytes for MD5, 40 for SHA-1).
            hasher.update( senderDigest );
            hasher.update( masterSecret );
            hasher.updateMd5( HandshakeDigest.innerPadMd5 );
            hasher.updateSha1( HandshakeDigest.innerPadSha1 );
            // MessageDigest.digest resets each hash, so the outer pass below starts from an empty
            // state.
            byte[] md5hash = hasher.digestMd5();
            byte[] shahash = hasher.digestSha1();

            // Outer pass: master secret, the 0x5C pad, then the inner hash of the same algorithm;
            // with no extra algorithm, digest() joins the results into 16 + 20 = 36 bytes.
            hasher.update( masterSecret );
            hasher.updateMd5( HandshakeDigest.outerPadMd5 );
            hasher.updateSha1( HandshakeDigest.outerPadSha1 );
            hasher.updateMd5( md5hash );
            hasher.updateSha1( shahash );
            return hasher.digest();
        }
    }

    @Override
    public void takeOutput(ByteBuffer src)
    {
        readHeader(src);
        // The array is sized from the header length just read, which readHeader records only while
        // the stored length is still zero.
        verifyData = new byte[ getInputSize() ];
        src.get( this.verifyData, 0, this.verifyData.length );
        trace( true );
    }

    @Override
    public int getHandshakeType()
    {
        return FINISHED;
    }

    /**
     * @return the verifyData
     */
    byte[] getVerifyData()
    {
        return this.verifyData;
    }

}
