package com.rsa.sslj.asn1;

import java.math.BigInteger;

/**
 * Represents the ASN.1 type ENUMERATED.
 */

public final class EnumeratedType
  extends PrimitiveTag
{
  /**
   * Universal tag 10 is ENUMERATED; the untagged instance passes it as the implicit tag.
   */
  public static final EnumeratedType INSTANCE = new EnumeratedType();

  private EnumeratedType()
  {
    this(-1, 10, null);
  }

  //--------------------------------------------------------------------
  // Asn1Type
  //--------------------------------------------------------------------

  Asn1Type create(int explicitTag, int implicitTag, String errorDesc)
  {
    return new EnumeratedType(explicitTag, implicitTag, errorDesc);
  }

  //--------------------------------------------------------------------
  // PrimitiveTag
  //--------------------------------------------------------------------

  /**
   * Constructs a new ENUMERATED type.
   *
   * @param explicitTag the explicit tag, must be -1 if the type is not
   * explicitly tagged.
   *
   * @param implicitTag the implicit tag, must be -1 if the type is not
   * implicitly tagged.
   *
   * @param errorDesc in error messages,
   * may be <code>null</code>.
   */
  private EnumeratedType(int explicitTag, int implicitTag, String errorDesc)
  {
    super(explicitTag, implicitTag, 10, errorDesc);
  }

  //--------------------------------------------------------------------

  Value coerceValue(Object content)
  {
    if(content != null){
      if (content instanceof BigInteger) {
        return new EnumeratedValue(this, (BigInteger)content);
      } else if (content instanceof Number) {
        // Numbers other than BigInteger go through longValue, so fractions are truncated; for
        // example 2.7 becomes 2.
        return new EnumeratedValue(this, ((Number)content).longValue());
      }
    }
    return super.coerceValue(content);
  }

  //--------------------------------------------------------------------

  Value decodePrimitive(byte [] content)
  {
    if (content == null) {
      throw new IllegalArgumentException("The content parameter is null.");
    }
    // Zero content octets are rejected.
    if (content.length <= 0) {
      throw new EngineRuntimeException("Empty content for EnumeratedValue.");
    }
    // Strip redundant leading sign octets, keeping one where the sign needs it.
    byte sign = content[0];
    // Result is the minimal two's-complement form. Examples: 00 00 7F becomes 7F, 00 00 80 becomes
    // 00 80, FF FF 80 becomes 80, FF FF 7F becomes FF 7F, and 00 00 becomes 00.
    int i = 1;
    if (sign == 0) {
      while (content.length - i > 0) {
        byte b = content[i++];
        if (b == 0) {
          continue;
        }
        if (b < 0) {
          // -ve: keep the preceding zero octet.
          i--;
          break;
        }
        // +ve.
        break;
      }
    } else if (sign == -1) {
      while (content.length - i > 0) {
        byte b = content[i++];
        if (b == -1) {
          continue;
        }
        if (b < 0) {
          // -ve.
          break;
        }
        // +ve: keep the preceding 0xFF octet.
        i--;
        break;
      }
    }
    // Copies from i-1, the first octet kept.
    return new EnumeratedValue(this, ByteUtils.copyRange(content, i-1, content.length-(i-1)));
  }

  //--------------------------------------------------------------------
  // Object
  //--------------------------------------------------------------------

  public String toString()
  {
    return super.toString() + "ENUMERATED";
  }

  //--------------------------------------------------------------------
}
