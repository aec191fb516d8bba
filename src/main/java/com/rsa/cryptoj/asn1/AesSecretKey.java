/*
 * Maps an AES or XTS-AES algorithm name to a key length in bits and generates a random key of that
 * length through the crypto module's key generator. The constructor resolves the name with
 * AlgorithmNames.toSupportedName, picks the length, and hands the module, name and length to init.
 * generate later reads those stored values back, so it needs a constructed object whose j has been
 * supplied, which c() checks. A length of -1 means the name carried no size.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.KeyGenerator;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_InvalidUseException;
import com.rsa.jsafe.JSAFE_SecretKey;
import com.rsa.jsafe.JSAFE_UnimplementedException;

/**
 * AES secret keys.
 * 
 */
final class AesSecretKey extends JSAFE_SecretKey
{
    /**
     * Prefix for each exception message this class throws; the requested algorithm name is
     * appended.
     */
    private static final String UNSUPPORTED_MESSAGE = "Algorithm not supported: ";

    /** AES name. */
    private static final String AES = "AES";

    /** AES 256-bit key algorithm name. */
    private static final String AES256 = "AES256";

    /** AES 192-bit key algorithm name. */
    private static final String AES192 = "AES192";

    /** AES 128-bit key algorithm name. */
    private static final String AES128 = "AES128";

    /** Algorithm type identifier. */
    private static final int ALG_TYPE = 1;

    /**
     * Name given to the key generator: plain AES for any AES variant, otherwise the supported name
     * as returned, so XTS names stay whole.
     */
    private String algName;

    /**
     * Returns the fixed type code 1 for this key kind; the PBKDF2 key returns 3.
     */
    protected int a()
    {
        return ALG_TYPE;
    }

    /**
     * Stores the caller's original token in k rather than the resolved name, so checkKeyLength
     * tests the token as the caller wrote it.
     */
    private void init(CryptoModule cryptoModule, String standardAlgorithm,
                      String algToken, int keyLength)
    {
        this.c = cryptoModule;
        this.k = algToken;
        // AES192 and AES both become AES, so the generator is always asked for the same algorithm
        // and the size comes only from keyLength.
        if (standardAlgorithm.startsWith(AES))
        {
            this.algName = AES;
        }
        else
        {
            this.algName = standardAlgorithm;
        }
        i = keyLength;
    }

    /**
     * No-op override; this key takes no raw key bytes through this hook.
     */
    protected void a(byte[]... keyBytes)
            throws JSAFE_InvalidParameterException
    {
    // don't need this method.
    }

    /**
     * Constructor
     * 
     * @param alg
     * @param cryptoModule
     * @throws JSAFE_UnimplementedException
     */
    AesSecretKey(String alg, CryptoModule cryptoModule)
            throws JSAFE_UnimplementedException
    {
        String cryptoName;
        // A null from the name lookup means the name is not supported, and the constructor fails
        // before any state is set.
        if ((cryptoName = AlgorithmNames.toSupportedName(alg)) == null)
        {
            throw new JSAFE_UnimplementedException(
                    UNSUPPORTED_MESSAGE + alg);
        }

        // Stays -1 for plain AES, plain XTS-AES, and any supported name starting with neither
        // prefix; the last case raises no exception.
        int keyLength = -1;
        if (cryptoName.startsWith(AES)) // begins with
        {
            if (cryptoName.equalsIgnoreCase(AES256))
            {
                keyLength = 256;
            }
            else if (cryptoName.equalsIgnoreCase(AES192))
            {
                keyLength = 192;
            }
            else if (cryptoName.equalsIgnoreCase(AES128))
            {
                keyLength = 128;
            }
            else if (cryptoName.equalsIgnoreCase(AES))
            {
                // keyLength = -1
            }
            else
            {
                throw new JSAFE_UnimplementedException(
                        UNSUPPORTED_MESSAGE + alg);
            }
        }

        // An XTS key holds two AES keys, so lengths double: XTS-AES256 needs 512 bits and
        // XTS-AES128 needs 256. Any other XTS name, such as XTS-AES192, is refused.
        if (cryptoName.startsWith("XTS")) // begins with
        {
            if (cryptoName.equalsIgnoreCase("XTS-AES256"))
            {
                keyLength = 512;
            }
            else if (cryptoName.equalsIgnoreCase("XTS-AES128"))
            {
                keyLength = 256;
            }
            else if (cryptoName.equalsIgnoreCase("XTS-AES"))
            {
                // keyLength = -1
            }
            else
            {
                throw new JSAFE_UnimplementedException(
                        UNSUPPORTED_MESSAGE + alg);
            }
        }

        init(cryptoModule, cryptoName, alg, keyLength);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rsa.jsafe.JSAFE_Object#c()
     */
    protected void c() throws JSAFE_InvalidUseException
    {
        // Refuses use before j is set, since generate passes j both to SeedUtil and to the
        // generator.
        if (null == j)
        {
            throw new JSAFE_InvalidUseException("Need a random object.");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rsa.jsafe.JSAFE_SecretKey#checkKeyLength(int)
     */
    public boolean checkKeyLength(int keySize)
    {
        // check specified length is within key length range.
        boolean rangeOk = keySize <= getMaximumKeyLength()
                && keySize >= getMinimumKeyLength();

        // if a specific AES algorithm is set, the key size must be
        // 128, 192 or 256 bits
        boolean aesOk = ((!k.startsWith(AES))
                || ((keySize == 128) || (keySize == 192) || (keySize == 256)));
        // Both checks must hold: for token AES and keySize 160 the range may pass but aesOk fails.
        // Tokens not starting with AES, such as XTS names, are judged by range alone.
        return rangeOk && aesOk;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rsa.jsafe.JSAFE_Object#clearSensitiveData()
     */
    public void clearSensitiveData()
    {
        // Only the inherited wipe runs; algName and the length are left as set.
        super.clearSensitiveData();

    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        AesSecretKey sk = (AesSecretKey) super.clone();
        sk.algName = algName;
        // this is a string, so shallow copy is ok (immutable)
        return sk;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.rsa.jsafe.JSAFE_SecretKey#generate()
     */
    public void generate() throws JSAFE_InvalidParameterException
    {
        // A new generator is made on each call for algName and wiped in the finally block whether
        // generation succeeds or throws.
        KeyGenerator keyGenerator = c
                .newKeyGenerator(algName);
        try
        {
            // On a hardware device the generator is first passed to the inherited a(KeyGenerator);
            // other devices skip this step.
            if (getDevice().equalsIgnoreCase(DeviceType.HARDWARE.toString()))
            {
                a(keyGenerator);
            }
            // Seeding runs on every call, before the generator draws from j.
            SeedUtil.seedRandom(j);
            // i was set by init from the name, for example 256 for AES256 or 512 for XTS-AES256.
            d = keyGenerator.generate(i, j);
        }
        finally
        {
            SensitiveKeyData.wiper.wipe(keyGenerator);

        }
    }

}
