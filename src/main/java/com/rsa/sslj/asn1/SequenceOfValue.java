/*
 * Holds a SEQUENCE OF value as an array of non-null element Values kept in their given order, and
 * writes it as a constructed encoding in BER, CER or DER form. The constructor sums the elements'
 * encoded lengths to give the base class its content length. The BER and DER writers pass that
 * length on, while the CER writer always uses -1. Equality and hashing depend on element order.
 */
package com.rsa.sslj.asn1;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SequenceOfValue extends Value
{
	/**
	 * Adds each element's encoded length and returns -1 as soon as any element reports -1; lengths
	 * 3 and 5 give 8, while 3 and -1 give -1.
	 */
	private static long sumEncodedLengths(Value[] components) {
		long sum = 0;
		for (int i = 0; i < components.length; i++) {
			long len = components[i].getEncodedLength();
			if (len == -1){
				return -1;
			}
			sum += len;
		}
		return sum;
	}

    @Override
    public Value getComponent(int index)
    {
        if (index < 0 || index >= components.length)
            throw new IllegalArgumentException("The index parameter is out of bounds: " + index + " (0<=index<" +
                                                components.length + ")");
        return components[index];
    }

    @Override
    Value retag(Asn1Type type)
    {
        return new SequenceOfValue((SequenceOfType)type, components);
    }

    private Value[] components;

    SequenceOfValue(SequenceOfType type, Value[] components)
    {
        super(type, sumEncodedLengths(components), true);
        if (components == null) throw new IllegalArgumentException("components parameter is null.");

        // Every element must be present, and a null one throws EngineRuntimeException, unlike
        // SEQUENCE values, where null marks an absent component.
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] == null) throw new EngineRuntimeException("A SEQUENCE OF component was null.");
        }

        this.components = components;
    }

    @Override
    public int size()
    {
        return components.length;
    }

    @Override
    void writeContent(Asn1Encoder encoder)
    {
        encoder.beginConstructed(type.getImplicitTag(), contentLength);
        for (int i = 0; i < components.length; i++)
        {
            components[i].encodeBer(encoder);
        }
        encoder.endConstructed();
    }

    @Override
    void writeBerContent(Asn1Encoder encoder)
    {
        encoder.beginConstructed(type.getImplicitTag(), -1);
        for (int i = 0; i < components.length; i++)
        {
            components[i].encodeCer(encoder);
        }
        encoder.endConstructed();
    }

    @Override
    public boolean equals(Object obj)
    {	
        return obj == this || obj != null && obj.getClass() == this.getClass() && Arrays.equals(((SequenceOfValue)obj).components, this.components);
    }

    @Override
    void writeDerContent(Asn1Encoder encoder)
    {
        encoder.beginConstructed(type.getImplicitTag(), contentLength);
        for (int i = 0; i < components.length; i++)
        {
            components[i].encodeDer(encoder);
        }
        encoder.endConstructed();
    }

    public List getComponents()
    {
        return Collections.unmodifiableList(Arrays.asList(this.components));
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        // Weights each element's hash by its index, so the same elements in another order usually
        // give another hash, matching the order-sensitive equals.
        for(int i=0; i<components.length; ++i)
        {
            hash += i * components[i].hashCode();
        }
        return hash;
    }

    @Override
    public String toString()
    {
        String result = "{";
        boolean first = false;
        for (int i = 0; i < components.length; i++)
        {
        	if(components[i] == null) {
			  continue;
			}	
            if (first)
            {
                result += ",";
            } else
            {
                first = true;
            }
            result += "\n" + components[i].toDisplayString();
        }

        // Indents every element line by a tab by replacing each newline, then puts the closing
        // brace on its own line.
        return type.toString() + " " + result.replaceAll("\n", "\n\t") + "\n}";
    }
}
