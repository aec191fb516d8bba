/*
 * Describes a SET type whose components are matched by tag rather than by position when decoding.
 * The constructor indexes each component by identifier and by tag, rejecting duplicates, and those
 * two maps back indexOfIdentifier, indexOfTag and decodeValue. fromObject builds a SetValue from a
 * List or array given in declaration order, while decodeValue accepts child encodings in any order
 * and puts each in the slot of its tag. Absent DEFAULT or OPTIONAL components stay null in the
 * resulting SetValue.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SetType extends Asn1Type
{
    /**
     * Declared order of the components; every index used by the maps, the getters and SetValue
     * refers to this array.
     */
    private final Asn1Identifier[] components;
    private final Map identifierIndex = new HashMap();
    /**
     * Maps each component's Integer tag to its index; components whose tag() is -1 are not
     * entered, so indexOfTag never returns their index.
     */
    private final Map tagIndex = new HashMap();

    private SetType(int explicitTag, int explicitTagClass, String explicitTypeName, Asn1Identifier[] components) {
        super(explicitTag, explicitTagClass, 17, explicitTypeName);
        if (components == null)
            throw new IllegalArgumentException("The componentTypes parameter is null.");
        for (int i=0; i<components.length; i++)
        {
            Asn1Identifier spec = components[i];
            if (spec==null)
                throw new IllegalArgumentException("The componentTypes parameter contains a null element.");
            // Duplicate identifiers are caught by put returning the earlier index, which also
            // appears in the message; identifiers repeated at positions 0 and 2 give "(0, 2)".
            Integer index = new Integer(i);
            Object oldIndex = identifierIndex.put(spec.identifier(), index);
            if (oldIndex != null)
                throw new Asn1Exception(
                    "Two component types have the same identifier: "
                        + spec.identifier()
                        + " ("+oldIndex+", "+i+")");
            int tag = spec.type().tag();
            if (tag != -1) {
                Integer key = new Integer(tag);
                if (tagIndex.containsKey(key)) {
                    throw new Asn1Exception(
                        "Two component types have the same tag: "
                            + Asn1Codec.tagToString(tag)
                            + " ("+tagIndex.get(key)+", "+i+")");
                }
                tagIndex.put(key, index);
            }
        }
        // The clone is taken after all checks, so later changes to the caller's array cannot
        // reorder this type.
        this.components = components.clone();
    }

    @Override
    Asn1Type withTagging(int explicitTag, int explicitTagClass, String explicitTypeName) {
        // Passes the stored components to the private constructor, which re-runs the checks and
        // rebuilds both index maps for the retagged type.
        return new SetType(explicitTag, explicitTagClass, explicitTypeName, components);
    }

    public SetType(Asn1Identifier[] components)
    {
        this(-1, 17, null, components);
    }

    @Override
    DerNode fromObject(Object content) {
        List contentList = null;
        // Only a List or Object[] is read as component values; anything else, null included, goes
        // to the inherited fromObject.
        if (content != null && content instanceof List)
            contentList = (List) content;
        else if (content != null && content instanceof Object[])
            contentList = Arrays.asList((Object[]) content);
        else
            return super.fromObject(content);
        if (contentList.size() != components.length)
            throw new Asn1Exception(
                "Incorrect number of values provided. "
                    + "(expected: "+components.length
                    + ", was: "+contentList.size()+")");
        DerNode[] componentArray = new DerNode[components.length];
        for (int i=0; i<componentArray.length; i++) {
            Object obj = contentList.get(i);
            Asn1Identifier spec = components[i];
            // A missing value is left out only for DEFAULT (1) or OPTIONAL (2) components.
            if (obj == null && (spec.flags() & 3)!=0)
                continue;
            Asn1Type componentType = spec.type();
            componentArray[i] = componentType.fromObject(obj);
        }
        return new SetValue(this, componentArray);
    }

    @Override
    boolean matchesType(Asn1Type type) {
        if (!super.matchesType(type))
            return false;
        SetType rhsType = (SetType) type;
        if (rhsType.components.length != components.length)
            return false;
        // Components are compared position by position, so two sets with the same identifiers,
        // types and flags in a different order do not match; types are compared with matchesType,
        // not equals.
        for (int i=0; i<components.length; i++)
        {
            Asn1Identifier lhsed = components[i];
            Asn1Identifier rhsed = rhsType.components[i];
            if (!lhsed.identifier().equals(rhsed.identifier()))
                return false;
            if (!lhsed.type().matchesType(rhsed.type()))
                return false;
            if (lhsed.flags() != rhsed.flags())
                return false;
        }
        return true;
    }

    @Override
    public int indexOfIdentifier(String identifier)
    {
        Integer index = (Integer) identifierIndex.get(identifier);
        if (index == null)
            throw new Asn1Exception("identifier not found: "+identifier);
        return index.intValue();
    }

    @Override
    DerNode decodeValue(BerInputStream decoder) throws IOException
    {
        if (!decoder.isConstructed())
            throw new Asn1Exception("Expected constructed, was primitive.");
        DerNode[] subValues = new DerNode[components.length];
        // Children may arrive in any order; each child's identifier picks its slot through
        // indexOfTag, which throws for a tag no component declares.
        while (decoder.next()) {
            int tag = decoder.getIdentifier();
            int index = indexOfTag(tag);
            // A second child with the same tag is rejected instead of overwriting the first.
            if (subValues[index] != null) {
                throw new Asn1Exception(
                    "Unexpected duplicate component \""
                        +getIdentifier(index)
                        +"\" of "+this);
            }
            subValues[index] =
                components[index].type().decode(decoder);
        }
        // Every component that is neither DEFAULT nor OPTIONAL must have been received.
        for (int i=0; i<subValues.length; i++)
        {
            // Absent DEFAULT components are left null here too; no default value is filled in.
            if (subValues[i]==null) {
                Asn1Identifier ci = componentSpec(i);
                if ((ci.flags() & 3) == 0)
                    throw new Asn1Exception(
                        "End of SET before all non-optional components received.");
            }
        }
        return new SetValue(this, subValues);
    }

    @Override
    public int indexOfTag(int tag)
    {
        Integer intObj = (Integer) tagIndex.get(tag);
        if (intObj == null)
            throw new Asn1Exception(
                "tag not found: "+Asn1Codec.tagToString(tag));
        return intObj.intValue();
    }

    @Override
    public Asn1Type getComponentType(int index)
    {
        // Valid indexes are 0 to getComponentCount() - 1; this getter throws
        // IllegalArgumentException, whereas getIdentifier and componentSpec throw Asn1Exception
        // for the same range.
        if (index < 0 || index >= components.length)
            throw new IllegalArgumentException(
                "The index parameter is out of bounds: "+index
                    +" (0<=index<"+components.length+")");
        return components[index].type();
    }

    @Override
    public boolean equals(Object other)
    {
        if (!super.equals(other) || !(other instanceof SetType))
            return false;
        SetType ct = (SetType) other;

        if (components.length != ct.components.length)
            return false;

        for (int i=0; i<components.length; i++) {
            if (!components[i].equals(ct.components[i]))
                return false;
        }
        return true;
    }

    @Override
    public String getIdentifier(int index)
    {
        if (index < 0 || index >= components.length)
            throw new Asn1Exception(
                "The index parameter is out of bounds: "+index
                    +" (0<=index<"+components.length+")");
        return components[index].identifier();
    }

    public Asn1Identifier componentSpec(int index)
    {
        if (index < 0 || index >= components.length)
            throw new Asn1Exception(
                "The index parameter is out of bounds: "+index
                    +" (0<=index<"+components.length+")");
        return components[index];
    }

    @Override
    public boolean isStructured() {
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        for (int i=0; i<components.length; i++) {
            // Order-sensitive mix, like equals: component hashes 5 then 7 give 5*3+7 = 22, while 7
            // then 5 give 26.
            result = result*3 + components[i].hashCode();
        }
        return super.hashCode() + result;
    }

    @Override
    public int getComponentCount()
    {
        return components.length;
    }

    @Override
    public String toString() {
        String s = "SET {";
        for (int i=0; i<components.length; i++) {
            Asn1Identifier component = components[i];
            String flags = "";
            // Flag bit 1 prints DEFAULT and bit 2 prints OPTIONAL; both are printed when both are
            // set.
            if ((component.flags() & 1) != 0)
                flags += " DEFAULT";
            if ((component.flags() & 2) != 0)
                flags += " OPTIONAL";
            String typeName = component.type().notation();
            if (i>0)
                s += ",";
            s += "\n"+component.identifier()+"\t"+typeName+flags;
        }
        // Each newline in the body gains a tab, so every component line is indented one level
        // under the SET { header, and the closing brace is added unindented.
        return super.toString()+s.replaceAll("\n", "\n\t")+"\n}";
    }
}
