/*
 * Holds a SET OF value as an array of non-null components and gives it set semantics. Equality,
 * hashing and getComponents treat the components as a HashSet, ignoring order and duplicates. The
 * plain encoding writes components in stored order. The BER and DER encodings sort the indices
 * 0..n-1 with one of the two inner comparators, which encode each component once and cache the
 * bytes. The components are then written in sorted order. The inner comparators read the enclosing
 * value's components array directly.
 */
package com.rsa.cryptoj.asn1;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public final class SetOfValue extends DerNode
{
  private DerNode[] components;

  // Total encoded length of the present components, or -1 if any length is unknown
  private static long sumLengths(DerNode[] components)
  {
    long l = 0;
    for(int c = 0; c < components.length; c ++)
    {
      DerNode component = components[c];
      if(component!=null)
      {
        long cl = component.encodedLength();
        if(cl==-1)
          return -1;
        l += cl;
      }
    }
    return l;
  }

  /**
   * Sorts by BER bytes using ByteBuffer.compareTo, then writes a -1 length followed by the
   * components.
   */
  void encodeIndefinite(DataSink out)
  {
    Integer[] ixs = identityOrder(components.length);
    Arrays.sort(ixs, new BytesComparator());
    out.putLong(type.identifier(), -1);
    for(int c = 0; c < ixs.length; c ++)
    {
      components[ixs[c].intValue()].encodeBer(out);
    }
    out.clear();
  }

  /**
   * Boxed indices let the comparators sort positions while the component array stays in place.
   */
  private static Integer[] identityOrder(int size)
  {
    Integer[] ixs = new Integer[size];
    for(int i = 0; i < ixs.length; i ++)
      ixs[i] = new Integer(i);
    return ixs;
  }

  public DerNode getComponentAt(int index)
  {
    if(index < 0 || index >= components.length)
      throw new IllegalArgumentException("The index parameter is out of bounds: " + index + " (0<=index<" + components.length + ")");
    return components[index];
  }

  DerNode withType(Asn1Type type)
  {
    return new SetOfValue((SetOfType)type, components);
  }

  /**
   * Every slot must be non-null, unlike a SEQUENCE value, because no component of a SET OF is
   * omittable.
   */
  SetOfValue(SetOfType type, DerNode[] components)
  {
    super(type, sumLengths(components), true);
    if(components==null)
      throw new IllegalArgumentException("components parameter is null.");
    for(int c = 0; c < components.length; c ++)
      if(components[c]==null)
        throw new Asn1Exception("A SET OF component was null.");
    this.components = components;
  }

  public int size()
  {
    return components.length;
  }

  /**
   * Writes components in stored order, with no sorting.
   */
  void encodeDefinite(DataSink out)
  {
    out.putLong(type.identifier(), length);
    for(int c = 0; c < components.length; c ++)
      components[c].encode(out);
    out.clear();
  }

  /**
   * Compares as sets, so components [a, a, b] equal [b, a].
   */
  public boolean equals(Object o)
  {
    if(o==this)
      return true;
    if(o==null || o.getClass()!=SetOfValue.class)
      return false;
    Set thisComponents = new HashSet(Arrays.asList(components));
    Set thatComponents = new HashSet(Arrays.asList(((SetOfValue)o).components));
    return thisComponents.equals(thatComponents);
  }

  void encodeCanonical(DataSink out)
  {
    Integer[] ixs = identityOrder(components.length);
    // Canonical order compares the encoded bytes as unsigned octets, a shorter encoding that is a
    // prefix of a longer one sorting first.
    Arrays.sort(ixs, new LengthThenBytesComparator());
    out.putLong(type.identifier(), length);
    for(int c = 0; c < ixs.length; c ++)
    {
      components[ixs[c].intValue()].encodeDer(out);
    }
    out.clear();
  }

  /**
   * Duplicates collapse, so the size can be smaller than size().
   */
  public Set getComponents()
  {
    return Collections.unmodifiableSet(new HashSet(Arrays.asList(components)));
  }

  /**
   * Sums the hashes of the distinct components only, matching the set-based equals.
   */
  public int hashCode()
  {
    int hc = 0;
    for(Object component : new HashSet(Arrays.asList(components)))
      hc += component.hashCode();
    return hc;
  }

  public String toString()
  {
    String s = "{";
    for(int i = 0, dc = 0; i < components.length; i ++)
    {
      if(components[i]!=null)
      {
        if(dc!=0)
          s += ",";
        else
          dc = 1;
        s += "\n" + components[i].describe();
      }
    }
    s = s.replaceAll("\n", "\n\t");
    s += "\n}";
    return type.toString() + " " + s;
  }

  // Orders component indices by the bytes of their BER encodings
  class BytesComparator implements Comparator
  {
    private final ByteBuffer[] buffers;

    BytesComparator()
    {
      this.buffers = new ByteBuffer[components.length];
    }

    /**
     * Encodes a component on first use only, so each component is encoded at most once per sort.
     */
    private ByteBuffer getEncodedBuffer(int i)
    {
      DerNode node = components[i];
      ByteBuffer b = buffers[i];
      if(b==null)
      {
        b = ByteBuffer.wrap(Asn1Codec.encodeBer(node));
        buffers[i] = b;
        return b;
      }
      else
        return b;
    }

    public int compare(Object o1, Object o2)
    {
      int i1 = ((Integer)o1).intValue();
      int i2 = ((Integer)o2).intValue();
      ByteBuffer b1 = getEncodedBuffer(i1);
      ByteBuffer b2 = getEncodedBuffer(i2);
      int cmp = b1.compareTo(b2);
      return cmp;
    }
  }

  // Orders component indices by the unsigned bytes of their DER encodings, then by encoded length
  class LengthThenBytesComparator implements Comparator
  {
    private final ByteBuffer[] buffers;

    LengthThenBytesComparator()
    {
      this.buffers = new ByteBuffer[components.length];
    }

    private ByteBuffer getEncodedBuffer(int i)
    {
      // The buffer is sized from the component's encoded length cast to int. flip then sets the
      // limit to the bytes actually written, which compare uses to bound the scan.
      int len = encodedLength(i);
      DerNode node = components[i];
      ByteBuffer b = buffers[i];
      if(b==null)
      {
        b = ByteBuffer.allocate(len);
        Asn1Codec.readDerInto(node, b);
        ((Buffer) b).flip();
        buffers[i] = b;
        return b;
      }
      else
        return b;
    }

    private int encodedLength(int i)
    {
      return (int) components[i].encodedLength();
    }

    public int compare(Object o1, Object o2)
    {
      int i1 = ((Integer)o1).intValue();
      int i2 = ((Integer)o2).intValue();
      int l1 = encodedLength(i1);
      int l2 = encodedLength(i2);
      ByteBuffer b1 = getEncodedBuffer(i1);
      ByteBuffer b2 = getEncodedBuffer(i2);
      int n = Math.min(b1.limit(), b2.limit());
      for(int k = 0; k < n; k ++)
      {
        // Masking with 0xff compares bytes as 0..255, so 0x80 (128) sorts after 0x01 (1), with d =
        // 127.
        int d = (b1.get(k) & 0xff) - (b2.get(k) & 0xff);
        if(d != 0)
          return d;
      }
      // When one encoding is a prefix of the other, the shorter one sorts first.
      if(l1 != l2)
        return l1 - l2;
      return 0;
    }
  }
}
