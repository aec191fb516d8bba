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
import javax.crypto.spec.RC2ParameterSpec;

/**
 * RC2 Cipher Engine, for block encryption and decryption with
 * a key whose effective key length can be specified.
 */
public final class RC2Engine extends BlockCipherBase
{
    /**
     * Block length in bytes, returned by defaultBlockSize.
     */
    private static final int blockSize = 8;


    public RC2Engine(ProviderContext context, List<DeviceType> providers)
    {
        super("RC2", context, providers, null);
    }

    /**
     * Builds the IV and effective key bits handed to the underlying cipher. ECB takes no IV, so it
     * gets only the effective key bits, and only when an RC2ParameterSpec gives them.
     */
    @Override
    AlgInputParams createParams(
        Key key, AlgorithmParameterSpec algParams, SecureRandom rand)
        throws InvalidAlgorithmParameterException
    {
        if (mode.equals("ECB"))
        {
            if (!(algParams instanceof RC2ParameterSpec)) return null;
            AlgInputParams ecbInput = DigestFactory.newParams(provider, providers);
            ecbInput.set("effectiveKeyBits",
                ((RC2ParameterSpec)algParams).getEffectiveKeyBits());
            return ecbInput;
        }

        byte[] iv;
        // Used whenever the caller gives only an IV spec or no spec at all; an RC2ParameterSpec
        // replaces it.
        int effectiveKeyBits = 128;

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
        else if (algParams instanceof RC2ParameterSpec)
        {
            RC2ParameterSpec rc2ParamSpec = (RC2ParameterSpec)algParams;
            iv = rc2ParamSpec.getIV();
            effectiveKeyBits = rc2ParamSpec.getEffectiveKeyBits();
        }
        else
        {
            throw new InvalidAlgorithmParameterException(
                "Unsupported parameter spec: " +
                algParams.getClass().getName());
        }

        // engineGetParameters reads "effectiveKeyBits" back under this exact key, so the names
        // must stay in step.
        AlgInputParams input = DigestFactory.newParams(provider, providers);
        input.set("iv", iv);
        input.set("effectiveKeyBits", effectiveKeyBits);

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
     * An RC2ParameterSpec is passed to the AlgorithmParameters
     * object to store the underlying IV and effectiveKeyBits.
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

                AlgInputParams getParams =
                    (AlgInputParams)cipher.getAlgorithmParams();

                // Reads back the value that createParams stored, including the default 128 when
                // the caller gave only an IV.
                int effectiveKeyBits = (Integer)getParams.get(
                    "effectiveKeyBits");

                p2.init(new RC2ParameterSpec(effectiveKeyBits, iv));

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
            AlgorithmParameterSpec ivspec = null;

            if (params != null)
            {
                Class<? extends AlgorithmParameterSpec> spec;

                // Parameters named after this cipher give an RC2ParameterSpec, and "IV" parameters
                // give a plain IvParameterSpec. Any other name is rejected before conversion.
                if (params.getAlgorithm().equalsIgnoreCase(algName))
                {
                    spec = RC2ParameterSpec.class;
                }
                else if (params.getAlgorithm().equalsIgnoreCase("IV"))
                {
                    spec = IvParameterSpec.class;
                }
                else
                {
                    throw new InvalidAlgorithmParameterException(
                        "Unsupported Algorithm Parameters " +
                        params.getAlgorithm() + ", RC2 or IV expected.");
                }
                ivspec = params.getParameterSpec(spec);
            }

            // A null params passes a null spec, so createParams generates the IV or rejects the
            // call by opMode.
            engineInit(opmode, key, ivspec, random);
        }
        catch (InvalidParameterSpecException ex)
        {
            // A spec conversion failure is reported as an algorithm parameter error, as the JCE
            // contract expects.
            throw new InvalidAlgorithmParameterException(
                "Invalid Algorithm Parameters.");
        }
    }
}
