/*
 * Stores the RC5 version, rounds, word size and an optional IV, and converts them between
 * RC5ParameterSpec and the named "RC5-CBC-Parameters" ASN.1 sequence. The word size is kept in
 * bits per word while the encoding holds the block size, which is twice as large, so decoding
 * halves it and encoding doubles it.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.RC5ParameterSpec;

public class Rc5Parameters extends ParameterBase
{      
    private static final String RC5CBC_NAME = "RC5-CBC-Parameters";
    private static final String ALGORITHM_NAME = "RC5Parameters";
    
    private int version;
    private int rounds;
    private int wordSize;
    private byte[] iv;
  
    public Rc5Parameters()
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
        // Input under two bytes cannot hold a tag and length, so it is refused.
        if (data == null || data.length < 2)
        {
            throw new IOException("Invalid BER encoding.");
        }

        try
        {
            SequenceValue sequence = (SequenceValue)Asn1Codec.
                decodeNamedBytes(RC5CBC_NAME, data);

            // Components are looked up by name; the IV component may be absent, hence the null
            // check below.
            version = ((IntegerValue)sequence.getComponentByIdentifier("version")).
                toInt();
            rounds = ((IntegerValue)sequence.getComponentByIdentifier("rounds")).
                toInt();
            // The word size is half the blockSizeInBits component.
            wordSize = ((IntegerValue)sequence.getComponentByIdentifier("blockSizeInBits")).
                toInt() / 2;
            OctetStringValue ivValue = ((OctetStringValue)sequence.
                getComponentByIdentifier("iv"));
            if (ivValue != null)
            {
                iv = ivValue.getValue();
            }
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

        // The order must match the named sequence: version, rounds, block size (twice the word
        // size), then the optional IV.
        asn1Values.add(Asn1Codec.fromObject(IntegerType.INSTANCE, version));
        asn1Values.add(Asn1Codec.fromObject(IntegerType.INSTANCE, rounds));
        // For example, a word size of 32 is written as a block size of 64, which decodeBer halves
        // back to 32.
        asn1Values.add(Asn1Codec.fromObject(IntegerType.INSTANCE, wordSize * 2));
        
        // The IV component is appended only when one is stored, matching the optional component
        // handled in decodeBer.
        if (this.iv != null) 
        {
            asn1Values.add(Asn1Codec.fromObject(OctetStringType.INSTANCE, iv));
        }

        return Asn1Codec.encodeDer(
            Asn1Codec.fromNamedObject(RC5CBC_NAME, asn1Values));
    }

    @Override
    void clear()
    {
        version = 0;
        rounds = 0;
        wordSize = 0;
        SensitiveWiper.wipe(iv);
    }

    @Override
    public AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException
    {
        if (paramSpec == DestroySpec.class)
        {
            // DestroySpec zeroes the numbers, wipes the IV and returns null.
            clear();
            return null;
        }
        else if (RC5ParameterSpec.class != paramSpec)
        {
            throw new InvalidParameterSpecException("Invalid AlgorithmParameterSpec.");
        }
        
        // With an IV, the JDK RC5ParameterSpec constructor reads 2 * (wordSize / 8) bytes from it
        // and throws IllegalArgumentException if the IV is shorter; for a 32-bit word that is 8
        // bytes.
        if (iv != null)
        {
            return new RC5ParameterSpec(version, rounds, wordSize, iv);
        }
        
        // Without an IV, the spec carries only the version, rounds and word size.
        return new RC5ParameterSpec(version, rounds, wordSize);
    } 

    @Override
    public void engineInit(AlgorithmParameterSpec spec) throws InvalidParameterSpecException
    {
        if (spec instanceof DestroySpec)
        {
            clear();
            return;
        }
        else if (!(spec instanceof RC5ParameterSpec))
        {
            throw new InvalidParameterSpecException("Invalid AlgorithmParameterSpec.");
        }
        
        RC5ParameterSpec rc5Spec = (RC5ParameterSpec)spec;
        
        version = rc5Spec.getVersion();
        rounds = rc5Spec.getRounds();
        wordSize = rc5Spec.getWordSize();
        // getIV returns null for a spec without an IV, which leaves both the encoding and the
        // returned spec without one.
        iv = rc5Spec.getIV();
    }
}
