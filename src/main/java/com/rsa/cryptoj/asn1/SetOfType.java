/*
 * Describes an ASN.1 SET OF type with a single element type, used for every element. fromObject
 * turns any Collection or array into a SetOfValue by converting each element through that type.
 * decodeValue collects every child of a constructed element and sends the list back through
 * fromObject. Component lookups see exactly one component at index 0. The name-based lookups
 * always throw.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SetOfType extends Asn1Type
{
  private final Asn1Type componentType;

  Asn1Type withTagging(int tagClass, int tagValue, String name)
  {
    return new SetOfType(tagClass, tagValue, name, componentType);
  }

  public SetOfType(Asn1Type componentType)
  {
    // Passes -1 as the tag class and 17, the universal SET tag number, with no name.
    this(-1, 17, null, componentType);
  }

  /**
   * Elements keep the collection's iteration order. Each is converted by the element type, and a
   * null result is later rejected by SetOfValue.
   */
  DerNode fromObject(Object value)
  {
    Collection theValues;
    if(value!=null && value instanceof Collection)
      theValues = (Collection)value;
    else if(value!=null && value instanceof Object[])
      theValues = Arrays.asList((Object[])value);
    else
      return super.fromObject(value);
    DerNode[] components = new DerNode[theValues.size()];
    Iterator iter = theValues.iterator();
    for(int c = 0; c < components.length; c ++)
      components[c] = componentType.fromObject(iter.next());
    return new SetOfValue(this, components);
  }

  boolean matchesType(Asn1Type t)
  {
    if(!super.matchesType(t))
      return false;
    SetOfType st = (SetOfType)t;
    // Only the element types are compared, beyond the checks in the base class.
    return this.componentType.matchesType(st.componentType);
  }

  public int indexOfIdentifier(String identifier)
  {
    throw new Asn1Exception("Cannot get component type index by identifier for a SET OF.");
  }

  /**
   * Children are decoded with the element type and then re-wrapped by fromObject, so an empty
   * constructed element gives a set with no components.
   */
  DerNode decodeValue(BerInputStream in)
    throws IOException
  {
    if(!in.isConstructed())
      throw new Asn1Exception("Expected constructed, was primitive.");
    List components = new ArrayList();
    while(in.next())
      components.add(componentType.decode(in));
    return fromObject(components);
  }

  /**
   * Any tag equal to the element type's tag maps to index 0; every other tag throws.
   */
  public int indexOfTag(int tagValue)
  {
    if(tagValue!=componentType.tag())
      throw new Asn1Exception("tag not found: " + Asn1Codec.tagToString(tagValue));
    return 0;
  }

  public Asn1Type getComponentType(int index)
  {
    // The only valid index is 0.
    if(index < 0 || index >= 1)
      throw new IllegalArgumentException("The index parameter is out of bounds: " + index + " (0<=index<1)");
    return componentType;
  }

  public boolean equals(Object o)
  {
    return super.equals(o) && o instanceof SetOfType
      && componentType.equals(((SetOfType) o).componentType);
  }

  public String getIdentifier(int index)
  {
    throw new Asn1Exception("Cannot get component identifier for a SET OF.");
  }

  public boolean isStructured()
  {
    return true;
  }

  public int hashCode()
  {
    return super.hashCode() + componentType.hashCode();
  }

  private SetOfType(int tagClass, int tagValue, String context, Asn1Type componentType)
  {
    super(tagClass, tagValue, 17, context);
    if(componentType==null)
      throw new IllegalArgumentException("The componentType parameter is null.");
    this.componentType = componentType;
  }

  public int getComponentCount()
  {
    return 1;
  }

  public String toString()
  {
    return super.toString() + "SET OF " + componentType.describe();
  }
}
