/*
 * Holds a SET OF value as an array of non-null element Values and writes it in BER, CER or DER
 * form. BER writes the elements in stored order. CER and DER first sort a separate array of
 * indexes by the elements' own encodings, compared as unsigned bytes, so the stored array is never
 * reordered. Each sort creates a fresh comparator that caches one encoding per index. Equality,
 * hashing and getComponents treat the elements as a set, ignoring order and repeats.
 */
package com.rsa.sslj.asn1;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * <code>SetOfValue</code> class represents ASN.1 {@code SET OF} values.
 *
 * @see SetOfType
 */
public final class SetOfValue extends Value
{
    /**
     * Follows the same rule as the other constructed values: any element that reports -1 makes the
     * result -1, and otherwise lengths such as 2, 3 and 4 sum to 9.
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

    /**
     * Builds boxed indexes from 0 to size-1, because Arrays.sort with a Comparator works on
     * objects; for size 3 this is [0, 1, 2].
     */
    private static Integer[] createIndexArray(int size)
    {
        Integer[] indexArray = new Integer[size];
        for (int i = 0; i < size; i++)
        {
            indexArray[i] = i;
        }
        return indexArray;
    }

    /**
     * Reads with absolute get, so neither buffer's position moves, which keeps cached buffers
     * reusable across comparisons. Masking with 0xFF makes 0x80 sort after 0x7F. When one encoding
     * is a prefix of the other, the shorter sorts first; for example, 02 01 comes before 02 01 00.
     */
    private static int compareUnsigned(ByteBuffer encoding1, ByteBuffer encoding2)
    {
        int p1 = encoding1.position();
        int p2 = encoding2.position();
        int n = Math.min(encoding1.remaining(), encoding2.remaining());
        for (int i = 0; i < n; i++)
        {
            int b1 = encoding1.get(p1 + i) & 0xFF;
            int b2 = encoding2.get(p2 + i) & 0xFF;
            if (b1 != b2) return b1 - b2;
        }
        return encoding1.remaining() - encoding2.remaining();
    }

    /**
     * Orders elements by their CER encodings, compared as unsigned bytes. Each encoding is made at
     * most once per comparator, the first time that index is compared.
     */
    class EncodingComparator implements Comparator
    {
        /**
         * One slot per element, filled lazily by encodingOf.
         */
        private final ByteBuffer[] encodings = new ByteBuffer[SetOfValue.this.components.length];

        private ByteBuffer encodingOf(int index)
        {
            Value value = SetOfValue.this.components[index];
            ByteBuffer encoding = encodings[index];
            if (encoding == null)
            {
                encoding = ByteBuffer.wrap(Asn1Utils.encodeCer(value));
                encodings[index] = encoding;
            }
            return encoding;
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            // The objects being sorted are boxed element indexes from createIndexArray, not
            // Values.
            int index1 = (Integer)o1;
            int index2 = (Integer)o2;

            ByteBuffer encoding1 = encodingOf(index1);
            ByteBuffer encoding2 = encodingOf(index2);

            return compareUnsigned(encoding1, encoding2);
        }
    }

    /**
     * Orders elements by their DER encodings, compared as unsigned bytes; an encoding that is a
     * prefix of a longer one sorts first.
     */
    class LengthFirstComparator implements Comparator
    {
        private final ByteBuffer[] encodings = new ByteBuffer[SetOfValue.this.components.length];

        private ByteBuffer encodingOf(int index)
        {
            int encodingLength = encodingLength(index);
            Value value = SetOfValue.this.components[index];
            ByteBuffer encoding = encodings[index];
            if (encoding == null)
            {
                // The buffer is sized from getEncodedLength, so encodeDer must write exactly that
                // many bytes. The flip then lets the comparison read them from position zero.
                encoding = ByteBuffer.allocate(encodingLength);
                Asn1Utils.encodeDer(value, encoding);
                ((Buffer) encoding).flip();
                encodings[index] = encoding;
            }
            return encoding;
        }

        /**
         * The long length is narrowed to int to size the buffer.
         */
        private int encodingLength(int index)
        {
            return (int) SetOfValue.this.components[index].getEncodedLength();
        }

        @Override
        public int compare(Object o1, Object o2)
        {
            int index1 = (Integer)o1;
            int index2 = (Integer)o2;

            ByteBuffer encoding1 = encodingOf(index1);
            ByteBuffer encoding2 = encodingOf(index2);
            return compareUnsigned(encoding1, encoding2);
        }
    }

    /**
     * Elements in the order given at construction; sorting for output never changes this array.
     */
    private Value[] components;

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
        // Retagging reuses the same element array under another SET OF type.
        return new SetOfValue((SetOfType)type, components);
    }

    SetOfValue(SetOfType type, Value[] components)
    {
        super(type, sumEncodedLengths(components), true);
        if (components == null) throw new IllegalArgumentException("components parameter is null.");

        for (int i = 0; i < components.length; i++)
        {
            // Every element must be present; a null one throws EngineRuntimeException.
            if (components[i] == null) throw new EngineRuntimeException("A SET OF component was null.");
        }

        this.components = components;
    }

    @Override
    public int size()
    {
        // Counts stored elements with repeats included, although getComponents may hold fewer.
        return components.length;
    }

    @Override
    void writeContent(Asn1Encoder encoder)
    {
        // BER output keeps the stored order without sorting and uses the summed contentLength.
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
        Integer[] indexArray = createIndexArray(components.length);
        // Sorting the indexes by CER bytes fixes the output order; the length is written as -1.
        Arrays.sort(indexArray, new EncodingComparator());
        encoder.beginConstructed(type.getImplicitTag(), -1);
        for (int i = 0; i < indexArray.length; i++)
        {
            // Writing follows the sorted indexes; because Arrays.sort on objects is stable,
            // elements with equal encodings keep their input order.
            final int index = indexArray[i];
            components[index].encodeCer(encoder);
        }
        encoder.endConstructed();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this) return true;
        if (obj == null || obj.getClass() != SetOfValue.class) return false;
        // Compares the distinct elements only, so {a, a, b} equals {b, a}.
        HashSet set1 = new HashSet(Arrays.asList(components));
        HashSet set2 = new HashSet(Arrays.asList(((SetOfValue)obj).components));
        return set1.equals(set2);
    }

    @Override
    void writeDerContent(Asn1Encoder encoder)
    {
        Integer[] indexArray = createIndexArray(components.length);
        // Sorts by DER bytes before writing with the known content length.
        Arrays.sort(indexArray, new LengthFirstComparator());
        encoder.beginConstructed(type.getImplicitTag(), contentLength);
        for (int i = 0; i < indexArray.length; i++)
        {
            final int index = indexArray[i];
            components[index].encodeDer(encoder);
        }
        encoder.endConstructed();
    }

    public Set getComponents()
    {
        // Makes a fresh HashSet copy, so repeated elements appear once and the stored order is
        // lost.
        return Collections.unmodifiableSet(new HashSet(Arrays.asList(components)));
    }

    @Override
    public int hashCode()
    {
        // A sum over distinct elements, so the result does not depend on element order or repeats.
        int h = 0;
        Set seen = new HashSet();
        for (int i = 0; i < components.length; i++)
        {
            final Value component = components[i];
            if (seen.add(component)) h += component.hashCode();
        }
        return h;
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
            // The display keeps the stored order and shows repeats, unlike getComponents.
            result += "\n" + components[i].toDisplayString();
        }

        return type.toString() + " " + result.replaceAll("\n", "\n\t") + "\n}";
    }
}
