package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;

import java.nio.ByteBuffer;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Running MD5 and SHA-1 digests of handshake data, plus an optional extra
 * digest.
 */
public class HandshakeDigest implements Cloneable
{
    /**
     * Pad blocks for the pre-TLS Finished computation: 48 bytes for MD5, 40 for SHA-1, filled with
     * 0x36 (inner) and 0x5C (outer).
     */
    static final byte[] innerPadMd5 = new byte[48];

    static final byte[] innerPadSha1 = new byte[40];

    static final byte[] outerPadMd5 = new byte[48];

    static final byte[] outerPadSha1 = new byte[40];

    static {
        java.util.Arrays.fill( innerPadMd5, ( byte )0x36 );
        java.util.Arrays.fill( innerPadSha1, ( byte )0x36 );
        java.util.Arrays.fill( outerPadMd5, ( byte )0x5C );
        java.util.Arrays.fill( outerPadSha1, ( byte )0x5C );
    }

    private MessageDigest md5;

    private MessageDigest sha1;

    private MessageDigest extra;

    /**
     * Inner pad byte.
     */
    private static final byte INNER_PAD = ( byte )0x36;

    /**
     * Outer pad byte.
     */
    private static final byte OUTER_PAD = ( byte )0x5C;

    /**
     * Update the digest with a byte.
     *
     * @param input
     *        the input
     */
    public void update( byte input )
    {
        update( new byte[]
        { input } );
    }

    /**
     * Resets the HandshakeDigest object, putting the digests into the
     * beginning-of-input state.
     */
    public void reset()
    {
        this.md5.reset();
        this.sha1.reset();
        if( this.extra != null )
        {
            this.extra.reset();
        }
    }

    /**
     * Update the SHA-1 digest only.
     *
     * @param input
     *        the input
     */
    public void updateSha1( byte[] input )
    {
        this.sha1.update( input );
    }

    /**
     * Update the digest with a ByteBuffer; this just calls
     * {@link #update(byte[], int, int)}.
     *
     * @param input
     *        the {@code ByteBuffer} containing the bytes to be added to the
     *        digest.
     */
    public void update( ByteBuffer input )
    {
        // Needs a buffer backed by an accessible array, since array() throws for read-only or
        // direct buffers. The buffer's position is not advanced.
        update( input.array(),
                input.arrayOffset() + input.position(),
                input.remaining() );
    }

    /**
     * Feeds MD5 alone, so the MD5 and SHA-1 states can differ afterwards. computeVerifyData relies
     * on this for the pads.
     */
    public void updateMd5( byte[] input )
    {
        this.md5.update( input );
    }

    byte[] digestMd5()
    {
        return this.md5.digest();
    }

    /**
     * Update the digest with a byte array.
     *
     * @param input
     *        the input
     */
    public void update( byte[] input )
    {
        update( input,
                0,
                input.length );
    }

    /**
     * Update the digest with a specific range of the input array.
     *
     * @param input
     *        the input
     * @param offset
     *        the offset in the array
     * @param length
     *        the length
     */
    public void update( byte[] input, int offset, int length )
    {
        // Every update feeds MD5, SHA-1 and, if present, the extra digest, keeping them over the
        // same data.
        this.md5.update( input,
                         offset,
                         length );
        this.sha1.update( input,
                          offset,
                          length );
        if( this.extra != null )
        {
            this.extra.update( input,
                               offset,
                               length );
        }
    }

    /**
     * Produce a digest of the accumulated data.
     *
     * @return the digest
     */
    byte[] digest()
    {
        // With an extra digest only that digest is finished and reset, leaving MD5 and SHA-1
        // untouched. Without one, the result is 36 bytes and both digests are reset.
        if( this.extra == null )
        {
            return digestHandshake( this.md5,
                                    this.sha1 );
        }
        else
        {
            return digestOf( this.extra );
        }
    }

    /**
     * Returns the digest of the requested algorithm
     *
     * @param digest
     *        the digest being used
     *
     * @return a byte array containing the digest of the updated bytes
     */
    static byte[] digestOf( MessageDigest digest )
    {
        return digest.digest();
    }

    /**
     * Digest the two hashes MD5 & SHA1.
     *
     * @param md5
     *        the updated MD5 digest to use, which will be digested and reset.
     * @param sha1
     *        the updated SHA-1 digest to use, which will be digested and
     *        reset.
     * @return the digested hash
     */
    static byte[] digestHandshake( MessageDigest md5, MessageDigest sha1 )
    {
        // 16 MD5 bytes at offset 0 followed by 20 SHA-1 bytes at offset 16.
        byte[] value = new byte[36];
        try
        {
            md5.digest( value,
                        0,
                        16 );
            sha1.digest( value,
                         16,
                         20 );
        }
        catch( DigestException e )
        {
            // This should never happen as the buffer sizes
            // are 16 and 20 respectively
            throw new HandshakeException( "A crypto error occurred while collecting the handshake digests: ",
                                          e,
                                          80 );
        }

        return value;
    }

    /**
     * Creates a new HandshakeDigest object using the specified extra digest.
     *
     * @throws CertificateProcessingException
     */
    public HandshakeDigest( JsafeJCE provider, String extraDigestAlgorithm )
    {
        // A null extraDigestAlgorithm selects the MD5 and SHA-1 mode. An unknown name throws
        // CertificateProcessingException.
        try
        {
            this.md5 = MessageDigest.getInstance( "MD5",
                                             provider );
            this.sha1 = MessageDigest.getInstance( "SHA1",
                                              provider );
            if( extraDigestAlgorithm != null )
            {
                this.extra = MessageDigest.getInstance( extraDigestAlgorithm,
                                                   provider );
            }
        }
        catch( NoSuchAlgorithmException e )
        {
            // This should only occur if the digest algorithm specified
            // is invalid.
            throw new CertificateProcessingException( "Unable to get digest algorithm during initialization." ,
                                                      e );
        }
    }

    /**
     * Complete the SHA-1 digest only.
     *
     * @return the SHA-1 digest
     */
    byte[] digestSha1()
    {
        return this.sha1.digest();
    }
}
