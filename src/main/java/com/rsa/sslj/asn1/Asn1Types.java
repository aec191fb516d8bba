/*
 * Describes the ASN.1 ANY type: an Asn1Type whose tags are all -1 until narrowed, so it matches
 * every tag and decodes whatever element comes next. Decoding copies the element's header and
 * content bytes into an Asn1Object, recursing into nested elements. That object's implicit tag is
 * the identifier read from the stream.
 */
package com.rsa.sslj.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Asn1Types extends Asn1Type
{
  public static final Asn1Types INSTANCE = new Asn1Types();

  @Override
  Asn1Type create(int explicitTag, int implicitTag, String name)
  {
    return new Asn1Types(explicitTag, implicitTag, name);
  }

  private Asn1Types() {
    super(-1, -1, -1, null);
  }

  @Override
  public int getTag()
  {
    return getEffectiveTag();
  }

  private Asn1Types(int explicitTag, int implicitTag, String name) {
    super(explicitTag, implicitTag, -1, name);
  }

  // Copies the current element, with all nested elements, to the stream.
  private static void copyElement(OutputStream out, BerInputStream in)
    throws IOException
  {
    out.write(in.getHeader());
    if (in.isConstructed()) {
      while (in.advance()) {
        copyElement(out, in);
      }
      // Once advance reports no more nested elements, the stream's current header is written again
      // to close the constructed element.
      out.write(in.getHeader());
    } else {
      out.write(in.readContent());
    }
  }

  @Override
  Value decodeImplicit(BerInputStream in) throws IOException
  {
    return decodeContent(in);
  }

  @Override
  boolean matchesTag(int tag)
  {
    // An unset effective tag, as in INSTANCE, accepts any incoming tag.
    return (getEffectiveTag() == -1) || (tag == getEffectiveTag());
  }

  @Override
  boolean isSameType(Asn1Type other)
  {
    return (getEffectiveTag() == -1) || ((getExplicitTag() == other.getExplicitTag()) && ((getImplicitTag() == -1) || (getImplicitTag() == other.getImplicitTag())));
  }

  @Override
  Value decodeContent(BerInputStream in)
    throws IOException
  {
    // Read before copying, since copyElement advances the stream past this element.
    int identifier = in.getIdentifier();

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    copyElement(out, in);

    byte[] encoding = out.toByteArray();
    // Keeps this type's explicit tag and takes the decoded identifier as the implicit tag, so the
    // bytes need not be parsed again.
    return new Asn1Object((Asn1Types)create(getExplicitTag(), identifier, null), false, encoding);
  }

  @Override
  public String toString()
  {
    return super.toString() + "ANY";
  }
}
