/*
 * Holds an IV as a BER-encoded OCTET STRING and moves it between that encoding and
 * IvParameterSpec. Every IV, whether decoded or taken from a spec, goes through setIv, so the
 * AesParameters length check covers both paths.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.IvParameterSpec;

public class IvParameters extends ParameterBase
{
    private static final String ALGORITHM_NAME = "IVParameters";
    byte[] iv;
  
    public IvParameters() {
    }
    
    @Override
    protected String getAlgorithmName()
    {
        return ALGORITHM_NAME;
    }
    
    void setIv(byte[] iv) throws InvalidParameterSpecException {
        this.iv = iv;
    }

    @Override
    void decodeBer(byte[] data) throws IOException
    {
        OctetStringValue ivValue = null;
        
        try
        {
            // The whole input must decode as a single OCTET STRING; decoding failures and setIv
            // failures both surface as the same IOException.
            ivValue = (OctetStringValue)Asn1Codec.decodeBytes(OctetStringType.INSTANCE, data);
            
            setIv(ivValue.getValue());
        }
        catch (Asn1Exception e)
        {
            throw new IOException("Invalid BER encoding.");
        }
        catch (InvalidParameterSpecException e)
        {
            throw new IOException("Invalid BER encoding.");
        }
    }

    @Override
    byte[] encodeBer()
    {
        return Asn1Codec.encodeDer(new OctetStringValue(iv));
    }

    @Override
    void clear()
    {
        // Reached from both DestroySpec paths below.
        SensitiveWiper.wipe(iv);
    }

    @Override
    public byte[] engineGetEncoded(String format) throws IOException
    {
        // The requested format is ignored; the base encoding is always requested with a null
        // format.
        return super.engineGetEncoded(null);
    }

    @Override
    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException
    {
        // Asking for DestroySpec is a request to wipe the IV, not to read it, so null is returned.
        if (paramSpec == DestroySpec.class)
        {
            clear();
            return null;
        }
        else if (IvParameterSpec.class != paramSpec)
        {
            // Only the exact IvParameterSpec class is accepted here, whereas engineInit accepts
            // any instance of it.
            throw new InvalidParameterSpecException("Invalid AlgorithmParameterSpec.");
        }
        
        return new IvParameterSpec(iv);
    } 

    @Override
    protected void engineInit(AlgorithmParameterSpec spec) throws InvalidParameterSpecException
    {
        // DestroySpec wipes the IV instead of replacing it.
        if (spec instanceof DestroySpec)
        {
            clear();
            return;
        }
        else if (!(spec instanceof IvParameterSpec))
        {
            throw new InvalidParameterSpecException
                ("Invalid AlgorithmParameterSpec.");
        }
        
        IvParameterSpec ivSpec = (IvParameterSpec)spec;
        
        setIv(ivSpec.getIV());
    }

    public final static class AesParameters extends IvParameters
    {
        private static final String ALGORITHM_NAME = "AESParameters";

        public AesParameters()
        {
            super();
        }
        
        @Override
        protected String getAlgorithmName()
        {
            return ALGORITHM_NAME;
        }
        
        @Override
        void setIv(byte[] iv) throws InvalidParameterSpecException
        {
            // A null IV or one shorter than 16 bytes is rejected: a 16- or 32-byte IV passes and
            // an 8-byte one fails. The BER message is reported even when the IV came from a spec.
            if (!(iv != null && iv.length >= 16))
            {
                throw new InvalidParameterSpecException("Invalid BER encoding.");
            }
            super.setIv(iv);
        }
    }
}
