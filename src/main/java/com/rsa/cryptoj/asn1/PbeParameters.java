/*
 * Stores a PBE salt and iteration count and converts them between PBEParameterSpec and the named
 * "pkcs-12PbeParams" ASN.1 sequence. The sequence's "salt" and "iterations" components are read by
 * name and written by position.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.PBEParameterSpec;

public final class PbeParameters extends ParameterBase
{
    private static final String SALT_OID_NAME = "pkcs-12PbeParams";
    private static final String ALGORITHM_NAME = "PBEParameters";
    
    private byte[] salt;
    private int iterationCount;
    
    public PbeParameters()
    {
    }
    
    @Override
    protected String getAlgorithmName()
    {
        return ALGORITHM_NAME;
    }

    @Override
    void decodeBer(byte[] data) throws IOException
    {
        // Anything under two bytes cannot hold even a tag and a length octet, so it is refused
        // before decoding.
        if (data == null || data.length < 2)
        {
            throw new IOException("Invalid BER encoding.");
        }
        
        try
        {
            // The data must decode as the named sequence; any Asn1Exception is reported as a
            // generic invalid encoding.
            SequenceValue sequence = (SequenceValue)Asn1Codec.
                decodeNamedBytes(SALT_OID_NAME, data);
            
            salt = ((OctetStringValue)sequence.getComponentByIdentifier("salt")).
                getValue();
            iterationCount = ((IntegerValue)sequence.
                getComponentByIdentifier("iterations")).toInt();
        }
        catch (Asn1Exception e)
        {
            throw new IOException("Invalid BER encoding.");
        }
    }
    
    @Override
    byte[] encodeBer()
    {
        List<Object> asn1Values = new ArrayList<Object>();
        
        // Values go in component order, salt then iteration count, and are passed raw for
        // fromNamedObject to map onto the sequence.
        asn1Values.add(salt);
        asn1Values.add(iterationCount);
        
        return Asn1Codec.encodeDer(Asn1Codec.fromNamedObject
            (SALT_OID_NAME, asn1Values));
    }

    @Override
    void clear()
    {
        // Both fields are reset, so a spec read afterwards reports an iteration count of 0.
        SensitiveWiper.wipe(salt);
        iterationCount = 0;
    }

    @Override
    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException
    {
        // DestroySpec wipes the stored values and returns null instead of a spec.
        if (paramSpec == DestroySpec.class)
        {
            clear();
            return null;
        }
        else if (PBEParameterSpec.class != paramSpec)
        {
            throw new InvalidParameterSpecException("Invalid AlgorithmParameterSpec.");
        }
        
        return new PBEParameterSpec(salt, iterationCount);
    }
    
    @Override
    protected void engineInit(AlgorithmParameterSpec spec) throws InvalidParameterSpecException
    {
        if (spec instanceof DestroySpec)
        {
            clear();
            return;
        }
        else if (!(spec instanceof PBEParameterSpec))
        {
            throw new InvalidParameterSpecException
                ("Invalid AlgorithmParameterSpec.");
        }
        
        PBEParameterSpec pbeSpec = (PBEParameterSpec) spec;
        
        // Salt and count are taken from the spec as given; no range check is made, so a count of 0
        // is stored.
        salt = pbeSpec.getSalt();
        iterationCount = pbeSpec.getIterationCount();
    }
}
