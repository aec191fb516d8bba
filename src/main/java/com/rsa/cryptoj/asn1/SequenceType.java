/*
 * Describes an ASN.1 SEQUENCE type as an ordered array of named components, each with its own type
 * and DEFAULT/OPTIONAL flags. The private constructor validates the array, copies it, and builds
 * the name and tag indexes that indexOfIdentifier and indexOfTag read. fromObject turns a List or
 * array of plain values into a SequenceValue. decodeValue reads the children of a constructed BER
 * element in order and matches each to the next component that accepts its tag, leaving skipped
 * omittable slots null. Retagging through withTagging builds a fresh instance over the same
 * components.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SequenceType extends Asn1Type
{
  // Flag bits of a component: 1 = DEFAULT, 2 = OPTIONAL; either makes the component omittable.
  final private Asn1Identifier[] componentTypes;
  /**
   * Maps each component name to its position; the private constructor fills it and rejects a
   * repeated name.
   */
  final private Map indexByIdentifier = new HashMap();
  /**
   * Maps a component tag to the position of the first component with that tag. Untagged components
   * (tag -1) are left out, and a repeated universal-class tag keeps the earlier position instead
   * of failing.
   */
  final private Map indexByTag = new HashMap();

  /**
   * Returns a retagged copy over the same component list; the private constructor validates and
   * indexes it again.
   */
  Asn1Type withTagging(int tagClass, int tagValue, String name)
  {
    return new SequenceType(tagClass, tagValue, name, componentTypes);
  }

  public SequenceType(Asn1Identifier[] componentTypes)
  {
    // Passes -1 as the tag class and 16, the universal SEQUENCE tag number, with no name.
    this(-1, 16, null, componentTypes);
  }

  /**
   * Needs one value per component, in declaration order. For example, with three components where
   * the second is OPTIONAL, [5, null, "x"] gives a value whose slot 1 is null. A null for a
   * mandatory component is still passed on to that component type's fromObject.
   */
  DerNode fromObject(Object value)
  {
    List theValues;
    if(value!=null && value instanceof List)
      theValues = (List)value;
    else if(value!=null && value instanceof Object[])
      theValues = Arrays.asList((Object[])value);
    else
      return super.fromObject(value);
    int size = theValues.size();
    if(size!=componentTypes.length)
      throw new Asn1Exception("Incorrect number of values provided. (expected: "
        + componentTypes.length + ", was: " + theValues.size() + ")");
    DerNode[] components = new DerNode[componentTypes.length];
    for(int c = 0; c < components.length; c ++)
    {
      Object v = theValues.get(c);
      Asn1Identifier componentType = componentTypes[c];
      // A null value leaves an omittable component absent
      if(v!=null || (componentType.getFlags() & 3) == 0)
        components[c] = componentType.getType().fromObject(v);
    }
    return new SequenceValue(this, components);
  }

  /**
   * Types match only if they have the same number of components and, position by position, the
   * same name, matching types and identical flags, so reordered components do not match.
   */
  boolean matchesType(Asn1Type t)
  {
    if(!super.matchesType(t))
      return false;
    final SequenceType st = (SequenceType)t;
    if(st.componentTypes.length!=this.componentTypes.length)
      return false;
    for(int c = 0; c < componentTypes.length; c ++)
    {
      final Asn1Identifier idLocal = componentTypes[c];
      final Asn1Identifier idRemote = st.componentTypes[c];
      if(!idLocal.getName().equals(idRemote.getName())
        || !idLocal.getType().matchesType(idRemote.getType())
        || idLocal.getFlags() != idRemote.getFlags())
        return false;
    }
    return true;
  }

  public int indexOfIdentifier(String identifier)
  {
    Integer i = (Integer) indexByIdentifier.get(identifier);
    if(i==null)
      throw new Asn1Exception("identifier not found: " + identifier);
    return i.intValue();
  }

  /**
   * Walks the children of the element in a single pass, never moving backwards. For example, with
   * components a (mandatory INTEGER), b (OPTIONAL) and c (mandatory OCTET STRING), an INTEGER is
   * decoded into slot 0. A following OCTET STRING is refused by b, so b is skipped as omittable
   * and the value is decoded into slot 2. A child that no remaining component accepts fails the
   * decode.
   */
  DerNode decodeValue(BerInputStream in)
    throws IOException
  {
    if(!in.isConstructed())
      throw new Asn1Exception("Expected constructed, was primitive.");
    DerNode[] components = new DerNode[componentTypes.length];
    int typeIndex = 0;
    while(in.next())
    {
      if(typeIndex==componentTypes.length)
        throw new Asn1Exception("Actual tag does not match any remaining optional or default component types."
          + " (actual: " + Asn1Codec.tagToString(in.getIdentifier()) + ")");
      Asn1Identifier typeId = componentTypes[typeIndex];
      // Skip omittable components until one accepts the actual tag
      while(!typeId.getType().acceptsTag(in.getIdentifier()))
      {
        if((typeId.getFlags() & 3) == 0)
          throw new Asn1Exception("Actual tag does not match expected implicit tag."
            + " (expected: " + Asn1Codec.tagToString(typeId.getType().tag())
            + ", actual: " + Asn1Codec.tagToString(in.getIdentifier()) + ")");
        else
        {
          typeIndex ++;
          if(typeIndex == componentTypes.length)
            throw new Asn1Exception("Actual tag does not match any remaining optional or default component types."
            + " (actual: " + Asn1Codec.tagToString(in.getIdentifier()) + ")");
          typeId = componentTypes[typeIndex];
        }
      }
      components[typeIndex] = typeId.getType().decode(in);
      typeIndex ++;
    }
    // Components left after the last child must all be omittable; their slots stay null.
    while(typeIndex < componentTypes.length)
    {
      if((componentTypes[typeIndex].getFlags() & 3) == 0)
        throw new Asn1Exception("No value for mandatory type at depth " + in.getDepth());
      typeIndex ++;
    }
    return new SequenceValue(this, components);
  }

  public int indexOfTag(int tagValue)
  {
    Integer i = (Integer) indexByTag.get(tagValue);
    if(i==null)
      throw new Asn1Exception("tag not found: " + Asn1Codec.tagToString(tagValue));
    return i.intValue();
  }

  public Asn1Type getComponentType(int index)
  {
    if(index < 0 || index >= componentTypes.length)
      throw new IllegalArgumentException("The index parameter is out of bounds: " + index + " (0<=index<" + componentTypes.length + ")");
    return componentTypes[index].getType();
  }

  public boolean equals(Object o)
  {
    return super.equals(o) && o instanceof SequenceType
      && Arrays.equals(((SequenceType) o).componentTypes, componentTypes);
  }

  public String getIdentifier(int index)
  {
    if(index < 0 || index >= componentTypes.length)
      throw new Asn1Exception("The index parameter is out of bounds: " + index + " (0<=index<" + componentTypes.length + ")");
    return componentTypes[index].getName();
  }

  public Asn1Identifier getComponent(int index)
  {
    if(index < 0 || index >= componentTypes.length)
      throw new Asn1Exception("The index parameter is out of bounds: " + index + " (0<=index<" + componentTypes.length + ")");
    return componentTypes[index];
  }

  public boolean isStructured()
  {
    return true;
  }

  /**
   * Folds component hashes as hc*3+h, so hashes 2 and 5 give 2*3+5 = 11, which is then added to
   * the base hash.
   */
  public int hashCode()
  {
    int hc = 0;
    for(int c = 0; c < componentTypes.length; c ++)
      hc = hc * 3 + componentTypes[c].hashCode();
    return super.hashCode() + hc;
  }

  /**
   * Rejects a null array or element and duplicate names. A repeated tag fails only when its class
   * is not universal (class 0).
   */
  private SequenceType(int tagClass, int tagValue, String context, Asn1Identifier[] componentTypes)
  {
    super(tagClass, tagValue, 16, context);
    if(componentTypes==null)
      throw new IllegalArgumentException("The componentTypes parameter is null.");
    for(int i = 0; i < componentTypes.length; i ++)
    {
      Asn1Identifier identifier = componentTypes[i];
      if(identifier==null)
        throw new IllegalArgumentException("The componentTypes parameter contains a null element.");
      Integer iobj = new Integer(i);
      Object old = indexByIdentifier.put(identifier.getName(), iobj);
      if(old!=null)
        throw new Asn1Exception("Two component types have the same identifier: " + identifier.getName()
          + " (" + old + ", " + i + ")");
      int tv = identifier.getType().tag();
      if(tv!=-1)
      {
        Integer itv = new Integer(tv);
        if(indexByTag.containsKey(itv))
        {
          if(Asn1Codec.tagClass(tv) != 0)
            throw new Asn1Exception("Two component types have the same tag: "
              + Asn1Codec.tagToString(tv) + " (" + indexByTag.get(itv) + ", " + i + ")");
        }
        else
          indexByTag.put(itv, iobj);
      }
    }
    // The indexes are built from the caller's array, but the type keeps a copy so later changes to
    // that array do not affect it; the identifiers themselves are shared.
    this.componentTypes = componentTypes.clone();
  }

  public int getComponentCount()
  {
    return componentTypes.length;
  }

  /**
   * Prints one tab-indented line per component with DEFAULT or OPTIONAL appended. Replacing each
   * newline also indents any multi-line nested description, for example "SEQUENCE
   * {\n\ta\tINTEGER,\n\tb\tINTEGER OPTIONAL\n}" after the base text.
   */
  public String toString()
  {
    String s = "SEQUENCE {";
    for(int i = 0; i < componentTypes.length; i ++)
    {
      Asn1Identifier e = componentTypes[i];
      String mod = "";
      if((e.getFlags() & 1)!=0)
        mod += " DEFAULT";
      if((e.getFlags() & 2)!=0)
        mod += " OPTIONAL";
      String t = e.getType().describe();
      if(i > 0)
        s += ",";
      s += "\n" + e.getName() + "\t" + t + mod;
    }
    s = s.replaceAll("\n", "\n\t");
    s += "\n}";
    return super.toString() + s;
  }
}
