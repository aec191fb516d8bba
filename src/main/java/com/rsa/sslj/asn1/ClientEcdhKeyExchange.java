/*
 * Builds and parses the ECDH ClientKeyExchange handshake message and derives the pre-master secret
 * from it. A client uses the generating constructor, which creates an ephemeral key pair on the
 * named curve, encodes its public point and sets the body length, after which putInput writes it.
 * A server uses the provider-only constructor, fills publicPoint through takeOutput, and then
 * calls a computeSharedSecret overload that decodes that point. The one provider is used for every
 * key and secret operation.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;

public class ClientEcdhKeyExchange
    extends KeyExchange
{
    private JsafeJCE provider;

    private KeyPair keyPair;

    /**
     * Encoded public point, set either by the generating constructor or by takeOutput; null until
     * one of them runs.
     */
    private byte[] publicPoint;

    ClientEcdhKeyExchange( JsafeJCE provider )
    {
        this.provider = provider;
    }

    @Override
    public void putInput( ByteBuffer buf )
    {
        writeHeader( buf );
        // With no point, only the header is written, and since the length was never set the header
        // reports a zero-length body.
        if( this.publicPoint != null )
        {
            HandshakeCodec.writeVector8( buf,
                                            this.publicPoint );
        }
    }

    ClientEcdhKeyExchange( ECParameterSpecName namedCurve,
                                  SecureRandom random,
                                  byte[] seed,
                                  JsafeJCE provider )
    {
        this.keyPair = ECKeys.generateKeyPair( namedCurve,
                                               random,
                                               seed,
                                               provider );
        this.provider = provider;
        this.publicPoint = ECKeys
            .encodePublicPoint( ( ECPublicKey )this.keyPair.getPublic() );
        // The body is the point preceded by its one-byte length, so a 65-byte point gives a length
        // of 66.
        setLength( 1 + this.publicPoint.length );
    }

    @Override
    public void trace( boolean input )
    {
        if( Debug.isVerbose() )
        {
            Debug.println( ( input ? "***READ " : "***WRITE " )
                               + "ClientKeyExchange ECDH" );
            Debug.println( "ECDH Public Key",
                           this.publicPoint,
                           true );
        }
    }

    /**
     * @param serverKeyPair
     *        server random key pair
     * @param namedCurve
     *        elliptic curve used to generate server random key pair
     * @return pre-master secret
     */
    public byte[] computeSharedSecret( KeyPair serverKeyPair,
                                       ECParameterSpecName namedCurve )
    {
        // Decodes the stored peer point on the given curve and combines it with the private half
        // of the supplied pair; the next overload does the same with a bare private key.
        PrivateKey serverName = serverKeyPair.getPrivate();
        PublicKey clientName = ECKeys.decodePublicKey( this.publicPoint,
                                                       namedCurve,
                                                       this.provider );
        return ECKeys.deriveSecret( clientName,
                                    serverName,
                                    this.provider );
    }

    /**
     * @param serverPrivateKey
     *        private part of server random key pair
     * @param namedCurve
     *        elliptic curve used to generate server random key pair
     * @return pre-master secret
     */
    public byte[] computeSharedSecret( PrivateKey serverPrivateKey,
                                       ECParameterSpecName namedCurve )
    {
        PublicKey clientName = ECKeys.decodePublicKey( this.publicPoint,
                                                       namedCurve,
                                                       this.provider );
        return ECKeys.deriveSecret( clientName,
                                    serverPrivateKey,
                                    this.provider );
    }

    /**
     * @param serverPublicKey
     *        public part of server random key pair
     * @return pre-master secret
     */
    public byte[] computeSharedSecret( PublicKey serverPublicKey )
    {
        // Uses the private key of the pair made by the generating constructor, and keyPair is set
        // only there, so this overload needs an instance built that way.
        PrivateKey serverPrivateKey = this.keyPair.getPrivate();
        return ECKeys.deriveSecret( serverPublicKey,
                                    serverPrivateKey,
                                    this.provider );
    }

    @Override
    public void takeOutput( ByteBuffer buf )
    {
        readHeader( buf );
        // The point is read only when the header announced a non-empty body; otherwise publicPoint
        // keeps its previous value.
        if( getInputSize() > 0 )
        {
            this.publicPoint = HandshakeCodec.readVector8( buf );
        }
        trace( true );
    }

}
