/*
 * Converts secret keys to and from a named ASN.1 SecretKeyInfo structure that holds the algorithm
 * name as UTF-16BE bytes beside an octet string of key data. decodeSecretKeyData parses that
 * structure and returns both parts. decodeSecretKey builds on it: it creates a JSAFE_SecretKey for
 * the decoded name, loads the bytes into it and wipes its temporary copy. encodeSecretKey goes the
 * other way. ASN.1 failures on either side become JSAFE_InvalidKeyException with a fixed message
 * and no cause.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.jsafe.JSAFE_InvalidKeyException;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class SecretKeyBer
    implements Serializable, Cloneable
{

    private static final String    DECODE_ERROR_MESSAGE = "Could not decode secret key from BER.";
    private static final String    ENCODE_ERROR_MESSAGE = "Could not BER encode the secret key.";
    private static final Charset   UTF16BE_CHARSET      = Charset.forName("UTF-16BE");

    public static JSAFE_SecretKey decodeSecretKey(CryptoModule crypto, final byte[] encoding, final int offset)
        throws JSAFE_InvalidKeyException
    {
        // One-element out-parameter that decodeSecretKeyData fills with the algorithm name.
        final String[] alg = new String[1];
        final byte[] keyBytes = decodeSecretKeyData(alg, encoding, offset);
        JSAFE_SecretKey secretKey = null;
        try
        {
            secretKey = SecretKeys.create(alg[0], crypto);
            secretKey.setSecretKeyData(keyBytes, 0, keyBytes.length);
        }
        catch (final JSAFE_UnimplementedException e)
        {
            throw new JSAFE_InvalidKeyException(e);
        }
        catch (final JSAFE_InvalidParameterException e)
        {
            throw new JSAFE_InvalidKeyException(e);
        }
        finally
        {
            // Runs on success and on each failure path, so the decoded copy of the key bytes is
            // always wiped.
            ArrayWiper.wipe(keyBytes);
        }
        return secretKey;
    }

    public static byte[] encodeSecretKey(final String alg, final byte[] keyBytes)
        throws JSAFE_InvalidKeyException
    {
        byte[] encoding = null;
        try
        {
            // Each character becomes two big-endian bytes, so "RSA" is stored as 00 52 00 53 00
            // 41. The second slot of the algorithm structure is left null.
            Object[] keyStructure = new Object[] { UTF16BE_CHARSET.encode(alg).array(), null };
            encoding = Asn1Codec.encode(Asn1Codec.fromNamedObject("SecretKeyInfo",
                                                                  new Object[] { keyStructure,
                                                                                 new OctetStringValue(keyBytes) }));
        }
        catch (final Asn1Exception e)
        {
            throw new JSAFE_InvalidKeyException(ENCODE_ERROR_MESSAGE);
        }
        return encoding;
    }

    public static byte[] decodeSecretKeyData(String[] outAlg, final byte[] encoding, final int offset)
        throws JSAFE_InvalidKeyException
    {
        // outAlg must be a non-null array of exactly one element, and anything else fails before
        // any parsing.
        if (outAlg == null || outAlg.length != 1)
        {
            throw new JSAFE_InvalidKeyException(DECODE_ERROR_MESSAGE);
        }
        try
        {
            // Parsing starts at offset, so the structure may sit inside a larger buffer.
            final DerNode derNode = Asn1Codec.decodeNamedBytesAt("SecretKeyInfo", encoding, offset);
            final OctetStringValue keyBytes = (OctetStringValue)derNode.getChild("secretKey");
            final OctetStringValue algOid = (OctetStringValue)derNode.getChild("secretKeyAlgorithm")
                                                                     .getChild("algorithm");
            byte[] algBytes = algOid.getBytes();
            // This reverses the encoding in encodeSecretKey: the six bytes 00 52 00 53 00 41
            // decode to "RSA".
            outAlg[0] = UTF16BE_CHARSET.decode(ByteBuffer.wrap(algBytes)).toString();
            final byte[] keyData = new byte[0];
            // A missing secretKey field gives an empty key rather than null.
            return keyBytes != null ? keyBytes.getBytes() : keyData;
        }
        catch (final Asn1Exception e)
        {
            throw new JSAFE_InvalidKeyException(DECODE_ERROR_MESSAGE);
        }
    }
}
