package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.SecureRandom;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC5ParameterSpec;

/**
 * RC5 Cipher Engine, for block encryption and decryption with
 * a version, number of rounds and word size that can be specified.
 */
public final class RC5Engine extends BlockCipherBase
{
    /**
     * Block length in bytes, returned by defaultBlockSize.
     */
    private static final int blockSize = 8;


    public RC5Engine(ProviderContext context, List<DeviceType> providers)
    {
        super("RC5", context, providers, null);
    }

    /**
     * Builds the IV and RC5 shape values for the underlying cipher. ECB takes no IV and gets
     * parameters only from an RC5ParameterSpec.
     */
    @Override
    AlgInputParams createParams(
        Key key, AlgorithmParameterSpec algParams, SecureRandom rand)
        throws InvalidAlgorithmParameterException
    {
        if (mode.equals("ECB") && !(algParams instanceof RC5ParameterSpec)) return null;

        byte[] iv;
        // Defaults used when the caller gives only an IV spec or no spec; an RC5ParameterSpec
        // replaces all three.
        int version = 16;
        int rounds = 12;
        int wordSize = 32;

        if (algParams == null)
        {
            // without parameters the IV can only be generated here
            if (opMode != 1)
            {
                // Only opMode 1 allows generating the IV here; every other mode needs an IV from
                // the caller.
                throw new InvalidAlgorithmParameterException(
                    "Invalid Algorithm Parameters.");
            }

            iv = generateIv(rand);
        }
        else if (algParams instanceof IvParameterSpec)
        {
            iv = ((IvParameterSpec)algParams).getIV();
        }
        else if (algParams instanceof RC5ParameterSpec)
        {
            RC5ParameterSpec rc5ParamSpec = (RC5ParameterSpec)algParams;
            iv = rc5ParamSpec.getIV();
            version = rc5ParamSpec.getVersion();
            rounds = rc5ParamSpec.getRounds();
            wordSize = rc5ParamSpec.getWordSize();
        }
        else
        {
            throw new InvalidAlgorithmParameterException(
                "Unsupported parameter spec: " +
                algParams.getClass().getName());
        }

        // engineGetParameters reads "version", "rounds" and "wordSize" back under these exact
        // keys.
        AlgInputParams input = DigestFactory.newParams(provider, providers);

        // An RC5ParameterSpec may carry no IV; in that case "iv" is left unset instead of being
        // stored as null.
        if (iv != null && !mode.equals("ECB"))
        {
            input.set("iv", iv);
        }
        // A version of -1 leaves version, rounds and word size all unset, not just the version.
        if (version != -1)
        {
            input.set("version", version);
            input.set("rounds", rounds);
            input.set("wordSize", wordSize);
        }

        return input;
    }

    @Override
    protected int defaultBlockSize()
    {
        return blockSize;
    }


    //////////////////////////
    // Engine Overrides
    //////////////////////////

    /**
     * Returns the parameters used with this cipher, or null if
     * this cipher has no IV.
     * An RC5ParameterSpec is passed to the AlgorithmParameters
     * object to store the underlying IV and other parameters.
     *
     * @return the parameters used with this cipher, or null if this
     *         cipher does not use any parameters
     */
    @Override
    public AlgorithmParameters engineGetParameters()
    {
        // Lookup or spec failures are swallowed and give null, the same result as a cipher with no
        // IV.
        try
        {
            byte[] iv = engineGetIV();
            if (iv != null)
            {
                Provider p = com.rsa.jsafe.provider.ProviderLookup.lookup(provider, providers);

                AlgorithmParameters p2 = AlgorithmParameters.getInstance(
                    this.algName, p);

                AlgInputParams getParams = (AlgInputParams)cipher.getAlgorithmParams();

                // All three values must be present, because each one is unboxed to an int.
                int version = (Integer)getParams.get("version");
                int rounds = (Integer)getParams.get("rounds");
                int wordSize = (Integer)getParams.get("wordSize");

                p2.init(new RC5ParameterSpec(version, rounds, wordSize, iv));

                return p2;
            }
        }
        catch (NoSuchAlgorithmException ex)
        {
            // do nothing
        }
        catch (InvalidParameterSpecException ex)
        {
            // do nothing
        }

        return null;
    }

    /**
     * Initializes this cipher with a key, a set of algorithm
     * parameters, and a source of randomness.
     *
     * @param opmode the operation mode of this cipher
     * @param key the key for this cipher
     * @param params the algorithm parameters for this cipher
     * @param random the source of randomness for this cipher
     * @exception InvalidKeyException if the given key is
     * inappropriate for initializing this cipher
     * @exception InvalidAlgorithmParameterException if the given
     * algorithm parameters are inappropriate for this cipher
     */
    @Override
    public void engineInit(
        int opmode, Key key, AlgorithmParameters params,
        java.security.SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        try
        {
            // A null params goes straight to the spec-based init, where createParams generates the
            // IV or rejects the call by opMode.
            if (params == null)
            {
                engineInit(opmode, key, (AlgorithmParameterSpec)null, random);
                return;
            }

            AlgorithmParameterSpec ivspec = null;

            // Parameters named after this cipher give an RC5ParameterSpec, and "IV" parameters
            // give a plain IvParameterSpec. Any other name is rejected.
            if (params.getAlgorithm().equalsIgnoreCase(algName))
            {
                ivspec = params.getParameterSpec(RC5ParameterSpec.class);
            }
            else if (params.getAlgorithm().equalsIgnoreCase("IV"))
            {
                ivspec = params.getParameterSpec(IvParameterSpec.class);
            }
            else
            {
                throw new InvalidAlgorithmParameterException(
                    "Unsupported Algorithm Parameters " +
                    params.getAlgorithm() + ", RC5 or IV expected.");
            }

            engineInit(opmode, key, ivspec, random);
        }
        catch (InvalidParameterSpecException ex)
        {
            // A spec conversion failure is reported as an algorithm parameter error.
            throw new InvalidAlgorithmParameterException(
                "Invalid Algorithm Parameters.");
        }
    }
}
