/*
 * Stores an RC2 effective key size and IV and converts them between RC2ParameterSpec and BER. Two
 * encodings are read and written: the named "RC2CBCParameter" sequence of version and IV, and a
 * bare OCTET STRING that holds only the IV and stands for 32 effective key bits.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.spec.RC2ParameterSpec;

public final class Rc2Parameters extends ParameterBase
{
    private static final String RC2CBC_NAME = "RC2CBCParameter";
    private static final String ALGORITHM_NAME = "RC2Parameters";
    
    private int effectiveKeyBits;
    private byte[] iv;
  
    public Rc2Parameters()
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
                decodeNamedBytes(RC2CBC_NAME, data);

            // The encoded version number is mapped to effective key bits by Rc2Versions; encodeBer
            // uses the reverse mapping.
            effectiveKeyBits = Rc2Versions.toEffectiveKeyBits(((IntegerValue)sequence.
                getComponentByIdentifier("rc2ParameterVersion")).toInt());
            iv = ((OctetStringValue)sequence.getComponentByIdentifier("iv")).
                getValue();
        }
        catch (Asn1Exception e)
        {
            // Fall back to an encoding that holds only the IV.
            try
            {
                OctetStringValue ivValue = (OctetStringValue)Asn1Codec.
                    decodeBytes(OctetStringType.INSTANCE, data);

                // A bare IV implies 32 effective key bits, and encodeBer writes 32 back as a bare
                // IV, so this form round-trips.
                effectiveKeyBits = 32;
                iv = ivValue.getValue();
            }
            catch (Asn1Exception e2)
            {
                throw new IOException("Invalid BER encoding.");
            }
        }
    }
    
    @Override
    byte[] encodeBer()
    {
        // For example, 32 bits gives just the IV as an OCTET STRING, while any other size, say
        // 128, is written as the sequence with Rc2Versions.toVersion(128).
        if (effectiveKeyBits == 32)
        {
            return Asn1Codec.encodeDer(new OctetStringValue(iv));
        }
        else
        {
            List<Object> asn1Values = new ArrayList<Object>();

            // Each value is wrapped with its ASN.1 type first, version then IV, in the order of
            // the named sequence.
            asn1Values.add(Asn1Codec.fromObject(IntegerType.INSTANCE, 
                Rc2Versions.toVersion(effectiveKeyBits)));
            asn1Values.add(Asn1Codec.fromObject(OctetStringType.INSTANCE, iv));

            return Asn1Codec.encodeDer(
                Asn1Codec.fromNamedObject(RC2CBC_NAME, asn1Values));
        }
    }

    @Override
    void clear()
    {
        SensitiveWiper.wipe(iv);
        effectiveKeyBits = 0;
    }

    @Override
    public AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException
    {
        if (paramSpec == DestroySpec.class)
        {
            clear();
            return null;
        }
        else if (RC2ParameterSpec.class != paramSpec)
        {
            throw new InvalidParameterSpecException("Invalid AlgorithmParameterSpec.");
        }
        
        // The IV form of RC2ParameterSpec is used only when an IV is present; otherwise the spec
        // carries the key size alone.
        if (iv != null)
        {
            return new RC2ParameterSpec(effectiveKeyBits, iv);
        }
        
        return new RC2ParameterSpec(effectiveKeyBits);
    } 

    @Override
    public void engineInit(AlgorithmParameterSpec spec) throws InvalidParameterSpecException
    {
        if (spec instanceof DestroySpec)
        {
            clear();
            return;
        }
        else if (!(spec instanceof RC2ParameterSpec))
        {
            throw new InvalidParameterSpecException("Invalid AlgorithmParameterSpec.");
        }
        
        RC2ParameterSpec rc2Spec = (RC2ParameterSpec)spec;
        
        effectiveKeyBits = rc2Spec.getEffectiveKeyBits();
        // The spec's IV may be null, in which case engineGetParameterSpec later returns a spec
        // with the key size alone.
        iv = rc2Spec.getIV();
    }
}
