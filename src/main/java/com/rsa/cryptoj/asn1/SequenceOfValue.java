/*
 * Holds the elements of a SEQUENCE OF as an array of DerNode children, with its own encoded length
 * summed from theirs when it is built. Each of the three encode methods writes the same header
 * through DataSink.putLong and then writes each child. They use the children's encode, encodeBer
 * or encodeDer in turn, so the chosen encoding mode is carried down the tree.
 */
package com.rsa.cryptoj.asn1;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Represents an instance of a {@linkplain SequenceOfType}. */
public class SequenceOfValue extends DerNode {

    private DerNode[] components;

    /**
     * Returns -1 as soon as any child reports -1, and otherwise the sum; children of 3 and 5 bytes
     * give 8.
     */
    private static long totalLength(DerNode[] components) {
        long length = 0;

        for (int i = 0; i < components.length; i++) {
            long len = components[i].getEncodedLength();
            if (len == -1L) return -1L;
            length += len;
        }

        return length;
    }

    @Override
    public DerNode getComponentAt(int index) {
        if (0 <= index && index < components.length)
            return components[index];
        else
            throw new IllegalArgumentException("The index parameter is out of " +
                "bounds: " + index + " (0<=index<" + components.length + ")");
    }

    /**
     * @return Returns an unmodifiable list of the components.
     */
    public List getComponents() {
        // Arrays.asList is a view over the internal array, so the list shows this value's
        // components without copying them.
        return Collections.unmodifiableList(Arrays.asList(components));
    }

    @Override
    public int size() {
        return components.length;
    }

    @Override
    DerNode withType(Asn1Type t) {
        return new SequenceOfValue((SequenceOfType) t, components);
    }

    SequenceOfValue(SequenceOfType sequenceType, DerNode[] components) {
        super(sequenceType, totalLength(components), true);

        if (components == null)
        	throw new IllegalArgumentException("components parameter is null.");
        
        // Null entries are refused, so the encoders, equals and hashCode can call each child
        // directly.
        for (int i = 0; i < components.length; i++)
        	if (components[i] == null)
        		throw new Asn1Exception(
        			"A SEQUENCE OF component was null.");

        this.components = components;
    }


    @Override
    void encodeDefinite(DataSink sink) {
        sink.putLong(type.getTagNumber(), length);
        for (int i = 0; i < components.length; i++)
            components[i].encode(sink);
        sink.clear();
    }

    @Override
    void encodeIndefinite(DataSink sink) {
        // Uses -1 as the length instead of length, and encodes children with encodeBer.
        sink.putLong(type.getTagNumber(), -1L);
        for (int i = 0; i < components.length; i++)
            components[i].encodeBer(sink);
        sink.clear();
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || obj != null &&
            obj.getClass() == this.getClass() &&
            Arrays.equals(((SequenceOfValue) obj).components, components);
    }

    @Override
    public int hashCode() {
        int hashCode = 0;

        // Each hash is weighted by its index: hashes h0, h1 and h2 give h1 + 2*h2.
        for (int i = 0; i < components.length; i++)
            hashCode += components[i].hashCode() * i;

        return hashCode;
    }

    @Override
    public String toString() {
        String s = "{";

        boolean notHasNext = false;
        for (int i = 0; i < components.length; i++)
            if (components[i] != null) {
                if (notHasNext)
                    s += ",";
                else
                    notHasNext = true;

                s += "\n" + components[i].toDisplayString();
            }

        // replaceAll indents every line by one tab, including the inner lines of nested values.
        // Two children a and b print as the type and "{", then "\ta,", then "\tb", then "}", each
        // on its own line.
        return type.toString() + " " + s.replaceAll("\n", "\n\t") + "\n}";
    }

    @Override
    void encodeCanonical(DataSink sink) {
        sink.putLong(type.getTagNumber(), length);
        for (int i = 0; i < components.length; i++)
            components[i].encodeDer(sink);
        sink.clear();
    }

}
