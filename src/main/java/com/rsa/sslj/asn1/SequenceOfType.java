/*
 * Describes the ASN.1 SEQUENCE OF type, universal tag 16, whose values are ordered lists of
 * elements that all share one component type. Java Lists and Object arrays become SequenceOfValue
 * instances by coercing each element through the component type. Decoding reads each nested
 * element with that component type, then routes the collected Values through the same coercion.
 * Lookups by name are refused because the elements have no identifiers, and lookups by tag or
 * index resolve only to the single component type at index 0.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SequenceOfType extends Asn1Type
{
    /**
     * The one type that every element must have; the constructor rejects null.
     */
    private final Asn1Type componentType;

    private SequenceOfType(int implicitTag, int universalTag, String displayName, Asn1Type componentType)
    {
        super(implicitTag, universalTag, 16, displayName);
        if (componentType == null) throw new IllegalArgumentException("The componentType parameter is null.");
        this.componentType = componentType;
    }

    /**
     * Gives a copy with other tags and display name that keeps the same component type.
     */
    @Override
    Asn1Type create(int implicitTag, int universalTag, String displayName)
    {
        return new SequenceOfType(implicitTag, universalTag, displayName, componentType);
    }

    public SequenceOfType(Asn1Type componentType)
    {
        this(-1, 16, null, componentType);
    }

    /**
     * An empty list or array yields an empty value. Arrays.asList wraps the array without copying
     * it, and each element, null included, is passed in order to the component type's coerceValue.
     */
    @Override
    Value coerceValue(Object javaValue) {
        List<Object> components = null;

        if (javaValue instanceof List)
        {
            components = (List<Object>) javaValue;
        } else if (javaValue instanceof Object[]){
	    Object[] arr = (Object[]) javaValue;
	    components = Arrays.asList(arr);
	}
	else
        {
            return super.coerceValue(javaValue);
        }
        Value[] result = new Value[components.size()];
        for (int i = 0; i < result.length; i++)
        {
            final Object component = components.get(i);
            result[i] = componentType.coerceValue(component);
        }

        return new SequenceOfValue(this, result);
    }

    @Override
    boolean isSameType(final Asn1Type type)
    {
        if (!super.isSameType(type)) return false;
        SequenceOfType other = (SequenceOfType)type;
        return this.componentType.isSameType(other.componentType);
    }

    @Override
    public int getComponentByName(String identifier)
    {
        throw new EngineRuntimeException("Cannot get component type index by identifier for a SEQUENCE OF.");
    }

    @Override
    public int getComponentTag(int tag)
    {
        if (tag == componentType.getEffectiveTag()) return 0;
        throw new EngineRuntimeException("tag not found: " + Asn1Utils.describeTag(tag));
    }

    @Override
    public String getComponentName(int index)
    {
        throw new EngineRuntimeException("Cannot get component identifier for a SEQUENCE OF.");
    }

    /**
     * Rejects a primitive encoding, then decodes elements in wire order until in.advance reports
     * no more.
     */
    @Override
    Value decodeContent(BerInputStream in)
            throws IOException
    {
        if (!in.isConstructed()) throw new EngineRuntimeException("Expected constructed, was primitive.");
        List<Value> components = new ArrayList<Value>();
        while (in.advance())
        {
            components.add(componentType.decode(in));
        }

        return coerceValue(components);
    }

    @Override
    public Asn1Type getElementType(int index)
    {
        // Only index 0 is valid, because size reports one element type, not the number of
        // elements.
        if (index < 0 || index >= 1)
            throw new IllegalArgumentException("The index parameter is out of bounds: " + index + " (0<=index<1)");
        return componentType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) return false;
        if (!(obj instanceof SequenceOfType)) return false;
        SequenceOfType that = (SequenceOfType)obj;
        return this.componentType.equals(that.componentType);
    }

    @Override
    public int hashCode() {
        return super.hashCode() + componentType.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "SEQUENCE OF " + componentType.getDisplayName();
    }

    @Override
    public int size()
    {
        return 1;
    }

    @Override
    public boolean isConstructed()
    {
        return true;
    }
}
