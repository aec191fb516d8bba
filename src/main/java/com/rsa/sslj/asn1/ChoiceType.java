/*
 * Models an ASN.1 CHOICE: a fixed list of named alternatives, of which one is present in an
 * encoding. The constructor checks the alternatives and builds two lookup maps, one from
 * identifier to position and one from tag to position, where an untagged nested CHOICE contributes
 * all of its own tags. Decoding reads the current identifier, maps it through the tag map to an
 * alternative and delegates to that alternative's type; an explicit tag on the CHOICE itself is
 * unwrapped first. Retagging through create rebuilds both maps from the same alternatives and
 * accepts only explicit tags.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents the ASN.1 CHOICE type
 */
public final class ChoiceType
  extends Asn1Type
{
  /**
   * Alternatives in declaration order; positions in this array are the indexes stored in both maps
   * and used by every accessor.
   */
  private final Tag [] components;

  /**
   * Filled once in the constructor and read by getComponentByName.
   */
  private final Map identifierIndex = new HashMap(); // String -> Integer [index]
  /**
   * Keyed by effective tag; several keys may share one position when that alternative is an
   * untagged nested CHOICE.
   */
  private final Map tagIndex = new HashMap(); // Integer [TagField] -> Integer [index]

  /**
   * The implicit and universal tags are always -1 here, and create rejects any attempt to add an
   * implicit tag.
   */
  private ChoiceType(int explicitTag, String errorDesc, Tag [] componentTypes)
  {
    super(explicitTag, -1, -1, errorDesc);

    if (componentTypes == null) {
      throw new IllegalArgumentException("The componentTypes parameter is null.");
    }
    for (int index = 0; index < componentTypes.length; index++) {
      final Tag component = componentTypes[index];
      if (component == null) {
        throw new IllegalArgumentException("The componentTypes parameter contains a null element.");
      }
      // Alternatives for which isTagged returns true are rejected, with an error naming them as
      // DEFAULT or OPTIONAL.
      if (component.isTagged()) {
        throw new EngineRuntimeException("CHOICE component is marked DEFAULT or OPTIONAL: "+component.getName());
      }

      Integer indexAsInteger = index;
      // put returns the earlier position when an identifier repeats, so a duplicate name fails
      // here with both positions in the message, for example "(0, 2)".
      Object prev = identifierIndex.put(component.getName(), indexAsInteger);
      if (prev != null) {
        throw new EngineRuntimeException("Two component types have the same identifier: "+
                                         component.getName()+
                                         " ("+prev+", "+index+")");
      }
      Asn1Type compType = component.getType();
      // An effective tag of -1 means the alternative has no tag of its own; only a nested CHOICE
      // is then added to the tag map, so any other untagged alternative cannot be selected by
      // decodeContent.
      int tag = compType.getEffectiveTag();
      if (tag != -1) {
        Integer tagFieldAsInteger = tag;
        if (tagIndex.containsKey(tagFieldAsInteger)) {
          throw new EngineRuntimeException("Two CHOICE components have the same tag: "+
                                           Asn1Utils.describeTag(tag));
        }
        tagIndex.put(tagFieldAsInteger, indexAsInteger);
      } else if (compType instanceof ChoiceType){
        ChoiceType choice = (ChoiceType)compType;
        for (Iterator i = choice.tagIndex.keySet().iterator(); i.hasNext();) {
          final Integer tagFieldAsInteger = (Integer) i.next();
          if (tagIndex.containsKey(tagFieldAsInteger)) {
            throw new EngineRuntimeException("Two CHOICE components have the same tag (sub-CHOICE): "+
                                             Asn1Utils.describeTag(tagFieldAsInteger.intValue()));
          }
          tagIndex.put(tagFieldAsInteger, indexAsInteger);
        }
      }
    }

    // Cloned after checking, so later changes to the caller's array cannot alter the alternatives
    // or put them out of step with the maps.
    this.components = componentTypes.clone();
  }

  //--------------------------------------------------------------------
  // Asn1Type
  //--------------------------------------------------------------------

  Asn1Type create(int explicitTag, int implicitTag, String errorDesc)
  {
    // Only an explicit tag may be applied; the new instance revalidates and rebuilds both maps
    // from the same alternatives.
    if (implicitTag != -1) {
      throw new EngineRuntimeException("Attempt to apply an implicit tag to a ChoiceType.");
    }
    return new ChoiceType(explicitTag, errorDesc, components);
  }

  //--------------------------------------------------------------------

  public int getComponentByName(String identifier)
  {
    // An unknown identifier throws rather than returning a sentinel index.
    final Integer indexAsInteger = (Integer)identifierIndex.get(identifier);
    if (indexAsInteger == null) {
      throw new EngineRuntimeException("identifier not found: "+identifier);
    }
    return indexAsInteger.intValue();
  }

  //--------------------------------------------------------------------
  // ChoiceType
  //--------------------------------------------------------------------

  /**
   * Construct a new <code>ChoiceType</code> with the specified component types.
   *
   * @param componentTypes The alternatives of the CHOICE; their identifiers
   * and tags must be distinct.
   */
  public ChoiceType(Tag [] componentTypes)
  {
    this(-1, null, componentTypes);
  }

  //--------------------------------------------------------------------
  // Asn1Type
  //--------------------------------------------------------------------

  public Value decode(BerInputStream input)
    throws java.io.IOException
  {
    // The identifier must equal the explicit tag. advance moves into the wrapper to its single
    // element, and a further element after it is rejected. getComponentWithExplicitTag re-attaches the explicit tag to
    // the result.
    if (isExplicit()) {
      if (input.getIdentifier() != getExplicitTag()) {
        throw new EngineRuntimeException("Unexpected explicit tag");
      }
      if (!input.advance()) {
        throw new EngineRuntimeException("Invalid BER encoding");
      }
      Value result = decodeContent(input).getComponentWithExplicitTag(getExplicitTag());

      if (input.advance()) {
        throw new EngineRuntimeException("Invalid BER encoding");
      }
      return result;
    } else {
      // Without an explicit tag, the current identifier is the alternative's own tag and selects
      // it directly.
      return decodeContent(input);
    }
  }

  /**
   * Under an implicit tag, the explicit-tag check is skipped and selection goes straight to the
   * current identifier.
   */
  Value decodeImplicit(BerInputStream input) throws IOException
  {
    return decodeContent(input);
  }

  boolean matchesTag(int tag)
  {
    // An explicitly tagged CHOICE matches only its own tag; otherwise it matches whenever any
    // alternative does, which covers nested CHOICEs through their own matchesTag.
    if (isExplicit()){
      return tag == getExplicitTag();
    }else{
      for(int i = 0;i < components.length;i++){
        if(components[i].getType().matchesTag(tag)){
          return true;
        }
      }
      return false;
    }

  }

  boolean isSameType(Asn1Type other)
  {
    // When super.isSameType accepts other, the two CHOICEs are compared alternative by
    // alternative, in order: name, type and tag number must all agree.
    if(super.isSameType(other)){
      ChoiceType t = (ChoiceType)other;
      if(t.components.length == components.length){
        boolean same = true;
        for(int i = 0;i < components.length;i++){
          Tag t1 = components[i];
          Tag t2 = t.components[i];
          if(!t1.getName().equals(t2.getName()) || !t1.getType().isSameType(t2.getType()) ||
              t1.getTagNumber() != t2.getTagNumber()){
            same = false;
            break;
          }
        }
        if(same){
          return true;
        }
      }
    }
    // Failing that, the CHOICE also counts as the same type as any single alternative, after this
    // CHOICE's explicit tag is put on that alternative, so other may equal just one of the
    // alternatives' types.
    for(int i = 0;i < components.length;i++){
      Asn1Type t1 = components[i].getType();
      if(isExplicit()){
        t1 = t1.withExplicitTag(getExplicitTag());
      }
      if(t1.isSameType(other)){
        return true;
      }
    }

    return false;
  }


  /**
   * Decodes the input stream as a CHOICE
   * @param input The input stream whose current identifier/length pair already identifies
   * the element to decode.
   * @return The decoded object.
   */
  Value decodeContent(BerInputStream input) throws IOException
  {
    // Throws if the identifier belongs to no alternative; the selected type's decode then reads
    // the element, including any explicit wrapper of its own.
    int selectedIndex = getComponentTag(input.getIdentifier());
    Asn1Type selectedType = getElementType(selectedIndex);
    return selectedType.decode(input);
  }

  //---------


  /**
   *
   * @param tagField The field to search for.
   * @return  The index of the component with the specified tag.
   * If the component does not exist this method throws an exception.
   */
  public int getComponentTag(int tagField)
  {
    // The int is autoboxed to Integer to match the keys that the constructor stored.
    final Integer indexAsInteger = (Integer)tagIndex.get(tagField);
    if (indexAsInteger == null) {
      throw new EngineRuntimeException("tag not found: "+Asn1Utils.describeTag(tagField));
    }
    return indexAsInteger.intValue();
  }

  //---------

  /**
   * Gets the type of the value that should be at the specified index.
   * @param index the index of the element.
   * @return the type of the specified element.
   */
  public Asn1Type getElementType(int index)
  {
    // This bounds check throws IllegalArgumentException, while getComponentName and componentAt
    // throw EngineRuntimeException for the same condition.
    if (index < 0 || index >= components.length) {
      throw new IllegalArgumentException("The index parameter is out of bounds: "+
                                         index+" (0<=index<"+components.length+")");
    }
    return components[index].getType();
  }

  //--------------------------------------------------------------------
  // Object
  //--------------------------------------------------------------------

  public boolean equals(Object obj)
  {
    // Also requires equal alternatives in the same order; the maps are not compared because they
    // are derived from the alternatives.
    if (super.equals(obj) && (obj instanceof ChoiceType)) {
      final ChoiceType that = (ChoiceType) obj;
      if (this.components.length != that.components.length) {
        return false;
      }
      for (int index = 0; index < this.components.length; index++) {
        if (!this.components[index].equals(that.components[index])) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }


  public String getComponentName(int index)
  {
    if (index < 0 || index >= components.length) {
      throw new EngineRuntimeException("The index parameter is out of bounds: "+
                                       index+" (0<=index<"+components.length+")");
    }
    return components[index].getName();
  }


  public Tag componentAt(int index)
  {
    if (index < 0 || index >= components.length) {
      throw new EngineRuntimeException("The index parameter is out of bounds: "+
                                       index+" (0<=index<"+components.length+")");
    }
    return components[index];
  }

  //---------


  public boolean isConstructed()
  {
    // Reported as constructed whatever the alternatives are.
    return true;
  }

  //--------------------------------------------------------------------

  public int hashCode()
  {
    int result = 0;
    for (int index = 0; index < components.length; index++) {
      // Order-sensitive: hashes h0, h1 combine to h0*3 + h1, so swapping alternatives changes the
      // result; int overflow wraps silently.
      result = result*3 + components[index].hashCode();
    }
    return result + super.hashCode();
  }

  //---------

  public int size()
  {
    return components.length;
  }

  //---------

  public String toString()
  {
    String result = "CHOICE {";
    for (int index = 0; index < components.length; index++) {
      final Tag type = components[index];
      // Each alternative is shown as its name, a tab, and its type's label, or the type's toString
      // when the label is null.
      String s = type.getType().getLabel();
      if (s == null){
        s = type.getType().toString();
      }
      if (index > 0) {
        result += ",";
      }
      result += "\n";
      result += type.getName()+"\t"+s;
    }
    // Replacing each newline with newline plus tab indents every line of the body, including the
    // multi-line text of a nested CHOICE, one level deeper.
    return super.toString() + result.replaceAll("\n", "\n\t")+"\n}";
  }

  //--------------------------------------------------------------------
}
