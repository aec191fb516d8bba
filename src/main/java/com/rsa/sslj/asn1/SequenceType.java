/*
 * Describes an ASN.1 SEQUENCE type as an ordered list of named component Tags, each with its own
 * type and DEFAULT/OPTIONAL flag bits. The constructor checks the components and builds two lookup
 * maps, identifier to index and effective tag to index. getComponentByName and getComponentTag
 * read these maps, and SequenceValue uses them for its named and tagged access. Coercion and
 * decoding both produce a SequenceValue with one slot per component, leaving null in the slots of
 * absent optional or default components. Decoding matches encoded elements to components in schema
 * order, skipping flagged components whose tag does not match.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ASN.1 type for the universal type tagged with 16, the {@code SEQUENCE} type.
 */
public final class SequenceType extends Asn1Type
{
    /**
     * Maps a component name to its Integer position; names must be unique.
     */
    private final Map identifierToIndex = new HashMap();
    /**
     * Maps an effective tag to the position of the first component with that tag; components whose
     * effective tag is -1 have no entry.
     */
    private final Map tagToIndex = new HashMap();
    private final Tag[] componentTypes;

    private SequenceType(int implicitTag, int universalTag, String displayName, Tag[] componentTypes)
    {
        super(implicitTag, universalTag, 16, displayName);
        if (componentTypes == null) throw new IllegalArgumentException("The componentTypes parameter is null.");
        for (int i = 0; i < componentTypes.length; i++)
        {
            Tag componentType = componentTypes[i];
            if (componentType == null)
            {
                throw new IllegalArgumentException("The componentTypes parameter contains a null element.");
            }

            // Each component's index is registered under its name; if put returns an earlier
            // index, the name is repeated and the constructor throws.
            Integer index = i;
            Object old = identifierToIndex.put(componentType.getName(), index);
            if (old != null)
            {
                throw new EngineRuntimeException("Two component types have the same identifier: " +
                                                  componentType.getName() + " (" + old + ", " + i + ")");
            }

            // Tags of -1 are left out of the map, so getComponentTag cannot find those components.
            // On a repeated class-0 tag the first index stays mapped, and the later component can
            // be reached only by name or position.
            int tag = componentType.getType().getEffectiveTag();
            if (tag != -1)
            {
                Integer tagKey = tag;
                if (!tagToIndex.containsKey(tagKey))
                {
                    tagToIndex.put(tagKey, index);
                } else if (Asn1Utils.tagClass(tag) != 0)
                {
                    // repeated tags are only tolerated when their tag class is 0
                    throw new EngineRuntimeException("Two component types have the same tag: " +
                                                      Asn1Utils.describeTag(tag) + " (" + tagToIndex.get(tagKey) + ", " + i + ")");
                }
            }
        }
        // The copy keeps the stored components independent of later writes to the caller's array;
        // the maps above were built from the same elements.
        this.componentTypes = componentTypes.clone();
    }

    /**
     * Builds a copy with new tags and display name, running the component checks and map building
     * again on the same components.
     */
    @Override
    Asn1Type create(int implicitTag, int universalTag, String displayName)
    {
        return new SequenceType(implicitTag, universalTag, displayName, componentTypes);
    }

    public SequenceType(Tag[] componentTypes)
    {
        this(-1, 16, null, componentTypes);
    }

    /**
     * Converts a Java object to an ASN.1 {@code SEQUENCE} value.
     * <p/>
     * If javaValue is a {@link java.util.List List} or an array of Objects, its length must be the same as the
     * number of component types; a {@code null} entry is left out for an optional or default component.
     * Any other object is handed to the super class.
     *
     * @param javaValue the object to coerce to an ASN.1 value.
     * @return the new {@code Value} of this type.
     */
    @Override
    Value coerceValue(Object javaValue)
    {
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

        // One entry per component is required, with absent ones included as null.
        if (components.size() != componentTypes.length) throw new EngineRuntimeException(
                "Incorrect number of values provided. (expected: " + componentTypes.length + ", was: " +
                components.size() + ")");

        Value[] result = new Value[componentTypes.length];
        for (int i = 0; i < result.length; i++)
        {
            Object component = components.get(i);
            Tag componentType = componentTypes[i];
            // Bits 1 and 2 of the tag number mark DEFAULT and OPTIONAL, as toString shows, and a
            // null for such a component leaves its slot null. For components a, b OPTIONAL and c,
            // the input [x, null, z] yields [x', null, z']. A null for a mandatory component goes
            // to that type's coerceValue.
            if (component == null && (componentType.getTagNumber() & 3) != 0)
            {
                continue;
            }
            result[i] = componentType.getType().coerceValue(component);
        }

        return new SequenceValue(this, result);
    }

    /**
     * Two instances of <code>SequenceType</code> are the same type, if their component types have equal names,
     * the same types and equal flags.
     *
     * @param type a type to compare {@code this} with.
     * @return {@code true} if the type argument is <i>the same</i> type as this one.
     */
    @Override
    boolean isSameType(final Asn1Type type)
    {
        if (!super.isSameType(type))
        {
            return false;
        }
        final SequenceType other = (SequenceType)type;
        if (other.componentTypes.length != this.componentTypes.length)
        {
            return false;
        }
        // Components are compared by position, so the same components in another order make a
        // different type.
        for (int i = 0; i < this.componentTypes.length; i++)
        {
            final Tag t1 = this.componentTypes[i];
            final Tag t2 = other.componentTypes[i];
            if (!t1.getName().equals(t2.getName()) ||
                !t1.getType().isSameType(t2.getType()) ||
                t1.getTagNumber() != t2.getTagNumber())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getComponentByName(String identifier)
    {
        Integer integer = (Integer)identifierToIndex.get(identifier);
        if (integer == null)
        {
            throw new EngineRuntimeException("identifier not found: " + identifier);
        }
        return integer;
    }

    /**
     * Throws EngineRuntimeException on a bad index, whereas getElementType throws
     * IllegalArgumentException.
     */
    public Tag getComponent(int index)
    {
        if (index < 0 || index >= componentTypes.length)
            throw new EngineRuntimeException("The index parameter is out of bounds: " + index + " (0<=index<" +
                                              componentTypes.length + ")");
        return componentTypes[index];
    }

    @Override
    public int getComponentTag(int tag)
    {
        // For a tag shared by several class-0 components, this gives the first of them.
        Integer integer = (Integer)tagToIndex.get(tag);
        if (integer == null)
        {
            throw new EngineRuntimeException("tag not found: " + Asn1Utils.describeTag(tag));
        }
        return integer;
    }

    /**
     * Creates a Value object from the encoded form supplied by the specified input stream.
     *
     * @param in the input stream
     * @return The result of the operation.
     * @throws java.io.IOException if the InputStream has IO errors.
     */
    @Override
    Value decodeContent(BerInputStream in)
            throws IOException
    {
        if (!in.isConstructed()) throw new EngineRuntimeException("Expected constructed, was primitive.");
        // values gets one slot per component, and tagIndex is the next component an element may
        // match; the slots of skipped components stay null.
        Value[] values = new Value[componentTypes.length];
        int tagIndex = 0;
        while (in.advance())
        {
            // An element that arrives after every component has been used means the encoding has
            // more elements than the schema allows.
            if (tagIndex == componentTypes.length)
            {
                throw new EngineRuntimeException(
                        "Actual tag does not match any remaining optional or default component types. (actual: " +
                        Asn1Utils.describeTag(in.getIdentifier()) + ")");
            }

            Tag componentType = componentTypes[tagIndex];
            // Skips forward over optional or default components whose type does not match this
            // element's identifier, and a mandatory mismatch throws at once. With components a, b
            // OPTIONAL and c, and elements tagged as a and c, the second element skips b and lands
            // on c, giving [a, null, c].
            while (!componentType.getType().matchesTag(in.getIdentifier()))
            {
                if ((componentType.getTagNumber() & 3) == 0)
                {
                    throw new EngineRuntimeException(
                            "Actual tag does not match expected implicit tag. (expected: " +
                            Asn1Utils.describeTag(componentType.getType().getEffectiveTag()) +
                            ", actual: " + Asn1Utils.describeTag(in.getIdentifier()) + ")");
                }
                tagIndex++;
                if (tagIndex == componentTypes.length)
                {
                    throw new EngineRuntimeException(
                            "Actual tag does not match any remaining optional or default component types. (actual: " +
                            Asn1Utils.describeTag(in.getIdentifier()) + ")");
                }
                componentType = componentTypes[tagIndex];
            }

            // The match is consumed, so the next element starts at the following component.
            values[tagIndex++] = componentType.getType().decode(in);
        }

        // After the last element, every remaining component must be optional or default; the first
        // mandatory one left over throws.
        while (tagIndex < componentTypes.length)
        {
            if ((componentTypes[tagIndex].getTagNumber() & 3) != 0)
            {
                tagIndex++;
                continue;
            }

            throw new EngineRuntimeException("No value for mandatory type at depth " + in.getDepth());
        }

        return new SequenceValue(this, values);
    }

    @Override
    public String getComponentName(int index)
    {
        if (index < 0 || index >= componentTypes.length)
            throw new EngineRuntimeException("The index parameter is out of bounds: " + index + " (0<=index<" +
                                              componentTypes.length + ")");
        return componentTypes[index].getName();
    }

    @Override
    public Asn1Type getElementType(int index)
    {
        if (index < 0 || index >= componentTypes.length)
            throw new IllegalArgumentException("The index parameter is out of bounds: " + index + " (0<=index<" +
                                                componentTypes.length + ")");
        return componentTypes[index].getType();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality needs the base checks plus equal Tags at each position.
        if (!super.equals(obj)) return false;
        if (!(obj instanceof SequenceType)) return false;
        SequenceType that = (SequenceType)obj;
        if (this.componentTypes.length != that.componentTypes.length) return false;
        for (int i = 0; i < this.componentTypes.length; i++)
        {
            Tag mine = this.componentTypes[i];
            Tag theirs = that.componentTypes[i];
            if (!mine.equals(theirs)) return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int h = 0;
        for (int i = 0; i < this.componentTypes.length; i++)
        {
            Tag component = this.componentTypes[i];
            // Mixes hashes in an order-sensitive way: component hashes 2 then 5 give (0*3+2)*3+5 =
            // 11, while 5 then 2 give 17.
            h = h * 3 + component.hashCode();
        }
        return h + super.hashCode();
    }

    @Override
    public String toString()
    {
        String s = "SEQUENCE {";
        for (int i = 0; i < componentTypes.length; i++)
        {
            String option = "";
            Tag componentType = componentTypes[i];
            // A flag value of 3 prints both DEFAULT and OPTIONAL.
            if ((componentType.getTagNumber() & 1) != 0) option += " DEFAULT";
            if ((componentType.getTagNumber() & 2) != 0) option += " OPTIONAL";
            String typeName = componentType.getType().getDisplayName();
            s += (i > 0 ? "," : "") + "\n" +
                 componentType.getName() + "\t" + typeName + option;
        }

        // Each newline becomes a newline plus a tab, indenting every component line under the
        // header.
        return super.toString() + s.replaceAll("\n", "\n\t") + "\n}";
    }

    @Override
    public boolean isConstructed()
    {
        return true;
    }

    @Override
    public int size()
    {
        // The count of declared components, which is also the length of every SequenceValue array
        // this type builds by coercion or decoding.
        return componentTypes.length;
    }


}
