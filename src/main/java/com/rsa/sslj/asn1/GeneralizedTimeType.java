package com.rsa.sslj.asn1;

import java.nio.charset.Charset;
import java.util.Date;

/**
 * Represents the ASN.1 GeneralizedTime type.
 */
public final class GeneralizedTimeType
  extends StringTag
{
  public static final GeneralizedTimeType INSTANCE = new GeneralizedTimeType();

  /**
   * Constructs the type.
   */
  private GeneralizedTimeType()
  {
    // GeneralizedTime is [UNIVERSAL 24] IMPLICIT VisibleString. So 24 is the implicit tag over
    // universal tag 26, read as ASCII.
    super(-1, 24, 26,
          "GeneralizedTime", StringTag.ASCII_CHARSET, "VisibleString");
  }

  //--------------------------------------------------------------------
  // Asn1Type
  //--------------------------------------------------------------------

  Asn1Type create(int explicitTag, int implicitTag, String errorDesc)
  {
    // Derived types keep the VisibleString base tag, charset and type name.
    return new GeneralizedTimeType(
        explicitTag, implicitTag, getUniversalTag(),
        errorDesc, charset, typeName);
  }

  //--------------------------------------------------------------------
  // StringTag
  //--------------------------------------------------------------------

  /**
   * Constructs a new instance of a string type.
   *
   * @param explicitTag the explicit tag, must be -1 if the string is not
   * explicitly tagged.
   *
   * @param implicitTag the implicit tag, or the value -1 if the string
   * is not implicitly tagged.
   *
   * @param universalTag the ASN.1 universal tag of the string type.
   *
   * @param errorDesc a string to identify this type in error messages,
   * may be <code>null</code>.
   *
   * @param charset the Charset for byte to String conversion and vice
   * versa, must not be <code>null</code>.
   *
   * @param typeName the name of the underlying string type.
   */
  private GeneralizedTimeType(int explicitTag, int implicitTag, int universalTag,
                              String errorDesc, Charset charset, String typeName)
  {
    super(explicitTag, implicitTag, universalTag, errorDesc, charset, typeName);
  }

  //--------------------------------------------------------------------

  Value coerceValue(Object content)
  {
    // Null is rejected before the superclass sees it. Date values build a GeneralizedTime; other
    // kinds go to the superclass.
    if (content == null) {
      throw new IllegalArgumentException("The content parameter is null.");
    } else if (content instanceof Date){
      return new GeneralizedTime(this, (Date)content);
    } else {
        return super.coerceValue(content);
    }
  }

  //--------------------------------------------------------------------

  Value decodePrimitive(byte [] content)
  {
    // Decoded octets produce a GeneralizedTime rather than a plain string value, as strings do in
    // fromString.
    return new GeneralizedTime(this, content);
  }

  //--------------------------------------------------------------------

  Value fromString(String content)
  {
    return new GeneralizedTime(this, content);
  }

}
