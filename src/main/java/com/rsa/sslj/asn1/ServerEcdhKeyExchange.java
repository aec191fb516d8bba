/*
 * Builds, signs, parses and verifies an ECDHE ServerKeyExchange message: a named-curve type byte,
 * the curve id, the encoded public point with a one-byte length, and an optional signature. The
 * signing constructor generates an ephemeral key pair on the curve, chooses a signature through
 * initSignature, signs the hello randoms and parameters via updateSignature, and sets the body
 * length. A receiver uses the two-argument constructor, then calls takeOutput and verifySignature.
 * getPublicKey serves both sides, returning the generated key or decoding the received point.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.engine.util.Debug;
import com.rsa.jsse.engine.util.KeyUtil;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;

public final class ServerEcdhKeyExchange
    extends ServerKeyExchange
{
    /**
     * Only the named-curve form is written, and takeOutput rejects any other curve type byte.
     */
    private static final byte CURVE_TYPE_NAMED_CURVE = ( byte ) 0x03;

    /**
     * Set only by the signing constructor; null on a parsed message.
     */
    private KeyPair keyPair;

    private ECParameterSpecName namedCurve;

    private byte[] publicPoint;

    private byte[] signatureValue;

    private JsafeJCE provider;

    private SignatureScheme hashAlgorithm;

    private Signature signature;

    private String keyAlgorithm;

    private ProtocolVersion version;

    public ServerEcdhKeyExchange( ProtocolVersion version,
                                         JsafeJCE provider )
    {
        this.provider = provider;
        this.version = version;
    }

    @Override
    public void putInput( ByteBuffer buf )
    {
        writeHeader( buf );

        buf.put( CURVE_TYPE_NAMED_CURVE );
        // takeOutput reads the curve id back as two bytes.
        buf.put( this.namedCurve.getEncodedId() );
        HandshakeCodec.writeVector8( buf,
                                        this.publicPoint );
        if( this.signatureValue != null )
        {
            // we do not put hash algorithm pair if null in signature
            if( this.hashAlgorithm != null
                    && version.getCode() >= ProtocolVersion.TLS_V1_2
                            .getCode() )
            {
                buf.put( this.hashAlgorithm.getSignatureCode() );
                buf.put( this.hashAlgorithm.getHashCode() );
            }
            HandshakeCodec.writeVector16( buf, this.signatureValue );
        }
    }

    ServerEcdhKeyExchange( ECParameterSpecName namedCurve,
                                  SecureRandom random,
                                  byte[] seed,
                                  byte [] clientHelloRandom,
                                  byte [] serverHelloRandom,
                                  PrivateKey key,
                                  SignatureScheme hashAlgorithm,
                                  JsafeJCE provider,
                                  ProtocolVersion version,
                                  AlgorithmParameterSpec[] sigAlgStore )
        throws GeneralSecurityException
    {
        this.provider = provider;
        this.namedCurve = namedCurve;
        this.hashAlgorithm = hashAlgorithm;

        // records a new ECDH key generated for this exchange
        this.keyPair = ECKeys.generateKeyPair( namedCurve,
                                               random,
                                               seed,
                                               provider );
        // The point encoded here is both what putInput writes and what the signature covers.
        this.publicPoint = ECKeys
            .encodePublicPoint( ( ECPublicKey )this.keyPair.getPublic() );

        this.version = version;

        if( key != null )
        {
            // The key's algorithm name passes through AlgorithmNameMapper.map before initSignature
            // and updateSignature compare it with DSA, RSA and EC.
            this.keyAlgorithm = AlgorithmNameMapper.map( key.getAlgorithm() );

            initSignature( key, sigAlgStore );

            // initSignature must run first so that signature exists; sign() comes after all
            // parameter bytes are fed.
            this.signature.initSign( key, random );
            updateSignature( clientHelloRandom,
                             serverHelloRandom );
            this.signatureValue = this.signature.sign();
        }
        int length = 0;
        if( this.signatureValue != null )
        {
            length = this.signatureValue.length + 2;
        }

        // from TLSv1.2 on, 2 more bytes for the SignatureAndHashAlgorithm pair
        int hashLen = 0;
        if( this.signatureValue != null
                && this.hashAlgorithm != null
                && this.version.getCode() >= ProtocolVersion.TLS_V1_2
                        .getCode() )
        {
            hashLen = length + 2;
        }
        else
        {
            hashLen = length;
        }
        // The 4 counts the curve type byte, the two curve id bytes and the point length byte.
        // Example: a 65-byte point and a 72-byte signature under TLS 1.2 give length 74 and
        // hashLen 76, so 4 + 65 + 76 = 145.
        setLength( 4 + this.publicPoint.length + hashLen );
    }

    private void initSignature( PrivateKey key,
                                AlgorithmParameterSpec[] sigAlgStore )
        throws GeneralSecurityException
    {
        boolean requiresParameterSpec = false;

        /*
         * create signature from signature algorithms identified in
         * SignatureAndHashAlgorithm
         */
        if( this.keyAlgorithm.equals( "DSA" ) )
        {
            // The DSA signature is always built from the scheme, whatever the protocol version.
            requiresParameterSpec = KeyUtil.isPkcs11DsaKey( key );
            this.signature = SignatureFactory.createSignature( this.hashAlgorithm,
                                                               this.provider,
                                                               requiresParameterSpec );
        }
        else if( this.keyAlgorithm.equals( "RSA" ) )
        {
            requiresParameterSpec = KeyUtil.isPkcs11RsaKey( key );

            if(this.version.compareTo(ProtocolVersion.TLS_V1_2) < 0)
            {
                this.signature = SignatureFactory.createSignature( this.provider,
                                                               requiresParameterSpec );
            }
            else
            {
                // PKCS#11 RSA keys are accepted only below TLS 1.2.
                if(requiresParameterSpec)
                    throw new HandshakeException("PKCS11 not supported for TLSv1.2", 47);

                this.signature = SignatureFactory.createSignature(this.hashAlgorithm,
                                                                  this.provider);
            }
        }
        else if( this.keyAlgorithm.equals( "EC" ) )
        {
            this.signature = SignatureFactory.createEcSignature( this.hashAlgorithm,
                                                                     this.provider );
        }
        else
        {
            // Any key algorithm other than DSA, RSA or EC after mapping stops construction here.
            throw new RuntimeException( "Unexpectedly, privatekey is not an DSA, RSA or ECDSA private key" );
        }

        // Only keys flagged by KeyUtil take sigAlgStore[0], so the array must then hold at least
        // one element.
        if( requiresParameterSpec )
        {
            this.signature.setParameter( sigAlgStore[0] );
        }
    }

    @Override
    public void trace( boolean input )
    {
        if( Debug.isVerbose() )
        {
            Debug.println( ( input ? "***READ " : "***WRITE " )
                    + "ServerKeyExchange ECDH" );

            if( this.hashAlgorithm != null )
            {
                Debug.println( "SignatureHashAlgorithm: "
                        + this.hashAlgorithm.toString() );
            }
            Debug.println( "ECDH NamedCurve : "
                    + this.namedCurve.getName() );
            Debug.println( "ECDH PublicPoint",
                    this.publicPoint,
                    true );
        }
    }

    private void updateSignature( byte[] clientHelloRandom,
                                  byte[] serverHelloRandom )
        throws SignatureException
    {
        // RSA below TLS 1.2 signs the 36-byte MD5 and SHA-1 digest of the data; all other cases
        // let the signature hash the bytes itself. The bytes fed after the two randoms copy
        // putInput's parameter layout.
        if( this.keyAlgorithm.equals( "RSA" )
            && version.compareTo( ProtocolVersion.TLS_V1_2 ) < 0 )
        {
            HandshakeDigest handshakeDigest = new HandshakeDigest( provider,
                                                                     null );
            // calc hash of the data to be signed
            handshakeDigest.update( clientHelloRandom );
            handshakeDigest.update( serverHelloRandom );
            handshakeDigest.update( CURVE_TYPE_NAMED_CURVE );
            handshakeDigest.update( this.namedCurve.getEncodedId() );
            // The cast keeps only the low 8 bits, matching the single length byte of writeVector8,
            // which refuses points longer than 255 bytes.
            handshakeDigest.update( ( byte )( this.publicPoint.length ) );
            handshakeDigest.update( this.publicPoint );

            this.signature.update( handshakeDigest.digest() );
        }
        else
        {
            this.signature.update( clientHelloRandom );
            this.signature.update( serverHelloRandom );
            this.signature.update( CURVE_TYPE_NAMED_CURVE );
            this.signature.update( this.namedCurve.getEncodedId() );
            this.signature.update( ( byte )( this.publicPoint.length ) );
            this.signature.update( this.publicPoint );
        }
    }

    /**
     * Verifies the server's signature over the hello randoms and the ECDH
     * parameters; before TLSv1.2 an RSA signature covers the MD5/SHA-1 hash of
     * that data.
     */
    @Override
    boolean verifySignature( PublicKey publicKey,
                              byte[] clientHelloRandom,
                                    byte[] serverHelloRandom )
        throws GeneralSecurityException
    {
        // With no public key the check is skipped and true is returned.
        if( publicKey == null )
        {
            return true;
        }

        // The peer key's name is used as given, without the mapping the signing constructor
        // applies.
        this.keyAlgorithm = publicKey.getAlgorithm();

        // A signature object already held by this instance is reused; otherwise it is built from
        // the key algorithm, the version and the scheme parsed by takeOutput.
        if( signature == null )
        {
            if( this.keyAlgorithm.equals( "RSA" ) )
            {
                if(version.compareTo( ProtocolVersion.TLS_V1_2 ) < 0)
                    signature = SignatureFactory.createSignature( provider,false );
                else
                    signature = SignatureFactory.createSignature( hashAlgorithm, provider );
            }
            else if( this.keyAlgorithm.equals( "DSA" ) )
            {
                this.signature = SignatureFactory.createSignature( this.hashAlgorithm,
                                                                   this.provider,
                                                                   false );
            }
            else if( this.keyAlgorithm.equals( "EC" ) )
            {
                this.signature = SignatureFactory.createEcSignature( this.hashAlgorithm,
                                                                         this.provider );
            }
            else
            {
                throw new CertificateProcessingException( "Wrong algorithm in verifySignature()" );
            }
        }

        this.signature.initVerify( publicKey );
        updateSignature( clientHelloRandom,
                         serverHelloRandom );
        return this.signature.verify( this.signatureValue );
    }

    @Override
    public void takeOutput( ByteBuffer buf )
    {
        readHeader( buf );

        byte curveType = buf.get();
        // Any curve type other than named curve ends parsing with a HandshakeException.
        if( curveType != CURVE_TYPE_NAMED_CURVE )
        {
            throw new HandshakeException( 47 );
        }

        int namedCurveID = HandshakeCodec.readUint16( buf );
        this.namedCurve = ECParameterSpecName.forId( namedCurveID );

        this.publicPoint = HandshakeCodec.readVector8( buf );

        // Bytes left after the curve type, curve id, point length byte and point belong to the
        // signature.
        int remaining = getInputSize() - ( 4 + this.publicPoint.length );
        if( remaining > 0 )
        {
            // there is signature added, something in remaining
            // signature added only if SignatureAndHashAlgorithm presents
            // which is introduced in TLSv1.2
            if( this.version.compareTo( ProtocolVersion.TLS_V1_2 ) >= 0 )
            {
                // Java evaluates arguments left to right, so the first byte read becomes the first
                // argument of fromCodes.
                this.hashAlgorithm = SignatureScheme.fromCodes( buf.get(),
                                                                buf.get() );

            }

            this.signatureValue = HandshakeCodec.readVector16( buf );
        }
    }

    /**
     * @return the ECDH key pair generated for this exchange, or null
     */
    KeyPair getKeyPair()
    {
        return this.keyPair == null ? null : this.keyPair;
    }

    /**
     * @return the private part of the generated ECDH key pair, or null
     */
    @Override
    PrivateKey getPrivateKey()
    {
        return this.keyPair == null ? null : this.keyPair.getPrivate();
    }

    @Override
    PublicKey getPublicKey()
    {
        // Returns the generated key when this side signed; a parsed message decodes the received
        // point on its curve, and null means no point has been supplied yet.
        if( this.keyPair == null )
        {
            if( this.publicPoint == null )
            {
                return null;
            }
            else
            {
                return ECKeys.decodePublicKey( this.publicPoint,
                                               this.namedCurve,
                                               this.provider );
            }
        }
        return this.keyPair.getPublic();
    }

    /**
     * @return the namedCurve
     */
    ECParameterSpecName getNamedCurve()
    {
        return this.namedCurve;
    }
}
