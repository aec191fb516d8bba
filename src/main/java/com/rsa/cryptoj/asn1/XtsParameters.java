/*
 * Treats the stored IV as an XTS tweak, converting between XTSParameterSpec and the IV bytes held
 * by IvParameters; other spec types fall through to IvParameters.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.provider.XTSParameterSpec;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public class XtsParameters extends IvParameters
{
    public XtsParameters()
    {
        super();
    }

    @Override
    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException
    {
        if (paramSpec == XTSParameterSpec.class)
        {
            // The first 16 bytes hold the tweak, the next 4 an int value.
            byte[] tweak = new byte[16];
            // At least 20 bytes are needed: a 20-byte IV yields the tweak from bytes 0 to 15 and
            // the int from bytes 16 to 19.
            if (iv.length < 20)
            {
                throw new InvalidParameterSpecException("IV too short for XTSParameterSpec");
            }
            System.arraycopy(iv, 0, tweak, 0, 16);
            int tweakOffset = BigIntConverter.toInt(iv, 16, 4);
            return new XTSParameterSpec(tweak, tweakOffset);
        }
        return super.engineGetParameterSpec(paramSpec);
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec spec) throws InvalidParameterSpecException
    {
        if (spec instanceof XTSParameterSpec)
        {
            XTSParameterSpec xtsSpec = (XTSParameterSpec)spec;
            // The spec's own IV form is stored directly, without going through setIv.
            iv = xtsSpec.convertToIV();
            return;
        }
        else
        {
            super.engineInit(spec);
        }
    }

    @Override
    protected String engineToString()
    {
        // Only the string form changes; getAlgorithmName is still the inherited one.
        return "XTSParameters";
    }
}
