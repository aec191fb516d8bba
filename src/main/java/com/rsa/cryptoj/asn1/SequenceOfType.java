/*
 * Describes a SEQUENCE OF type: one component type shared by every element, under tag number 16.
 * fromObject turns a List or Object array into a SequenceOfValue by converting each element with
 * the component type. decodeValue reads each nested element with that type and then reuses
 * fromObject. Because all elements share one type, lookups by identifier are refused and the
 * component count is reported as one.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Represents a SEQUENCE OF Abstract Syntax Type. */
public final class SequenceOfType extends Asn1Type {

    private final Asn1Type componentType;

    private SequenceOfType(
            int uc, int t, String id,
            Asn1Type type) {
        super(uc, t, 16, id);
        
        // Rejecting null here lets every method below use componentType without checks.
        if (type == null)
            throw new IllegalArgumentException(
                "The componentType parameter is null.");

        componentType = type;
    }

    /**
     * Constructs a SequenceOfType instance.
     * @param componentType
     *                The {@link com.rsa.cryptoj.asn1.Asn1Type Asn1Type} for
     *                each component in the sequence of collection.
     */
    public SequenceOfType(Asn1Type componentType) {
        // Tag 0x10 is the universal SEQUENCE tag; withTagging builds other taggings over the same
        // component type.
        this(-1, 0x10, null, componentType);
    }


    @Override
    DerNode fromObject(Object obj) {
        List<Object> list;

        // Other inputs, null among them, are left to super.fromObject.
        if (obj != null && obj instanceof List)
            list = (List) obj;
        else if (obj != null && obj instanceof Object[])
            list = Arrays.asList((Object[]) obj);
        else
            return super.fromObject(obj);

        DerNode[] components = new DerNode[list.size()];

        for (int i = 0; i < components.length; i++) {
            Object currObj = list.get(i);
            // Each element goes through the component type, so nested structures convert
            // recursively. A null element reaches componentType.fromObject as it is.
            components[i] = componentType.fromObject(currObj);
        }

        return new SequenceOfValue(this, components);
    }

    @Override
    boolean matchesType(Asn1Type baseType) {
        if (!super.matchesType(baseType)) return false;

        SequenceOfType rhs = (SequenceOfType) baseType;
        // Two SEQUENCE OF types match only when their component types match as well.
        return componentType.matchesType(rhs.componentType);
    }

    @Override
    public int indexOfIdentifier(String name) {
        throw new Asn1Exception(
            "Cannot get component type index by identifier for a SEQUENCE OF.");
    }

    @Override
    public int indexOfTag(int t) {
        // Every element has the same tag, so any match maps to index 0.
        if (t != componentType.getTag())
            throw new Asn1Exception("tag not found: " + 
                Asn1Codec.tagToString(t));

        return 0;
    }

    @Override
    Asn1Type withTagging(int newTc, int newT, String newIdentifier) {
        return new SequenceOfType(newTc, newT, newIdentifier, componentType);
    }
    
    
    @Override
    DerNode decodeValue(BerInputStream bis) throws IOException {
        // The contents are read as a run of nested elements, which needs the constructed form.
        if (!bis.isConstructed())
            throw new Asn1Exception("Expected constructed, was primitive."); 

        List<Object> content = new ArrayList();

        while(bis.next()) {
            content.add(componentType.decode(bis));
        }

        return fromObject(content);
    }

    /**
     * @param index An index into the components.
     * @return Returns the component type at the specified index.
     */
    @Override
    public Asn1Type getComponentType(int index) {
        // getComponentCount is 1, so only index 0 is accepted.
        if (!(0 <= index && index < getComponentCount())) {
            throw new IllegalArgumentException(
                "The index parameter is out of bounds: " + index + " (0<=" +
                "index<" + getComponentCount() + ")");
        }

        return componentType;
    }

    @Override
    public boolean equals(Object rhs) {
        return (super.equals(rhs) && (rhs instanceof SequenceOfType) &&
                componentType.equals(((SequenceOfType) rhs).componentType));
    }

    @Override
    public String getIdentifier(int index) {
        throw new Asn1Exception(
            "Cannot get component identifier for a SEQUENCE OF.");
    }

    @Override
    public boolean isStructured() {
        return true;
    }

    @Override
    public int hashCode() {
        // Adds in the component type's hash, in line with equals, which also compares component
        // types.
        return super.hashCode() + componentType.hashCode();
    }

    @Override
    public int getComponentCount() {
        return 1;
    }

    @Override
    public String toString() {
        return super.toString() + "SEQUENCE OF " + componentType.getTypeName();
    }
}
