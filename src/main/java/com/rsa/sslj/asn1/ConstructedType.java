package com.rsa.sslj.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base class for primitive ASN.1 types whose values may also be
 * encoded in constructed form. The content octets of the segments of
 * a constructed encoding are concatenated into a single content octet
 * string and decoded as a primitive value.
 */
abstract class ConstructedType
  extends PrimitiveTag
{
  ConstructedType(int explicitTag, int implicitTag, int universal,
                  String errorDesc)
  {
    super(explicitTag, implicitTag, universal, errorDesc);
  }

  /**
   * If the stream's current tag is primitive, concatenate it to the buffer,
   * otherwise, advance the stream and recurse.
   */
  void readComponents(int stringTagNumber, ContentBuffer buffer,
                      BerInputStream input)
    throws IOException
  {
    // The outer call checks the effective tag. Nested segments are checked against the universal
    // tag, since an implicit tag applies only to the outermost encoding.
    if (input.getIdentifier() != stringTagNumber) {
      throw new EngineRuntimeException("Invalid implicit tag encountered.");
    }
    if (input.isConstructed()) {
      // Constructed segments may nest; each level is read until advance reports no further
      // element.
      while (input.advance()) {
        readComponents(getUniversalTag(), buffer, input);
      }
    } else {
      buffer.write(input.readContent());
    }
  }

  /**
   * If the stream's current tag is primitive, use it for the content,
   * Otherwise, recursively find and concatenate all components in
   * the current substring.
   */
  Value decodeContent(BerInputStream input)
    throws java.io.IOException
  {
    // Primitive encodings skip the buffer.
    if (!input.isConstructed()) {
      return super.decodeContent(input);
    } else {
      final ContentBuffer buffer = newContentBuffer(input);
      readComponents(getEffectiveTag(), buffer, input);
      final byte[] content = buffer.toByteArray();
      return decodePrimitive(content);
    }
  }


  ContentBuffer newContentBuffer(BerInputStream input)
  {
    // -1 means the content length is not known in advance
    if(input.getContentLength() == -1L){
      return new ContentBuffer(false);
    }else{
      return new ContentBuffer(false, (int)input.getContentLength());
    }
  }

  static class ContentBuffer extends ByteArrayOutputStream {
    /**
     * When the flag is true, count starts at 1, reserving buf[0] for setFirstByte.
     * newContentBuffer always passes false.
     */
    public ContentBuffer(boolean isPG){
      this.count = (isPG ? 1 : 0);
    }

    public ContentBuffer(boolean isPG, int i){
      super(i);
      this.count = (isPG ? 1 : 0);
    }

    void setFirstByte(int val) {
      buf[0]= (byte) val;
    }
  }

}
