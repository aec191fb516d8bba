/*
 * Chooses a JSAFE key class for an algorithm name and returns a new instance of it. The two wrap
 * methods adapt an existing module key and read the name from its getAlg(). The two byName methods
 * take the name directly and build a key of that algorithm without any key material. EC, RSA, DSA,
 * DH and X942DH are accepted, and any other name, including null, ends in an exception. All
 * methods are static and keep no state.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.JSAFE_PublicKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

public class JsafeKeyFactory
{

    private static final String ALG_NOT_SUPPORTED_MESSAGE = "Algorithm not supported:";

    /**
     * Each branch passes both the module and the original key to the chosen class. An unmatched
     * algorithm throws InvalidKeyException naming the value, so "AES" gives "Invalid key AES".
     */
    public static JSAFE_PrivateKey wrapPrivateKey(final PrivateKey privateKey, final CryptoModule crypto)
    {
        if ("EC".equals(privateKey.getAlg()))
        {
            return new EcJsafePrivateKey(crypto, privateKey);
        }
        if ("RSA".equals(privateKey.getAlg()))
        {
            return new RsaPrivateKeyImpl(crypto, privateKey);
        }
        if ("DSA".equals(privateKey.getAlg()))
        {
            return new DsaPrivateKeyImpl(crypto, privateKey);
        }
        // DH and X942DH share one class, which receives the key unchanged.
        if ("DH".equals(privateKey.getAlg()) || "X942DH".equals(privateKey.getAlg()))
        {
            return new DhPrivateKeyImpl(crypto, privateKey);
        }
        throw new InvalidKeyException("Invalid key " + privateKey.getAlg());
    }

    public static JSAFE_PublicKey wrapPublicKey(final PublicKey publicKey, final CryptoModule crypto)
    {
        if ("EC".equals(publicKey.getAlg()))
        {
            return new EcJsafePublicKey(crypto, publicKey);
        }
        if ("RSA".equals(publicKey.getAlg()))
        {
            return new RsaPublicKeyWrapper(crypto, publicKey);
        }
        if ("DSA".equals(publicKey.getAlg()))
        {
            return new DsaJsafePublicKey(crypto, publicKey);
        }
        // The unmatched case here uses the not-supported prefix, so "AES" yields "Algorithm not
        // supported:AES".
        if ("DH".equals(publicKey.getAlg()) || "X942DH".equals(publicKey.getAlg()))
        {
            return new com.rsa.cryptoj.o.eu(crypto, publicKey);
        }
        throw new InvalidKeyException(ALG_NOT_SUPPORTED_MESSAGE + publicKey.getAlg());
    }

    /**
     * Unlike the wrap methods, an unknown name here raises the checked
     * JSAFE_UnimplementedException.
     */
    public static JSAFE_PublicKey publicKeyByName(final String alg, final CryptoModule crypto)
        throws JSAFE_UnimplementedException
    {
        if ("EC".equals(alg))
        {
            return new EcJsafePublicKey(crypto, alg);
        }
        else if ("RSA".equals(alg))
        {
            return new RsaPublicKeyWrapper(crypto, alg);
        }
        else if ("DSA".equals(alg))
        {
            return new DsaJsafePublicKey(crypto, alg);
        }
        else if ("DH".equals(alg) || "X942DH".equals(alg))
        {
            // X942DH is passed on as "DH", so both names produce the same kind of object.
            return new com.rsa.cryptoj.o.eu(crypto, "DH");
        }
        throw new JSAFE_UnimplementedException(ALG_NOT_SUPPORTED_MESSAGE + alg);
    }

    public static JSAFE_PrivateKey privateKeyByName(final String alg, final CryptoModule crypto)
        throws JSAFE_UnimplementedException
    {
        if ("EC".equals(alg))
        {
            return new EcJsafePrivateKey(crypto, alg);
        }
        else if ("RSA".equals(alg))
        {
            return new RsaPrivateKeyImpl(crypto, alg);
        }
        else if ("DSA".equals(alg))
        {
            return new DsaPrivateKeyImpl(crypto, alg);
        }
        else if ("DH".equals(alg) || "X942DH".equals(alg))
        {
            // As in publicKeyByName, X942DH is turned into "DH" before construction.
            return new DhPrivateKeyImpl(crypto, "DH");
        }
        throw new JSAFE_UnimplementedException(ALG_NOT_SUPPORTED_MESSAGE + alg);
    }
}
