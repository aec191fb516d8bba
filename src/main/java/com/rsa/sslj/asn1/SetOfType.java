/*
 * Describes the ASN.1 SET OF type, universal tag 17, whose values are collections of elements
 * sharing one component type. Coercion accepts any Java Collection or Object array and turns each
 * element into a Value with the component type, producing a SetOfValue. Decoding reads nested
 * elements with that type and routes the collected list through the same coercion. Identifier
 * lookups are refused because the elements have no names, and lookups by tag or index resolve only
 * to the single component type at index 0.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * ASN.1 type for the universal type tagged with 17, the {@code SET OF} type.
 */
public class SetOfType extends Asn1Type
{
    /**
     * The type of every element; the constructor rejects null.
     */
    private final Asn1Type componentType;

    private SetOfType(int implicitTag, int universalTag, String displayName, Asn1Type componentType)
    {
        super(implicitTag, universalTag, 17, displayName);
        if (componentType == null) throw new IllegalArgumentException("The componentType parameter is null.");
        this.componentType = componentType;
    }

    /**
     * Gives a copy with other tags and display name that shares the same component type.
     */
    @Override
    Asn1Type create(int implicitTag, int universalTag, String displayName)
    {
        return new SetOfType(implicitTag, universalTag, displayName, componentType);
    }

    public SetOfType(Asn1Type componentType)
    {
        this(-1, 17, null, componentType);
    }

    /**
     * Converts a Java object to an ASN.1 {@code SET OF} value.
     * <p/>
     * If javaValue is a {@link java.util.Collection Collection} or an array of Objects, each element is coerced
     * to the component type. Any other object is handed to the super class.
     *
     * @param javaValue the object to coerce to an ASN.1 value.
     * @return the newly allocated {@code Value}.
     */
    @Override
    Value coerceValue(Object javaValue)
    {
        Collection<Object> components = null;
        if (javaValue instanceof Collection)
        {
            components = (Collection<Object>) javaValue;
        } else if (javaValue instanceof Object[]){
		Object[] arr = (Object[]) javaValue;
		components = Arrays.asList(arr);
	}
	else
        {
            return super.coerceValue(javaValue);
        }

        // Elements are taken in the collection's iterator order, and result is sized from size(),
        // so for a set the stored order is whatever its iterator gives. An empty collection gives
        // an empty value.
        Value[] result = new Value[components.size()];
		Iterator it = components.iterator();
		for (int i = 0; i < result.length; i++) {
			result[i] = componentType.coerceValue(it.next());
		}
        return new SetOfValue(this, result);
    }

    @Override
    boolean isSameType(final Asn1Type type)
    {
        // Beyond the base check, the two types match only if their component types match in turn.
        if (!super.isSameType(type)) return false;
        SetOfType other = (SetOfType)type;
        return this.componentType.isSameType(other.componentType);
    }

    @Override
    public int getComponentByName(String identifier)
    {
        throw new EngineRuntimeException("Cannot get component type index by identifier for a SET OF.");
    }

    @Override
    public int getComponentTag(int tag)
    {
        // Index 0 is the only position, returned when the tag equals the component type's
        // effective tag.
        if (tag == componentType.getEffectiveTag()) return 0;
        throw new EngineRuntimeException("tag not found: " + Asn1Utils.describeTag(tag));
    }

    @Override
    public String getComponentName(int index)
    {
        throw new EngineRuntimeException("Cannot get component identifier for a SET OF.");
    }

    @Override
    Value decodeContent(BerInputStream in)
            throws IOException
    {
        // A primitive encoding throws; otherwise elements are decoded in wire order until
        // in.advance returns false.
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
        // Only index 0 exists, because size counts element types, not elements.
        if (index < 0 || index >= 1)
            throw new IllegalArgumentException("The index parameter is out of bounds: " + index + " (0<=index<1)");
        return componentType;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!super.equals(obj)) return false;
        if (!(obj instanceof SetOfType)) return false;
        SetOfType that = (SetOfType)obj;
        return this.componentType.equals(that.componentType);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() + componentType.hashCode();
    }

    @Override
    public String toString()
    {
        return super.toString() + "SET OF " + componentType.getDisplayName();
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
