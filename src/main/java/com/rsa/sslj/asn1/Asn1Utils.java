/*
 * Static helpers for ASN.1 BER, DER and CER work: they pack a tag class and tag number into one
 * int, encode a Value into buffers, arrays, streams or channels, and decode a Value from the same
 * kinds of source. Every encode path builds a BerEncoder over an OutputStream through a newEncoder
 * overload and lets the Value write itself. The byte count then comes either from how far the
 * buffer position moved or from the encoder's own counter. Every byte-level decode path ends in a
 * BerInputStream that must be advanced once, onto the first element, before the Asn1Type reads it.
 * The decodeNamed overloads look up a type by name in TypeRegistry and then use the matching
 * decode overload.
 */
package com.rsa.sslj.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.Map;

public final class Asn1Utils {

   public static final int IA5_STRING_TAG = 0x16;

   public static final int GRAPHIC_STRING_TAG = 0x19;

   public static final int VISIBLE_STRING_TAG = 0x1A;
   public static final int VISIBLE_STRING_ALIAS_TAG = 0x1A;

   public static final int GENERAL_STRING_TAG = 0x1B;

   public static final int UNIVERSAL_STRING_TAG = 0x1C;

   public static final int BMP_STRING_TAG = 0x1E;

   public static final int UTC_TIME_TAG = 0x17;

   public static final int GENERALIZED_TIME_TAG = 0x18;

   static final int RESERVED_TAG = 29;

   /**
    * Same value as MAX_TAG_VALUE, 2^29 - 1 (0x1FFFFFFF), the largest number that fits under the
    * class bits makeTag places at bit 29 and up.
    */
   static final int MAX_TAG_VALUE_LIMIT = 536870911;

   /**
    * Sentinel that tagClass and tagNumber pass through and describeTag prints as [invalid];
    * makeTag can never produce it, because class 3 shifted by 29 still leaves the sign bit clear.
    */
   public static final int INVALID_TAG = -1;

   public static final long INVALID_LENGTH = -1;

   public static final int CLASS_UNIVERSAL = 0;

   public static final int CLASS_PRIVATE = 3;

 	public static final int LENGTH_DEFINITE = 0;

   public static final int TAG_CLASS_APPLICATION = 1;

   public static final int TAG_CLASS_CONTEXT = 2;

   public static final int TAG_CLASS_PRIVATE = 3;

   public static final int MIN_TAG_VALUE = 0;

   public static final int MAX_TAG_VALUE = 536870911;

   public static final int BOOLEAN_TAG = 1;

   public static final int INTEGER_TAG = 2;

   public static final int BIT_STRING_TAG = 3;

   public static final int OCTET_STRING_TAG = 4;

   public static final int NULL_TAG = 5;

   public static final int OBJECT_IDENTIFIER_TAG = 6;

   public static final int ENUMERATED_TAG = 10;

   public static final int RELATIVE_OID_TAG = 13;

   public static final int SEQUENCE_TAG = 16;

   public static final int SET_TAG = 17;

   public static final int UTF8_STRING_TAG = 12;

   public static final int NUMERIC_STRING_TAG = 18;

   public static final int PRINTABLE_STRING_TAG = 19;

   public static final int TELETEX_STRING_TAG = 20;
   public static final int TELETEX_STRING_ALIAS_TAG = 20;

   public static final int VIDEOTEX_STRING_TAG = 21;

/**
 * Keyed by Integer universal tag number and filled by the static block at the end of the class.
 * That block sees an initialized map because static initializers run in source order.
 */
private static final Map TAG_NAMES = new HashMap();

   public static int universalTag(int tagNumber) {
      return makeTag(0, tagNumber);
   }

   public static int applicationTag(int tagNumber) {
      return makeTag(1, tagNumber);
   }

   public static int contextTag(int tagNumber) {
      return makeTag(2, tagNumber);
   }

   /**
    * Class goes into bits 29-30 and number into bits 0-28, after range checks that throw
    * IllegalArgumentException. Example: makeTag(2, 3) = 0x40000000 | 3 = 0x40000003, and tagClass
    * and tagNumber give back 2 and 3. A universal tag equals its bare number, so makeTag(0, 16) =
    * 16.
    */
   public static int makeTag(int tagClass, int tagNumber) {
      if ((tagClass < 0) || (tagClass > 3))
         throw new IllegalArgumentException("Tag class out of range: " + tagClass);
      if ((tagNumber < 0) || (tagNumber > 536870911))
         throw new IllegalArgumentException("Tag value out of range: " + tagNumber);
      return tagClass << 29 | tagNumber;
   }

   public static int encodeCer(Value value, ByteBuffer into) {
      if (value == null)
         throw new IllegalArgumentException("value parameter is null.");

      if (into == null)
         throw new IllegalArgumentException("buffer parameter is null.");

      // The result is the distance the position moved, so bytes before the starting position are
      // not counted and the buffer's limit bounds the output.
      int start = into.position();
      value.encodeCer(newEncoder(into));
      return into.position() - start;
   }

   public static int encodeDer(Value value, ByteBuffer into) {
      if (value == null)
         throw new IllegalArgumentException("value parameter is null.");

      if (into == null)
         throw new IllegalArgumentException("buffer parameter is null.");

      int start = into.position();

      value.encodeDer(newEncoder(into));
      return into.position() - start;
   }

   public static int encodeBer(Value value, ByteBuffer into) {
      if (value == null)
         throw new IllegalArgumentException("value parameter is null.");

      if (into == null)
         throw new IllegalArgumentException("buffer parameter is null.");

      int start = into.position();

      value.encodeBer(newEncoder(into));
      return into.position() - start;
   }

   public static int encodeCer(Value value, byte[] into, int offset) {
      if (into == null)
         throw new IllegalArgumentException("buf parameter is null.");
      if ((offset < 0) || (offset > into.length)) {
         throw new IllegalArgumentException("offset parameter is out of bounds: " + offset + " (buf length = " + into.length + ")");
      }

      ByteBuffer wrapper = ByteBuffer.wrap(into);

      ((Buffer) wrapper).position(offset);
      return encodeCer(value, wrapper);
   }

   public static int encodeDer(Value value, byte[] into, int offset) {
      if (into == null)
         throw new IllegalArgumentException("buf parameter is null.");
      if ((offset < 0) || (offset > into.length)) {
         throw new IllegalArgumentException("offset parameter is out of bounds: " + offset + " (buf length = " + into.length + ")");
      }

      // Unlike the CER and BER array overloads, this writes through the array adapter and takes
      // the count from the encoder instead of from a buffer position.
      BerEncoder berEncoder = newEncoder(into, offset);
      value.encodeDer(berEncoder);
      return (int)berEncoder.getBytesWritten();
   }

   public static int encodeBer(Value value, byte[] into, int offset) {
      if (into == null)
         throw new IllegalArgumentException("buf parameter is null.");
      if ((offset < 0) || (offset > into.length)) {
         throw new IllegalArgumentException("offset parameter is out of bounds: " + offset + " (buf length = " + into.length + ")");
      }

      ByteBuffer wrapper = ByteBuffer.wrap(into);

      ((Buffer) wrapper).position(offset);
      return encodeBer(value, wrapper);
   }

   public static long encodedLength(int tag, long size) {
      return BerEncoder.encodedLength(tag, size);
   }

   public static long encodeCer(Value value, OutputStream outputStream) throws IOException {
      if (value == null)
         throw new IllegalArgumentException("value parameter is null.");
      // The count is kept by the encoder and returned as a long because a stream has no size
      // bound; stream IOExceptions propagate to the caller.
      BerEncoder berEncoder = newEncoder(outputStream);
      value.encodeCer(berEncoder);
      return berEncoder.getBytesWritten();
   }

   public static long encodeDer(Value value, OutputStream outputStream) throws IOException {
      if (value == null)
         throw new IllegalArgumentException("value parameter is null.");

      BerEncoder berEncoder = newEncoder(outputStream);

      value.encodeDer(berEncoder);
      return berEncoder.getBytesWritten();
   }

   public static long encodeCer(Value value, WritableByteChannel into) throws IOException {
      if (value == null)
         throw new IllegalArgumentException("value parameter is null.");
      // The channel reaches the encoder as an OutputStream built by Channels.newOutputStream.
      BerEncoder berEncoder = newEncoder(into);
      value.encodeCer(berEncoder);
      return berEncoder.getBytesWritten();
   }

   public static long encodeDer(Value value, WritableByteChannel into) throws IOException {
      if (value == null)
         throw new IllegalArgumentException("value parameter is null.");

      BerEncoder berEncoder = newEncoder(into);

      value.encodeDer(berEncoder);
      return berEncoder.getBytesWritten();
   }

   public static long encodeBer(Value value, OutputStream outputStream) throws IOException {
      if (value == null)
         throw new IllegalArgumentException("value parameter is null.");

      BerEncoder berEncoder = newEncoder(outputStream);

      value.encodeBer(berEncoder);
      return berEncoder.getBytesWritten();
   }

   /**
    * The stream must already sit on an element, because this overload does not call advance.
    */
   public static Value decode(Asn1Type asn1Type, BerInputStream inputStream) throws IOException {
      if (asn1Type == null) {
         throw new IllegalArgumentException("asn1Type parameter is null.");
      }

      return asn1Type.decode(inputStream);
   }

   public static Value decode(Asn1Type asn1Type, InputStream inputStream) throws IOException {
      if (inputStream == null) {
         throw new IllegalArgumentException("inputStream parameter is null.");
      }

      BerInputStream berIn = BerInputStream.fromStream(inputStream);

      // advance moves onto the first element; when it returns false, this throws
      // EngineRuntimeException instead of returning a Value.
      if (!(berIn.advance())) {
         throw new EngineRuntimeException("Immediate EOF on inputStream parameter.");
      }

      return asn1Type.decode(berIn);
   }

   /**
    * Each decodeNamed overload resolves the type through the shared TypeRegistry instance and then
    * delegates to the decode overload for the same source.
    */
   public static Value decodeNamed(String typeName, BerInputStream inputStream) throws IOException {
      return decode(TypeRegistry.instance.getType(typeName), inputStream);
   }

   public static Value decodeNamed(String typeName, InputStream inputStream) throws IOException {
      return decode(TypeRegistry.instance.getType(typeName), inputStream);
   }

   public static Value decodeNamed(String typeName, Object value) {
      return decode(TypeRegistry.instance.getType(typeName), value);
   }

   public static Value decodeNamed(String typeName, ByteBuffer buffer) {
      return decode(TypeRegistry.instance.getType(typeName), buffer);
   }

   public static Value decodeNamed(String typeName, ReadableByteChannel channel) throws IOException {
      return decode(TypeRegistry.instance.getType(typeName), channel);
   }

   public static Value decodeNamed(String typeName, byte[] buf) {
      return decode(TypeRegistry.instance.getType(typeName), buf, 0);
   }

   public static Value decodeNamed(String typeName, byte[] buf, int offset) {
      return decode(TypeRegistry.instance.getType(typeName), buf, offset);
   }

   /**
    * No BER parsing happens here: the type converts the given object itself through coerceValue.
    */
   public static Value decode(Asn1Type asn1Type, Object source) {
      if (asn1Type == null) {
         throw new IllegalArgumentException("asn1Type parameter is null.");
      }

      return asn1Type.coerceValue(source);
   }

   public static Value decode(Asn1Type asn1Type, ByteBuffer buffer) {
      if (asn1Type == null) {
         throw new IllegalArgumentException("asn1Type parameter is null.");
      }
      if (buffer == null) {
         throw new IllegalArgumentException("buffer parameter is null.");
      }

      BerInputStream berIn = BerInputStream.fromBuffer(buffer);
      try
      {
         if (!(berIn.advance())) {
            throw new EngineRuntimeException("Immediate EOF on inputStream parameter.");
         }

         return asn1Type.decode(berIn);
      } catch (IOException e) {
         throw new EngineRuntimeException(e);
      }
   }

   public static Value decode(Asn1Type asn1Type, ReadableByteChannel channel) throws IOException {
      // Channels.newInputStream adapts the channel, so the InputStream path, including its advance
      // check, applies.
      return decode(asn1Type, Channels.newInputStream(channel));
   }

   public static Value decode(Asn1Type asn1Type, byte[] buf) {
      return decode(asn1Type, buf, 0);
   }

   public static Value decode(Asn1Type asn1Type, byte[] buf, int offset) {
      if (buf == null)
         throw new IllegalArgumentException("buf parameter is null.");
      if ((offset < 0) || (offset > buf.length)) {
         throw new IllegalArgumentException("offset parameter is out of bounds: " + offset + " (buf length = " + buf.length + ")");
      }

      // The stream covers offset up to the end of the array; offset equal to the length is allowed
      // and gives an empty stream.
      ByteArrayInputStream bais = new ByteArrayInputStream(buf, offset, buf.length - offset);
      try
      {
         return decode(asn1Type, bais);
      } catch (IOException e) {
         throw new EngineRuntimeException(e);
      }
   }

   /**
    * Adapts the buffer to an OutputStream for BerEncoder, so bytes land at the buffer's position
    * and advance it. BufferOverflowException becomes IOException. For bulk writes, ByteBuffer.put
    * checks space first, so a chunk that does not fit stores none of its bytes.
    */
   public static BerEncoder newEncoder(ByteBuffer buffer)
   {
      if (buffer == null) {
         throw new IllegalArgumentException("buffer parameter is null.");
      }

      OutputStream writer = new OutputStream()
      {
         @Override
         public void write(int value) throws IOException
         {
            try {
               buffer.put((byte)value);
            } catch (BufferOverflowException ex) {
               throw new IOException("Unsufficient space to store encoding.");
            }
         }

         @Override
         public void write(byte[] source, int offset, int len) throws IOException
         {
            try {
               buffer.put(source, offset, len);
            } catch (BufferOverflowException ex) {
               throw new IOException("Unsufficient space to store encoding.");
            }
         }
      };
      return new BerEncoder(writer);
   }

   public static BerEncoder newEncoder(OutputStream outputStream)
   {
      if (outputStream == null) {
         throw new IllegalArgumentException("outputStream parameter is null.");
      }
      return new BerEncoder(outputStream);
   }

   public static BerEncoder newEncoder(WritableByteChannel channel) {
      return newEncoder(Channels.newOutputStream(channel));
   }

   public static BerEncoder newEncoder(byte[] buffer, int offset) {
      if (buffer == null) {
         throw new IllegalArgumentException("buffer parameter is null.");
      }

      OutputStream writer = new OutputStream()
      {
         // Writes start at offset, and this field tracks the next free index. A single-byte write
         // relies on the array bounds check, while a bulk write compares position + len with the
         // array length before copying. Example: array length 10, offset 8: a 3-byte bulk write
         // fails before copying anything, while three single-byte writes store two bytes and then
         // fail.
         int position = offset;

         @Override
         public void write(int index) throws IOException
         {
            try {
               buffer[(this.position++)] = (byte)index;
            } catch (ArrayIndexOutOfBoundsException ex) {
               throw new IOException("Destination array too small.");
            }
         }

         @Override
         public void write(byte[] source, int offset, int len) throws IOException
         {
            byte[] destination;
            if (this.position + len <= (destination = buffer).length) {
               System.arraycopy(source, offset, destination, this.position, len);
               this.position += len;
            } else {
               throw new IOException("Destination array to small.");
            }
         }
      };
      return new BerEncoder(writer);
   }

   /**
    * Decodes one element with the generic Asn1Types type and returns its buffer form; a result
    * that is not an Asn1Object makes the cast throw ClassCastException.
    */
   public static ByteBuffer decodeBuffer(InputStream inputStream) throws IOException {
     	return ((Asn1Object)decode(Asn1Types.INSTANCE, inputStream)).toByteBuffer();
   }

   public static ByteBuffer decodeBuffer(ByteBuffer buffer) {
     return ((Asn1Object)decode(Asn1Types.INSTANCE, buffer)).toByteBuffer();
   }

   public static ByteBuffer decodeBuffer(ReadableByteChannel channel) throws IOException {
       return ((Asn1Object)decode(Asn1Types.INSTANCE, channel)).toByteBuffer();
   }

   // Skips the identifier and length octets of one element; the contents stay in the buffer.
   public static void skipElement(ByteBuffer buffer) {
      try {
         int tag = buffer.get();

         // When the low five identifier bits are all set, more tag bytes follow. Each of them has
         // its high bit set except the last, so the loop reads while the signed byte is negative
         // and stops after consuming the first non-negative one.
         if ((tag & 0x1F) == 31) {
            while (buffer.get() < 0);
         }

         // A negative first length byte marks the long form, whose low seven bits count the length
         // bytes that follow; those bytes are skipped. Example: 30 82 01 00 reads 0x30, then 0x82
         // gives count 2 and skips 01 00, leaving the position on the contents. A short-form byte
         // such as 0x05, or 0x80 with count 0, consumes only itself.
         int first = buffer.get();
         if (first < 0) {
            int count = first & 0x7F;

            while (count-- > 0)
               buffer.get();
         }
      } catch (BufferUnderflowException ex) {
         // Bytes read before the underflow stay consumed; the buffer position is not restored.
         throw new EngineRuntimeException(ex);
      }
   }

   public static void writeHeader(boolean constructed, int tag, long length, ByteBuffer into)
   {
      BerEncoder.putHeaderTo(constructed, tag, length, into);
   }

   public static long encodeBer(Value value, WritableByteChannel into) throws IOException
   {
      if (value == null)
         throw new IllegalArgumentException("value parameter is null.");
      BerEncoder berEncoder = newEncoder(into);

      value.encodeBer(berEncoder);
      return berEncoder.getBytesWritten();
   }

   public static byte[] encodeCer(Value value) {
      // Collects the encoding in memory and returns it as a new array. Any IOException is wrapped
      // in EngineRuntimeException, as in the DER and BER array forms below.
      ByteArrayOutputStream byos = new ByteArrayOutputStream();
      try {
         encodeCer(value, byos); } catch (IOException e) {
         throw new EngineRuntimeException(e);
      }
      return byos.toByteArray();
   }

   public static byte[] encodeDer(Value value) {
      ByteArrayOutputStream byos = new ByteArrayOutputStream();
      try {
         encodeDer(value, byos); } catch (IOException e) {
         throw new EngineRuntimeException(e);
      }
      return byos.toByteArray();
   }

   public static byte[] encodeBer(Value value) {
      ByteArrayOutputStream byos = new ByteArrayOutputStream();
      try {
         encodeBer(value, byos); } catch (IOException e) {
         throw new EngineRuntimeException(e);
      }
      return byos.toByteArray();
   }

   /**
    * No instances; every member is static.
    */
   private Asn1Utils()
   {
   }

   public static int privateTag(int tagNumber) {
      return makeTag(3, tagNumber);
   }

   public static int tagClass(int tag) {
      if (tag == -1)
         return -1;

      // Unsigned shift gives the top three bits, 0 to 3 for any tag built by makeTag; -1 is
      // returned unchanged as the invalid marker.
      return tag >>> 29;
   }

   public static int tagNumber(int tag) {
      if (tag == -1)
         return -1;

      // Keeps the low 29 bits, the tag number.
      return tag & 0x1FFFFFFF;
   }

   /**
    * Each class prints its keyword except context-specific, which prints only the number in
    * brackets: makeTag(1, 5) gives [APPLICATION 5] and makeTag(2, 0) gives [0]. Negative values
    * other than -1 cannot come from makeTag and are printed raw.
    */
   public static String describeTag(int tag) {
      StringBuffer result = new StringBuffer();

      if (tag == -1)
         result.append("[invalid]");
      else if (tag < 0) {
         result.append("[illegal tag identifier {");
         result.append(tag);
         result.append("}]");
      } else {
         switch (tagClass(tag)) {
         case 0:
            result.append("[UNIVERSAL ");
            break;
         case 1:
            result.append("[APPLICATION ");
            break;
         case 2:
            result.append("[");
            break;
         case 3:
            result.append("[PRIVATE ");
         }

         result.append(tagNumber(tag));
         result.append(']');
      }
      return result.toString();
   }

   public static String tagName(int tag) {
      // The whole int is the key, so only universal tags, whose packed value equals their number,
      // can match. tagName(16) is SEQUENCE, while tagName(contextTag(16)) and any unlisted number
      // give null.
      return ((String)TAG_NAMES.get(new Integer(tag)));
   }

   static
   {
      TAG_NAMES.put(new Integer(1), "BOOLEAN");
      TAG_NAMES.put(new Integer(2), "INTEGER");
      TAG_NAMES.put(new Integer(3), "BIT STRING");
      TAG_NAMES.put(new Integer(4), "OCTET STRING");
      TAG_NAMES.put(new Integer(5), "NULL");
      TAG_NAMES.put(new Integer(6), "OBJECT IDENTIFIER");
      TAG_NAMES.put(new Integer(10), "ENUMERATED");
      TAG_NAMES.put(new Integer(13), "RELATIVE OID");
      TAG_NAMES.put(new Integer(16), "SEQUENCE");
      TAG_NAMES.put(new Integer(17), "SET");
      TAG_NAMES.put(new Integer(12), "UTF8String");
      TAG_NAMES.put(new Integer(18), "NumericString");
      TAG_NAMES.put(new Integer(19), "PrintableString");
      TAG_NAMES.put(new Integer(20), "TeletexString");
      TAG_NAMES.put(new Integer(21), "VideotexString");
      TAG_NAMES.put(new Integer(22), "IA5String");
      TAG_NAMES.put(new Integer(25), "GraphicString");
      TAG_NAMES.put(new Integer(26), "VisibleString");
      TAG_NAMES.put(new Integer(27), "GeneralString");
      TAG_NAMES.put(new Integer(28), "UniversalString");
      TAG_NAMES.put(new Integer(30), "BMPString");
      TAG_NAMES.put(new Integer(23), "UTCTime");
      TAG_NAMES.put(new Integer(24), "GeneralizedTime");
   }
}
