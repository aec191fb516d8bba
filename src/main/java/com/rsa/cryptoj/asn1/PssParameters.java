/*
 * Holds one PSS spec, either the provider's PSSParameterSpec or the JDK's
 * java.security.spec.PSSParameterSpec, and converts between the two on request. There is no ASN.1
 * form: encoding and decoding always throw.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.provider.PSSParameterSpec;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public class PssParameters extends ParameterBase
{  
    private static final String UNSUPPORTED_MESSAGE = "Not supported.";
    private static final String ALGORITHM_NAME = "PSSParameters";
  
    private AlgorithmParameterSpec paramSpec;

    public PssParameters()
    {
        super();
    }
    
    @Override
    protected String getAlgorithmName()
    {
        return ALGORITHM_NAME;
    }

    @Override
    void decodeBer(byte[] data) throws IOException
    {
        throw new IOException(UNSUPPORTED_MESSAGE);
    }
    
    @Override
    byte[] encodeBer() throws IOException
    {
        throw new IOException(UNSUPPORTED_MESSAGE);
    }

    @Override
    void clear()
    {
        // Only the provider spec has sensitive data to clear; a stored JDK spec is left as it is.
        if (paramSpec instanceof PSSParameterSpec)
        {
            PSSParameterSpec pssSpec = (PSSParameterSpec)paramSpec;
            pssSpec.clearSensitiveData();
        }
    }
    
    @Override
    protected byte[] engineGetEncoded() throws IOException
    {
        // The no-argument form delegates to the format form with a null format.
        return engineGetEncoded(null);
    }

    @Override
    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException
    {
        // Conversion follows the stored type: a request for the same type returns the stored
        // object itself, and a request for the other type builds one from it.
        if (this.paramSpec instanceof PSSParameterSpec)
        {
            PSSParameterSpec pssSpec = (PSSParameterSpec)this.paramSpec;
            
            if (paramSpec == PSSParameterSpec.class)
            {
                return pssSpec;
            }
            else if (paramSpec == java.security.spec.PSSParameterSpec.class)
            {
                return pssSpec.getJCEParameters();
            }
        }
        else if (this.paramSpec instanceof java.security.spec.PSSParameterSpec)
        {
            java.security.spec.PSSParameterSpec jceSpec =
                (java.security.spec.PSSParameterSpec)this.paramSpec;
            
            if (paramSpec == java.security.spec.PSSParameterSpec.class)
            {
                return jceSpec;
            }
            else if (paramSpec == PSSParameterSpec.class)
            {
                // A provider spec built from a JDK spec carries only the salt length and trailer
                // field, for example salt length 20 with trailer field 1.
                return new PSSParameterSpec(
                    jceSpec.getSaltLength(), jceSpec.getTrailerField());
            }
        }
        
        // Reached when nothing is stored or when the requested class matches neither spec type.
        throw new InvalidParameterSpecException
            ("Could not build an AlgorithmParameterSpec.");
    } 

    @Override
    protected void engineInit(AlgorithmParameterSpec spec) throws InvalidParameterSpecException
    {
        if (spec instanceof DestroySpec)
        {
            clear();
            return;
        }
        else if (!(spec instanceof PSSParameterSpec) &&
            !(spec instanceof java.security.spec.PSSParameterSpec))
        {
            throw new InvalidParameterSpecException("Invalid AlgorithmParameterSpec.");
        }
        
        // Clear the previous spec before replacing it.
        clear();
        // The caller's spec object is stored without copying, so a later clear calls
        // clearSensitiveData on that same object.
        paramSpec = spec;
    }
}
