/*
 * Keeps one OAEPParameterSpec and converts it to and from its BER form through DomainParamsCodec.
 * Only MGF1 with an MGF1ParameterSpec and a specified PSource are accepted, on both the decode
 * path and the init path. That restriction is what lets encodeBer cast without checking.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.InvalidAlgorithmParameterException;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class OaepParameters extends ParameterBase
{
    // OAEP params object.
    private OAEPParameterSpec oaepSpec;
  
    public OaepParameters()
    {
        super();
    }
    
    @Override
    protected String getAlgorithmName()
    {
        return "ASN.1";
    }

    @Override
    void decodeBer(byte[] data) throws IOException
    {
        try
        {
            // Decoding starts at offset 0 of the data. Codec failures arrive as the core
            // InvalidAlgorithmParameterException and are wrapped in an IOException with it as
            // cause.
            DomainParamsCodec.OaepParams params = DomainParamsCodec.
                decodeOaepParams(data, 0);
            
            // Encodings naming any other mask generation function or PSource algorithm are
            // refused, so the stored spec fits the casts in encodeBer.
            if (!params.maskGenAlgorithm.equals("MGF1"))
            {
                throw new IOException("Unsupported MGF: " + 
                    params.maskGenAlgorithm);
            }
            if (!params.pSourceAlgorithm.equals("SpecifiedParams"))
            {
                throw new IOException("Unsupported PSource: " + 
                    params.pSourceAlgorithm);
            }
            
            // Missing pSource data is treated as empty.
            byte[] pValue = params.pSourceData == null ? new byte[0] :
                params.pSourceData;
            
            oaepSpec = new OAEPParameterSpec
                (
                    params.hashAlgorithm, 
                    params.maskGenAlgorithm,
                    new MGF1ParameterSpec(params.maskGenHashAlgorithm),
                    new PSource.PSpecified(pValue)
                );
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new IOException(e);
        }
    }
    
    @Override
    byte[] encodeBer() throws IOException
    {
        byte[] berEncoding;
        // Requires an initialized spec. The casts hold because decodeBer and engineInit admit only
        // MGF1ParameterSpec and PSource.PSpecified.
        String maskGenHashAlgorithm = ((MGF1ParameterSpec)oaepSpec.
            getMGFParameters()).getDigestAlgorithm();
        PSource.PSpecified pSource = (PSource.PSpecified)oaepSpec.getPSource();

        try
        {
            berEncoding = DomainParamsCodec.encodeOaepParams
            (
                oaepSpec.getDigestAlgorithm(),
                oaepSpec.getMGFAlgorithm(),
                maskGenHashAlgorithm,
                pSource.getAlgorithm(),
                pSource.getValue()
            );
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new IOException(e);
        }
        
        return berEncoding;
    }

    @Override
    void clear()
    {
        // Dropping the reference makes engineGetParameterSpec return null until engineInit or
        // decodeBer sets a new spec.
        oaepSpec = null;
    }

    @Override
    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException
    {
        // Only the exact OAEPParameterSpec class is accepted, and the stored spec object itself is
        // returned; there is no DestroySpec branch here.
        if (paramSpec != OAEPParameterSpec.class)
        {
            throw new InvalidParameterSpecException("Invalid AlgorithmParameterSpec.");
        }
    
        return oaepSpec;
    }

    @Override
    protected void engineInit(AlgorithmParameterSpec spec) throws InvalidParameterSpecException
    {
        if (!(spec instanceof OAEPParameterSpec)) 
        {
            throw new InvalidParameterSpecException
                ("Invalid AlgorithmParameterSpec.");
        }

        // The local variable shadows the field, hence the explicit this on assignment.
        OAEPParameterSpec oaepSpec = (OAEPParameterSpec)spec;
        AlgorithmParameterSpec mgfParam = oaepSpec.getMGFParameters();
        
        // The MGF parameters must be an MGF1ParameterSpec and the PSource must be a
        // PSource.PSpecified; the hash and MGF names themselves are not checked here.
        if (!(mgfParam instanceof MGF1ParameterSpec)) 
        {
            throw new InvalidParameterSpecException("Unsupported MGF " +
                "parameters: " + mgfParam.getClass().getName());
        }
        else if (!(oaepSpec.getPSource() instanceof PSource.PSpecified)) 
        {
            throw new InvalidParameterSpecException("Unsupported PSource: " +
                oaepSpec.getPSource().getClass().getName());
        }
        
        this.oaepSpec = oaepSpec;
    }
}
