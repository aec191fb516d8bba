/*
 * Holds one value per component of a SetType, in declaration order, with null marking an absent
 * component. The content length is summed once at construction from the present components.
 * Lookups by tag or identifier go through the type's index maps, and the three encoders write only
 * present components: the definite-length one in declaration order, the indefinite and canonical
 * ones sorted by tag.
 */
package com.rsa.cryptoj.asn1;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class SetValue extends DerNode
{
    /**
     * Stored as given, not copied; withType hands the same array to the new value.
     */
    private DerNode[] components;

    static private int countPresent(DerNode[] array) {
        int count = 0;
        for (int i=0; i<array.length; i++) {
            if (array[i] != null)
                ++count;
        }
        return count;
    }

    @Override
    public DerNode getComponentAt(int index)
    {
        if (index < 0 || index >= components.length)
            throw new IllegalArgumentException(
                "The index parameter is out of bounds: "+index
                    +" (0<=index<"+components.length+")");
        // May return null when the component at a valid index is absent.
        return components[index];
    }

    @Override
    public int size()
    {
        return components.length;
    }

    private static long encodedLength(DerNode[] subValues) {
        long totalLength = 0;
        for (int i=0; i < subValues.length; i++)
        {
            DerNode subValue = subValues[i];
            if (subValue == null)
                continue;
            long subLength = subValue.totalLength();
            // An unknown length (-1) from any present component makes the whole length unknown;
            // otherwise lengths add, e.g. 3, absent, 5 give 8.
            if (subLength == -1)
                return -1;
            totalLength += subLength;
        }
        return totalLength;
    }

    @Override
    DerNode withType(Asn1Type type)
    {
        return new SetValue((SetType) type, components);
    }

    @Override
    public DerNode getComponentByTag(int tag)
    {
        // The type throws Asn1Exception for an unknown tag; a known but absent component returns
        // null.
        return components[type.indexOfTag(tag)];
    }

    @Override
    public DerNode getComponentByIdentifier(String identifier)
    {
        return components[type.indexOfIdentifier(identifier)];
    }

    static private DerNode[] presentComponents(DerNode[] components)
    {
        int presentCount = countPresent(components);
        DerNode[] result = new DerNode[presentCount];
        int n=0;
        for (int i=0; i<components.length; i++)
        {
            DerNode component = components[i];
            if (component == null)
                continue;
            // Present components keep their declared order in the compacted array.
            result[n] = component;
            n++;
        }
        assert n == result.length;
        return result;
    }

    SetValue(SetType type, DerNode[] components)
    {
        super(type, encodedLength(components), true);
        if (components == null)
            throw new IllegalArgumentException(
                "components parameter is null.");
        this.components = components;
    }

    @Override
    void encodeDefinite(DataSink sink)
    {
        // The length computed in the constructor is written first, and the components follow in
        // declaration order without sorting.
        sink.putLong(type.encodedTag(), length);
        for (int i=0; i<components.length; i++)
        {
            DerNode component = components[i];
            if (component == null)
                continue;
            component.encode(sink);
        }
        sink.clear();
    }

    @Override
    void encodeIndefinite(DataSink sink)
    {
        DerNode[] present = presentComponents(components);
        // Sorts by ascending tag number; components tagged 2 and 1 in that order are written tag 1
        // first.
        Arrays.sort(present, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs)
            {
                Asn1Type ltype = ((DerNode) lhs).getType();
                Asn1Type rtype = ((DerNode) rhs).getType();
                return ltype.tag() - rtype.tag();
            }
        });

        sink.putLong(type.encodedTag(), -1);

        for (int i = 0; i < present.length; i++)
        {
            DerNode component = present[i];
            if (component == null)
                continue;
            component.encodeBer(sink);
        }
        sink.clear();
    }

    @Override
    public boolean equals(Object other)
    {
        // Compares the component arrays element by element, nulls included; the set types are not
        // compared.
        return (other == this) ||
               (other != null && other.getClass() == getClass() &&
                    Arrays.equals(((SetValue) other).components, components));
    }

    @Override
    void encodeCanonical(DataSink sink)
    {
        DerNode[] present = presentComponents(components);
        // Same tag ordering as encodeIndefinite, but with the stored definite length and encodeDer
        // for each component; sorting does not change the summed length.
        Arrays.sort(present, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs)
            {
                Asn1Type ltype = ((DerNode) lhs).getType();
                Asn1Type rtype = ((DerNode) rhs).getType();
                return ltype.tag() - rtype.tag();
            }
        });

        sink.putLong(type.encodedTag(), length);

        for (int i = 0; i < present.length; i++)
        {
            DerNode component = present[i];
            if (component == null)
                continue;
            component.encodeDer(sink);
        }
        sink.clear();
    }

    public Set componentSet()
    {
        // Equal components collapse into one entry, and null appears once if any component is
        // absent.
        return Collections.unmodifiableSet(new HashSet(Arrays.asList(components)));
    }

    @Override
    public int hashCode() {
        // Sum of present hashes; equal arrays always give equal sums, matching equals.
        int result = 0;
        for (int i = 0; i < components.length; i++)
            if (components[i] != null)
                result += components[i].hashCode();
        return result;
    }

    @Override
    public String toString()
    {
        String s = "{";
        boolean sep = false;
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] == null)
                continue;
            if (sep)
                s += ",";
            else
                sep = true;
            // Absent components are skipped without leaving a gap or separator.
            s += "\n"+components[i].valueNotation();
        }
        return type.toString() + " " + s.replaceAll("\n", "\n\t")+"\n}";
    }
}
