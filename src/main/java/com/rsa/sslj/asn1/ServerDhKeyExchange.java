/*
 * Builds, signs, parses and verifies a ServerKeyExchange message carrying Diffie-Hellman
 * parameters: modulus, generator and server public value, each with a two-byte length, optionally
 * followed by a signature. The signing constructor takes parameters and keys from DhKeyMaterial,
 * signs both hello randoms together with the encoded parameters, and precomputes the body length
 * that putInput's header reports. A receiver uses the two-argument constructor, calls takeOutput
 * to decode the fields and rebuild DhKeyMaterial, and then calls verifySignature. Both paths feed
 * the signature through updateSignature, so signer and verifier process identical bytes.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.engine.util.Debug;
import com.rsa.jsse.engine.util.KeyUtil;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;

public class ServerDhKeyExchange
    extends ServerKeyExchange
{
    /**
     * Modulus, generator and client value are held as unsigned big-endian magnitudes, the form
     * both written and signed.
     */
    private byte[] dhGenerator;

    private byte[] dhModulus;

    private byte[] dhPublicKey;

    /**
     * Signature scheme; its two code bytes go on the wire only from TLS 1.2 on.
     */
    private SignatureScheme hashAlgorithm;

    private DhKeyMaterial dhParams;

    private Signature signature;

    private final JsafeJCE provider;

    private byte[] signatureValue;

    private final ProtocolVersion version;

    /**
     * Algorithm name of the signing or verifying key; updateSignature reads it to decide between
     * signing a precomputed digest and signing raw bytes.
     */
    private String keyAlgorithm;

    ServerDhKeyExchange( ProtocolVersion version, JsafeJCE provider )
    {
        this.provider = provider;
        this.version = version;
    }

    @Override
    public void putInput( ByteBuffer buf )
    {
        writeHeader( buf );
        // The public value written here comes from dhParams, not from the dhPublicKey field.
        HandshakeCodec.writeVector16( buf, this.dhModulus );
        HandshakeCodec.writeVector16( buf, this.dhGenerator );
        HandshakeCodec.writeVector16( buf,
                                      this.dhParams.getPublicValue() );
        if( this.signatureValue != null )
        {
            // Before TLS 1.2, or with no scheme set, the signature follows with no algorithm
            // bytes; the length computed in the constructor must agree with this choice.
            if( this.version.getCode() >= ProtocolVersion.TLS_V1_2.getCode() )
            {
                if( this.hashAlgorithm != null )
                {
                    buf.put( this.hashAlgorithm.getSignatureCode() );
                    buf.put( this.hashAlgorithm.getHashCode() );
                }
            }
            HandshakeCodec.writeVector16( buf, this.signatureValue );
        }
    }

    ServerDhKeyExchange( SecureRandom random,
                                byte[] seed,
                                byte[] clientHelloRandom,
                                CipherSuiteInfo signingCipherSuite,
                                byte[] serverHelloRandom,
                                PrivateKey key,
                                SignatureScheme hashAlgorithm,
                                JsafeJCE provider,
                                ProtocolVersion version,
                                AlgorithmParameterSpec[] sigAlgStore)
        throws GeneralSecurityException
    {
        this.provider = provider;
        this.version = version;
        this.dhParams = new DhKeyMaterial( provider );
        this.dhParams.init( random,
                            seed,
                            signingCipherSuite );
        this.dhGenerator = ByteConversion.toUnsignedBytes( this.dhParams.getGenerator() );
        this.dhModulus = ByteConversion.toUnsignedBytes( this.dhParams.getModulus() );

        // dhPublicKey is filled only when DhKeyMaterial already holds a client public value.
        if( this.dhParams.getClientPublicValue() != null )
        {
            this.dhPublicKey = ByteConversion.toUnsignedBytes( this.dhParams.getClientPublicValue() );
        }
        this.hashAlgorithm = hashAlgorithm;
        if( key != null )
        {
            boolean requiresParameterSpec = false;

            this.keyAlgorithm = key.getAlgorithm();
            // The key's algorithm name selects the signature factory call; any name other than
            // DSA, RSA or EC ends construction with a RuntimeException.
            if( this.keyAlgorithm.equals( "DSA" ) )
            {
                requiresParameterSpec = KeyUtil.isPkcs11DsaKey( key );
                this.signature = SignatureFactory.createSignature( this.hashAlgorithm,
                                                                   provider,
                                                                   requiresParameterSpec );
            }
            else if( this.keyAlgorithm.equals( "RSA" ) )
            {
                requiresParameterSpec = KeyUtil.isPkcs11RsaKey( key );

                // Below TLS 1.2 the RSA signature is created without a scheme and later receives
                // the 36-byte MD5 and SHA-1 digest from updateSignature.
                if(version.compareTo(ProtocolVersion.TLS_V1_2) < 0)
                {
                    this.signature = SignatureFactory.createSignature( provider,
                                                                       requiresParameterSpec );
                }
                else
                {
                    // PKCS#11 RSA keys are handled only below TLS 1.2; at TLS 1.2 or later they
                    // stop the handshake with a HandshakeException.
                    if(requiresParameterSpec)
                        throw new HandshakeException("PKCS11 not supported fot TLSv1.2", 47);

                    this.signature = SignatureFactory.createSignature(this.hashAlgorithm,
                                                                      provider);
                }
            }
            else if( this.keyAlgorithm.equals( "EC" ) )
            {
                this.signature = SignatureFactory.createEcSignature( this.hashAlgorithm,
                                                                         provider );
            }
            else
            {
                throw new RuntimeException( "Unexpectedly, privatekey is not an DSA, RSA or ECDSA private key" );
            }

            // Only keys flagged by KeyUtil take the first entry of sigAlgStore, so the array must
            // hold at least one element whenever that happens.
            if( requiresParameterSpec )
            {
                signature.setParameter( sigAlgStore[0] );
            }

            // Order matters: initSign comes before any data is fed, and sign() runs only after
            // updateSignature has supplied every byte.
            signature.initSign( key, random );
            updateSignature( clientHelloRandom,
                             serverHelloRandom );

            this.signatureValue = this.signature.sign();
        }
        int length = 0;
        if( this.signatureValue != null )
        {
            // Signature bytes plus their two-byte length prefix.
            length = this.signatureValue.length + 2;
        }

        // length of the signature plus, from TLSv1.2 on, its hash algorithm pair
        int hashLen = 0;
        if( this.signatureValue != null && this.hashAlgorithm != null
                && version.getCode() >= ProtocolVersion.TLS_V1_2.getCode() )
        {
            // 2 bytes for signature/hash algorithm
            hashLen = length + 2;
        }
        else
        {
            // no signature/hash algorithm pair in ServerKeyExchange
            hashLen = length;
        }
        // The 4 and the later 2 are the three two-byte vector lengths. Example: a 256-byte
        // modulus, 1-byte generator, 256-byte public value and 256-byte signature under TLS 1.2
        // give length 258 and hashLen 260, so 4 + 256 + 1 + 2 + 256 + 260 = 779.
        setLength( 4 + this.dhModulus.length + this.dhGenerator.length + 2
                + this.dhParams.getPublicValue().length + hashLen );
    }

    @Override
    public void trace( boolean input )
    {
        if( Debug.isVerbose() )
        {
            Debug.println( ( input ? "***READ " : "***WRITE " )
                               + "ServerKeyExchange DH" );

            if( this.hashAlgorithm != null )
            {
                Debug.println( "SignatureHashAlgorithm: "
                                    + this.hashAlgorithm.toString() );
            }
            Debug.println( "DH Modulus",
                           this.dhModulus,
                           true );
            Debug.println( "DH Base",
                           this.dhGenerator,
                           true );
            // The public value is turned into a key through dhParams just to print its encoding.
            Debug.println( "DH Public Key",
                           this.getPublicKey()
                               .getEncoded(),
                           true );
        }
    }

    private void updateSignature( byte[] clientHelloRandom,
                                  byte[] serverHelloRandom )
        throws GeneralSecurityException
    {
        byte[] dhPublicValue = this.dhParams.getPublicValue();
        // RSA below TLS 1.2 signs a precomputed digest: a HandshakeDigest with no extra algorithm
        // returns MD5 (16 bytes) followed by SHA-1 (20 bytes). Every other case hands the raw
        // bytes to the signature, which hashes them itself.
        if( this.keyAlgorithm.equals( "RSA" )
                && version.compareTo( ProtocolVersion.TLS_V1_2 ) < 0 )
        {
            HandshakeDigest handshakeDigest = new HandshakeDigest( provider,
                                                                   null );
            // calc hash of the data to be signed
            handshakeDigest.update( clientHelloRandom );
            handshakeDigest.update( serverHelloRandom );
            // Each vector is preceded by its length as two big-endian bytes, the same layout
            // putInput writes; a 256-byte modulus, for example, adds 0x01 0x00.
            handshakeDigest.update( ( byte )( this.dhModulus.length >> 8 ) );
            handshakeDigest.update( ( byte )( this.dhModulus.length ) );
            handshakeDigest.update( this.dhModulus );
            handshakeDigest.update( ( byte )( this.dhGenerator.length >> 8 ) );
            handshakeDigest.update( ( byte )( this.dhGenerator.length ) );
            handshakeDigest.update( this.dhGenerator );
            handshakeDigest.update( ( byte )( dhPublicValue.length >> 8 ) );
            handshakeDigest.update( ( byte )( dhPublicValue.length ) );
            handshakeDigest.update( dhPublicValue );

            this.signature.update( handshakeDigest.digest() );
        }
        else
        {
            this.signature.update( clientHelloRandom );
            this.signature.update( serverHelloRandom );

            this.signature.update( ( byte )( this.dhModulus.length >> 8 ) );
            this.signature.update( ( byte )( this.dhModulus.length ) );
            this.signature.update( this.dhModulus );

            this.signature.update( ( byte )( this.dhGenerator.length >> 8 ) );
            this.signature.update( ( byte )( this.dhGenerator.length ) );
            this.signature.update( this.dhGenerator );

            this.signature.update( ( byte )( dhPublicValue.length >> 8 ) );
            this.signature.update( ( byte )( dhPublicValue.length ) );
            this.signature.update( dhPublicValue );
        }
    }

    @Override
    boolean verifySignature( PublicKey publicKey,
                                    byte[] clientHelloRandom,
                                    byte[] serverHelloRandom )
        throws GeneralSecurityException
    {
        // With no public key the check is skipped and true is returned.
        if( publicKey != null )
        {
            // Taking keyAlgorithm from the peer key makes updateSignature follow the same branch
            // the signer used.
            this.keyAlgorithm = publicKey.getAlgorithm();
            // A signature object already held by this instance is reused; otherwise one is built
            // from the key algorithm, the version and the scheme parsed by takeOutput.
            if( signature == null )
            {
                if( this.keyAlgorithm.equals( "RSA" ) )
                {
                    if( version.compareTo( ProtocolVersion.TLS_V1_2 ) < 0 )
                    {
                        this.signature = SignatureFactory.createSignature( provider,
                                                                           false );
                    }
                    else
                    {
                        this.signature = SignatureFactory.createSignature(
                                this.hashAlgorithm, provider );
                    }
                }
                else if( this.keyAlgorithm.equals( "DSA" ) )
                {
                    this.signature = SignatureFactory
                        .createSignature( this.hashAlgorithm,
                                          provider,
                                          false );
                }
                else if( this.keyAlgorithm.equals( "EC" ) )
                {
                    this.signature = SignatureFactory.createEcSignature(
                            this.hashAlgorithm,
                            provider );
                }
                else
                {
                    throw new CertificateProcessingException( "Wrong algorithm in verifySignature()" );
                }
            }
            // initVerify puts the signature into verify mode before updateSignature feeds the same
            // bytes the signer used.
            this.signature.initVerify( publicKey );
            updateSignature( clientHelloRandom,
                             serverHelloRandom );
            return this.signature.verify( this.signatureValue );
        }
        else
        {
            return true;
        }
    }

    @Override
    public void takeOutput( ByteBuffer buf )
    {
        readHeader( buf );
        this.dhModulus = HandshakeCodec.readVector16( buf );
        this.dhGenerator = HandshakeCodec.readVector16( buf );
        byte[] publicValue = HandshakeCodec.readVector16( buf );
        // BigInteger with signum 1 treats the bytes as a positive magnitude, so a leading byte of
        // 0x80 or more does not make the value negative.
        this.dhParams = new DhKeyMaterial( new BigInteger( 1,
                                                           this.dhModulus ),
                                           new BigInteger( 1,
                                                           this.dhGenerator ),
                                           publicValue, provider );
        // Whatever the header length leaves after the three vectors (4 + 2 length bytes plus their
        // contents) is signature data.
        int remaining = getInputSize()
            - ( 4 + this.dhModulus.length + this.dhGenerator.length + 2 + publicValue.length );
        if( remaining > 0 )
        {
            // there is signature added, something in remaining
            if( this.version.compareTo( ProtocolVersion.TLS_V1_2 ) >= 0 )
            {
                // From TLS 1.2 on, the two scheme bytes come first; Java evaluates arguments left
                // to right, so the first byte read becomes the first argument.
                this.hashAlgorithm = SignatureScheme.fromCodes( buf.get(),
                                                                buf.get() );

            }
            // The signature carries its own two-byte length.
            this.signatureValue = HandshakeCodec.readVector16( buf );
        }
        trace( true );
    }

    /**
     * @return the dhParams
     */
    public DhKeyMaterial getDhParams()
    {
        return this.dhParams;
    }

    /**
     * @return the DH private key
     */
    @Override
    PrivateKey getPrivateKey()
    {
        return this.dhParams.getPrivateKey();
    }

    @Override
    PublicKey getPublicKey()
    {
        return this.dhParams.getPublicKey();
    }
}
