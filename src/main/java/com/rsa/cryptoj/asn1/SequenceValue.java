/*
 * Holds a decoded or built SEQUENCE as one DerNode slot per component of its SequenceType, with
 * null slots for omitted components. The length passed to the superclass is the sum of the present
 * components' encoded lengths. Each of the three encoders writes the identifier and length, then
 * the present components in order with the matching BER, DER or plain encoding. Lookups by name or
 * tag go through the type's indexes.
 */
package com.rsa.cryptoj.asn1;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SequenceValue extends DerNode
{
  /**
   * Slots line up with the type's components; the array passed in is kept, not copied.
   */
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

  public DerNode getComponentAt(int index)
  {
    if(index < 0 || index >= components.length)
      throw new IllegalArgumentException("The index parameter is out of bounds: " + index + " (0<=index<" + components.length + ")");
    return components[index];
  }

  DerNode withType(Asn1Type type)
  {
    return new SequenceValue((SequenceType)type, components);
  }

  /**
   * Resolves the position through the type's name index, so an unknown name throws while an
   * omitted component returns null.
   */
  public DerNode getComponentByIdentifier(String identifier)
  {
    return components[type.indexOfIdentifier(identifier)];
  }

  SequenceValue(SequenceType type, DerNode[] components)
  {
    super(type, sumLengths(components), true);
    if(components==null)
      throw new IllegalArgumentException("components parameter is null.");
    this.components = components;
  }

  /**
   * Finds the first component with this tag through the type's tag index.
   */
  public DerNode getComponentByTag(int tagValue)
  {
    return components[type.indexOfTag(tagValue)];
  }

  public int size()
  {
    return components.length;
  }

  void encodeDefinite(DataSink out)
  {
    out.putLong(type.identifier(), length);
    for(int c = 0; c < components.length; c ++)
    {
      DerNode comp = components[c];
      if(comp!=null)
        comp.encode(out);
    }
    out.clear();
  }

  void encodeIndefinite(DataSink out)
  {
    // A length of -1 is written for the indefinite form.
    out.putLong(type.identifier(), -1);
    for(int c = 0; c < components.length; c ++)
    {
      DerNode comp = components[c];
      if(comp!=null)
        comp.encodeBer(out);
    }
    out.clear();
  }

  /**
   * Equality looks only at the exact class and the component slots, with null matching null; the
   * type is not compared.
   */
  public boolean equals(Object o)
  {
    return o==this
      || (o!=null
        && o.getClass()==SequenceValue.class
        && Arrays.equals(((SequenceValue)o).components, components));
  }

  void encodeCanonical(DataSink out)
  {
    out.putLong(type.identifier(), length);
    for(int c = 0; c < components.length; c ++)
    {
      DerNode comp = components[c];
      if(comp!=null)
        comp.encodeDer(out);
    }
    out.clear();
  }

  public List getComponents()
  {
    return Collections.unmodifiableList(Arrays.asList(components));
  }

  /**
   * Each present component's hash is weighted by its index, so hashes 5 and 7 at indices 0 and 1
   * give 0*5 + 1*7 = 7.
   */
  public int hashCode()
  {
    int hc = 0;
    for(int c = 0; c < components.length; c ++)
    {
      DerNode n = components[c];
      if(n!=null)
        hc += n.hashCode() * c;
    }
    return hc;
  }

  /**
   * Lists only the present components, comma-separated, and indents nested descriptions one tab
   * deeper.
   */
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
}
