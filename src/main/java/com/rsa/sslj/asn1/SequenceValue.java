/*
 * Holds a SEQUENCE value as one slot per component of its SequenceType, where a null slot marks an
 * absent optional or default component. Access by name or by tag goes through the type's lookup
 * maps to a slot index, so either can return null for an absent component. The three writers share
 * one pattern: open a constructed encoding, write each present component in schema order, and
 * close it. Nulls are skipped when summing lengths, writing, hashing and displaying.
 */
package com.rsa.sslj.asn1;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SequenceValue class represents values of the ASN.1 {@code SEQUENCE} type.
 *
 * @see SequenceType
 */
public final class SequenceValue extends Value
{
    /**
     * Absent components add nothing, and any present one that reports -1 makes the whole content
     * length -1; for example, lengths 4, absent and 6 sum to 10.
     */
    private static long sumEncodedLengths(Value[] components)
    {
        long sum = 0;
        for (int i = 0; i < components.length; i++)
        {
            Value component = components[i];
            if (component == null) continue;
            long len = component.getEncodedLength();
            if (len == -1)
            {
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
        return new SequenceValue((SequenceType)type, components);
    }

    /**
     * Slots are in schema order and may be null; the array is stored as given and is shared with
     * retag and getComponents.
     */
    private Value[] components;

    @Override
    public Value getComponentByName(String identifier)
    {
        return components[type.getComponentByName(identifier)];
    }

    /**
     * There is no null check on the elements here, since null is the marker for an absent
     * component.
     */
    SequenceValue(SequenceType type, Value[] components)
    {
        super(type, sumEncodedLengths(components), true);
        if (components == null) throw new IllegalArgumentException("components parameter is null.");
        this.components = components;
    }

    @Override
    public Value getOptionalComponent(int tag)
    {
        // Throws through getComponentTag when no component has this tag; a known but absent
        // component returns null.
        return components[type.getComponentTag(tag)];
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
            Value component = components[i];
            if (component == null) continue;
            component.encodeBer(encoder);
        }
        encoder.endConstructed();
    }

    @Override
    void writeBerContent(Asn1Encoder encoder)
    {
        // The CER form is written with -1 as the length, while the BER and DER writers pass the
        // summed contentLength.
        encoder.beginConstructed(type.getImplicitTag(), -1);
        for (int i = 0; i < components.length; i++)
        {
            Value component = components[i];
            if (component == null) continue;
            component.encodeCer(encoder);
        }
        encoder.endConstructed();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Needs exactly SequenceValue as the class and equal slots in order, with null matching
        // only null.
        return obj == this || obj != null && obj.getClass() == SequenceValue.class &&
               Arrays.equals(((SequenceValue)obj).components, this.components);
    }

    @Override
    void writeDerContent(Asn1Encoder encoder)
    {
        encoder.beginConstructed(type.getImplicitTag(), contentLength);
        for (int i = 0; i < components.length; i++)
        {
            Value component = components[i];
            if (component == null) continue;
            component.encodeDer(encoder);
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
        for(int i=0; i<components.length; ++i)
        {
            final Value v = components[i];
            if (v != null)
            {
                // An index-weighted sum over present slots, so moving a value to another position
                // usually changes the hash.
                hash += i * v.hashCode();
            }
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
            if (components[i] == null) continue;
            if (first)
            {
                result += ",";
            } else
            {
                first = true;
            }
            result += "\n" + components[i].toDisplayString();
        }

        return type.toString() + " " + result.replaceAll("\n", "\n\t") + "\n}";
    }
}
