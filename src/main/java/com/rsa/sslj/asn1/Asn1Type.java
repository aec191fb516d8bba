package com.rsa.sslj.asn1;

import java.io.IOException;

/**
 * Immutable description of an ASN.1 type and its tagging. Each tagging variant is a new instance
 * made by create. The effective tag is the explicit tag when there is one, otherwise the implicit
 * tag.
 */
public abstract class Asn1Type {

   private final int explicitTag;
   private final int implicitTag;
   private final int universalTag;
   private final int effectiveTag;
   private final String label;

   public final int getEffectiveTag() {
      return effectiveTag;
   }
   /**
    * Returns this type&apos;s tag identifier, as encoded in BER.
    * @return The tag identifier for this type.
    * @see #getUniversalTag()
    */

   public int getTag() {
      return effectiveTag;
   }

   /**
    * If this type is explicitly tagged, returns the explicit tag identifier.
    * If this type is not explicitly tagged, returns -1.
    * @return The explicit tag identifier for this type, or -1.
    * @see #getImplicitTag()
    * @see #getTag()
    */

   public final int getExplicitTag() {
      return explicitTag;
   }

   /**
    * Returns the tag of a component of this type.
    * @param i The index of the component.
    * @return The component&apos;s tag.
    * @throws EngineRuntimeException This is not a container type.
    */

   public int getComponentTag(int i) {
      throw new EngineRuntimeException("Not a container type.");
   }

   /**
    * If this type is implicitly tagged, returns the implicit tag identifier.
    * If this type is not implicitly tagged, returns the same value as {@link #getUniversalTag()}.
    * @return The implicit tag identifier for this type.
    * @see #getExplicitTag()
    * @see #getTag()
    */
   public final int getImplicitTag() {
      return implicitTag;
   }

   /**
    * Returns the default universal tag identifier for this type.
    * @return The universal tag identifier for this type.
    * @see #getTag()
    */
   public final int getUniversalTag() {
      return universalTag;
   }

   public final Asn1Type withLabel(String s) {
      // Keeps both tags and changes only the label.
      return this.create(this.explicitTag, this.implicitTag, s);
   }

   /**
    * Returns an element index positioned on a component by the component&apos;s name.
    * @param s The component name.
    * @return The index of the component.
    * @throws EngineRuntimeException This is not a container type.
    * @see #getComponentName(int)
    * @see #getElementType(int)
    */
   public int getComponentByName(String s) {
      throw new EngineRuntimeException("Not a container type.");
   }

   public final Asn1Type withTag(int tag) {
      // On an explicitly tagged type this replaces the explicit tag and keeps the implicit one.
      // Otherwise the new tag becomes the implicit tag and the type stays untagged explicitly.
      // Either way the label is dropped.
      return this.explicitTag != -1?this.create(tag, this.implicitTag, null):this.create(-1, tag, null);
   }

   /**
    * Indicates whether this type is explicitly tagged.
    * @return {@code true} if the type is explicitly tagged; {@code false} otherwise.
    */
   public final boolean isExplicit() {
      return this.explicitTag != -1;
   }

   public Asn1Type getElementType(int i) {
      throw new EngineRuntimeException("Not a container type.");
   }

   /**
    * Returns the name of an element by its index.
    * @param i The component index.
    * @return The component&apos;s name.
    * @throws EngineRuntimeException This is not a container type.
    * @see #getComponentByName(String)
    * @see #getElementType(int)
    */
   public String getComponentName(int i) {
      throw new EngineRuntimeException("Not a container type.");
   }

   /**
    * Decodes an ASN1 value of a given type and returns a representation of
    * the decoded value.
    * @param in The input stream.
    * @return A Value object, which can be converted by the caller into an appropriate Java representation.
    * @throws IOException Error reading the input stream.
    */

   public Value decode(BerInputStream in) throws IOException {
      if (this.isExplicit()) {
         // An explicit wrapper must carry exactly one inner element. The outer tag is checked
         // first, then the stream steps into the content.
         if (in.getIdentifier() != this.explicitTag) {
            throw new EngineRuntimeException("Unexpected explicit tag");
         }

         if (!in.advance()) {
            throw new EngineRuntimeException("Invalid BER encoding");
         }

         Value v = this.decodeImplicit(in);
         // If the stream can still advance after the inner value is decoded, the wrapper held more
         // than one element, and that is rejected.
         if (in.advance()) {
            throw new EngineRuntimeException("Invalid BER encoding");
         }

         return v;
      } else {
         return this.decodeImplicit(in);
      }
   }

   public final Asn1Type withExplicitTag(int tag) {
      // A tag of -1 is accepted even on an explicit type, so withExplicitTag(-1) strips the
      // explicit tag. The label is reset.
      if (tag != -1 && this.isExplicit()) {
         throw new EngineRuntimeException("Attempt to apply an explicit tag to a type which already has an explicit tag: " + this);
      } else {
         return this.create(tag, this.implicitTag, null);
      }
   }

   Value coerceValue(Object obj) {
      if (obj == null) {
         throw new IllegalArgumentException("The content parameter is null.");
      } else if (!(obj instanceof Value)) {
         throw new EngineRuntimeException("Cannot construct a Value of type " + this + " from an object of class: " + obj.getClass());
      } else {
         Value value = (Value)obj;
         // The comparison is against the effective tag. A value carrying only the universal tag is
         // therefore rejected by a tagged type.
         if (!matchesTag(value.getType().getTag())) {
            throw new EngineRuntimeException("Value is of incorrect type. (expected: " + this + ", was: " + value.getType().getTag() + ")");
         } else {
            return value;
         }
      }
   }

   Value decodeImplicit(BerInputStream in) throws IOException {
      // Only the implicit tag is checked here. Any explicit wrapper has already been consumed by
      // decode.
      if (in.getIdentifier() != this.implicitTag) {
         throw new EngineRuntimeException("Implicit tag does not match expected, (expected " + this.getEffectiveTag() + ", was " + in.getIdentifier());
      }

      return this.decodeContent(in);
   }

   Value decodePrimitive(byte[] content) {
      throw new EngineRuntimeException("Expecting primitive type but was constructed.");
   }

   boolean matchesTag(int tag) {
      return tag == this.effectiveTag;
   }

   /**
    * The label is ignored, as in equals.
    */
   boolean isSameType(Asn1Type other) {
      return
         other.getClass() == this.getClass()
            && this.explicitTag == other.explicitTag
            && this.implicitTag == other.implicitTag
            && this.universalTag == other.universalTag;
   }

   Asn1Type(int explicitTag, int implicitTag, int universalTag, String label) {
      this.explicitTag = explicitTag;
      this.implicitTag = implicitTag;
      this.universalTag = universalTag;
      // For example, explicit -1 with implicit 4 gives an effective tag of 4. Explicit 0xA0 with
      // implicit 4 gives 0xA0.
      this.effectiveTag = explicitTag == -1?implicitTag:explicitTag;
      this.label = label;
      // -1 means no universal tag. Any other value must be of class 0 (universal).
      if (universalTag != -1 && Asn1Utils.tagClass(universalTag) != 0) {
         throw new IllegalArgumentException("universalTag parameter is not universal class: " + Asn1Utils.describeTag(universalTag));
      }
   }

   abstract Asn1Type create(int explicitTag, int implicitTag, String label);

   abstract Value decodeContent(BerInputStream in) throws IOException;

   public boolean equals(Object obj)
   {
      if (obj == null || obj.getClass() != this.getClass()) {
         return false;
      }
      Asn1Type other = (Asn1Type) obj;
      return this.explicitTag == other.explicitTag && this.implicitTag == other.implicitTag && this.universalTag == other.universalTag;
   }

   public final String getLabel() {
      return this.label;
   }

   public boolean isConstructed()
   {
      return false;
   }

   /**
    * Uses the same three fields as equals, so equal types hash alike. For example, explicit -1,
    * implicit 4, universal 4 gives -17 + 28 + 4 = 15.
    */
   public int hashCode() {
      return this.explicitTag * 17 + this.implicitTag * 7 + this.universalTag;
   }

   /**
    * Returns the number of elements of this type.
    * @return The number of elements.
    * @throws EngineRuntimeException This is not a container type.
    */
   public int size() {
      throw new EngineRuntimeException("Not a container type.");
   }

   /**
    * Returns the label for this type, if defined.
    * If a label is defined, the label is used as the string representation of this type.
    * Otherwise, the value of {@link #toString()} is used.
    * @return A string representation of this type.
    * @see #getLabel()
    */
   public String getDisplayName() {
      return label != null?label:this.toString();
   }

   @Override
   public String toString() {
      String prefix = "";
      if (this.isExplicit()) {
         prefix = Asn1Utils.describeTag(this.explicitTag) + " EXPLICIT ";
      }

      // The implicit part appears only when the implicit tag differs from the universal tag. An
      // untagged type yields no text.
      return this.implicitTag != this.universalTag?prefix + Asn1Utils.describeTag(this.implicitTag) + " IMPLICIT ":prefix;
   }

}
