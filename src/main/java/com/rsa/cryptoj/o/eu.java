/*
 * Wraps a Diffie-Hellman public key and converts it to and from three byte formats: parameter
 * parts followed by the public value, the public value alone, and BER. c() decides whether the key
 * carries domain parameters, and both getKeyData and the supported get formats depend on it. When
 * it does, the parameters are encoded as "X942DH" if they are DHParams with a Q value, and as "DH"
 * otherwise.
 */
package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.DomainParamParts;
import com.rsa.cryptoj.asn1.ByteUtil;
import com.rsa.cryptoj.asn1.KeyPartsBuilder;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DHParams;
import com.rsa.crypto.DHPublicKey;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PublicKey;
import com.rsa.jsafe.JSAFE_InvalidKeyException;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

public final class eu extends JSAFE_PublicKey
{
    private static final String DH_PUBLIC_KEY_FORMAT = "DHPublicKey";

    private static final String DH_PUBLIC_VALUE_FORMAT = "DHPublicValue";

    private static final String DH_PUBLIC_KEY_BER_FORMAT = "DHPublicKeyBER";

    /**
     * Adopts an existing key; the algorithm name comes from the key itself.
     */
    public eu (final CryptoModule module, final PublicKey key)
    {
        super (module, key.getAlg ());
        b = key;
    }

    public eu (final CryptoModule module, final String algo)
    {
        super (module, "DH");
    }

    public byte [][] getKeyData ()
    {
        // Without parameters there is nothing to put before the public value, so an empty array is
        // returned rather than a partial one.
        if (b == null || !c ())
        {
        	return new byte [0] [];
        }
        else
        {
            final PQGParams params;
            final byte [][] encodedParams;
            // A non-null Q selects the X9.42 encoding; parameters whose getQ() is null, or that
            // are not DHParams, encode as plain "DH".
            if ( ((DHPublicKey) b).getParams () instanceof DHParams &&
            	  ((DHPublicKey) b).getParams ().getQ () != null)
            {
                params = ((DHPublicKey) b).getParams ();
                encodedParams = DomainParamParts.encodeParams ("X942DH", params);
            } else{
                params = ((DHPublicKey) b).getParams ();
                encodedParams = DomainParamParts.encodeParams ("DH", params);
            }
            // The public value from e() is appended as the last entry, after the parameter parts.
            return ByteUtil.combine (encodedParams, new byte [] [] {e()});
        }
    }

    public byte [][] getKeyData (final String format)
            throws JSAFE_UnimplementedException
    {
        if (DH_PUBLIC_KEY_FORMAT.equals (format))
        {
            return getKeyData ();
        }
        else if (DH_PUBLIC_KEY_BER_FORMAT.equals (format))
        {
            return getBerKeyData ();
        }
        else if (DH_PUBLIC_VALUE_FORMAT.equals (format))
        {
            // The public value alone needs no parameters, only a key.
            if (b == null)
            {
                return new byte [0] [];
            }
            return new byte [] [] {e ()};
        }
        throw new JSAFE_UnimplementedException ("Unsupported format: " + format);
    }

    public void setKeyData (final String format, final byte [][] keyData)
            throws JSAFE_InvalidKeyException, JSAFE_UnimplementedException
    {
        b ();
        if (DH_PUBLIC_KEY_FORMAT.equals (format))
        {
            setKeyData (keyData);
        }
        else if (DH_PUBLIC_KEY_BER_FORMAT.equals (format))
        {
            b (keyData);
        }
        else if (DH_PUBLIC_VALUE_FORMAT.equals (format))
        {
            a (1, keyData);
            // c() is read before b is reassigned, so the new key reuses the previous key's
            // parameters when there are any, and has none otherwise.
            b = c() ? 
            		KeyPartsBuilder.buildPublicKey ("DH",
                            keyData, ((DHPublicKey) b).getParams (), c):
            		KeyPartsBuilder.buildPublicKey ("DH", keyData, c);
        }
        else
        {
            throw new JSAFE_UnimplementedException (
                            "Unsupported format: "
                            + format);
        }
    }

    public void setKeyData (final byte [][] x)
                    throws JSAFE_InvalidKeyException
    {
        // Only null or a count other than 4 or 7 is rejected here; the parsing itself is left to
        // a(x).
        if (x == null || (x.length != 4 && x.length != 7))
        {
            throw new JSAFE_InvalidKeyException (
                            "Invalid key data length, expected 4 or 7."
                            );
        }
        a (x);
    }

    private byte [][] getBerKeyData () throws JSAFE_UnimplementedException
    {
        if (b == null)
        {
            return new byte [0] [];
        }
        if (!k)
        {
            final DHParams parms = ((DHPublicKey) b).getParams ();
            a (parms);
        }
        final byte [] ber = a ();
        return new byte [] [] { ber };
    }

    /**
     * True only when a key exists and that key has parameters.
     */
    protected boolean c ()
    {
        return b != null && ((DHPublicKey)b).getParams () != null;
    }

    public DomainParams d ()
    {
        return g ();
    }

    /**
     * Needs a key: returns the public value Y as an octet string.
     */
    protected byte [] e ()
    {
        return ((DHPublicKey) b).getY ().toOctetString ();
    }

    /**
     * Fixed bounds, independent of the wrapped key.
     */
    public int getMaximumKeyLength ()
    {
        return 4096;
    }

    public int getMinimumKeyLength ()
    {
        return 256;
    }

    public PQGParams g ()
    {
        return ((DHPublicKey) b).getParams ();
    }

    public String [] getSupportedGetFormats ()
    {
        if (b == null)
        {
            return new String [0];
        }
        // Without parameters the full key format is left out, since getKeyData would return an
        // empty array.
        if (! c ())
        {
            return new String [] { DH_PUBLIC_VALUE_FORMAT, DH_PUBLIC_KEY_BER_FORMAT };
        }
        return new String [] { DH_PUBLIC_KEY_FORMAT, DH_PUBLIC_VALUE_FORMAT, DH_PUBLIC_KEY_BER_FORMAT };
    }

    public String [] getSupportedSetFormats ()
    {
        return new String [] { DH_PUBLIC_KEY_FORMAT, DH_PUBLIC_VALUE_FORMAT,
        		DH_PUBLIC_KEY_BER_FORMAT };
    }

}
