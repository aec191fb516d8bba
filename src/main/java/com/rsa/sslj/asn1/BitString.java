package com.rsa.sslj.asn1;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.BitSet;

/**
 * Represents a value of the ASN.1 BIT STRING type.
 */
public final class BitString
  extends PrimitiveValue
{
  /**
   * Takes content already in encoded form: the first octet is the unused-bit count (0..7) and the
   * rest are the bit string octets. The first bit of the string is the high bit of the first data
   * octet.
   */
  BitString(BitStringType type, byte [] content)
  {
    super(type, content);
  }

  //---------------------------------------------------------------------------

  /**
   * Create a BitString from a byte array.
   *
   * @param type the BIT STRING type, possibly tagged.
   *
   * @param unusedBits The size of the unused part of the last octet
   * (must be in range 0...7). If non-zero, the last octet is
   * considered padded with this many bits.
   *
   * @param data the octets of the bit string.
   *
   * @throws IllegalArgumentException if unusedBits is out of range,
   * or non-zero while data is empty.
   */
  public BitString(BitStringType type, int unusedBits, byte [] data)
  {
    // data.length is read before any check, so a null data array fails with NullPointerException
    // rather than IllegalArgumentException. Types with named bits pass true as the last argument
    // to buildContent.
    this(type, buildContent(unusedBits, data, 0, data.length, type.hasNamedBits()));
  }

  //---------------------------------------------------------------------------

  Value retag(Asn1Type effectiveTag)
  {
    return new BitString((BitStringType)effectiveTag, content);
  }

  //---------------------------------------------------------------------------

  /**
   * Create a BitString from a byte array.
   *
   * @param isConstructed selects the type through {@link BitStringType#valueOf(boolean)}.
   *
   * @param unusedBits The size of the unused part of the last octet
   * (must be in range 0...7). If non-zero, the last octet is
   * considered padded with this many bits.
   *
   * @param data the octets of the bit string.
   *
   * @throws IllegalArgumentException if unusedBits is out of range,
   * or non-zero while data is empty.
   */
  public BitString(boolean isConstructed, int unusedBits, byte [] data)
  {
    this(BitStringType.valueOf(isConstructed), unusedBits, data);
  }

  //---------------------------------------------------------------------------

  private static byte [] buildContent(int unusedBits, byte [] data, int offset, int length,
                                      boolean isDerEncoded)
  {
    if (unusedBits < 0 || unusedBits > 7) {
      throw new IllegalArgumentException("unusedBits parameter is out of range (0..7): "+
                                       unusedBits);
    }
    if (offset < 0 || offset > data.length) {
      throw new IllegalArgumentException("offset parameter is out of range (0.."+data.length+"): "+
                                       offset);
    }
    if (length < 0 || length > data.length - offset) {
      throw new IllegalArgumentException("length parameter is out of range (0.."+(data.length-offset)+"): "+
                                       length);
    }
    // An empty string has no last octet to pad, so only zero unused bits is accepted for it.
    if (length == 0 && unusedBits > 0) {
      throw new IllegalArgumentException("unusedBits parameter is non zero with length == 0: "+
                                       unusedBits);
    }
    // The extra leading octet holds the unused-bit count. For example, 3 data octets with 4 unused
    // bits give content {4, d0, d1, d2}, which is a 20-bit string.
    byte [] content = new byte[length+1];
    content[0] = (byte)unusedBits;
    System.arraycopy(data, offset, content, 1, length);
    return BitStringType.normalizeBits(content, isDerEncoded);
  }

  //---------------------------------------------------------------------------

  /**
   * Create a BitString from a BigInteger value.
   *
   * @param type the BIT STRING type, possibly tagged.
   * @param n Number to encode.
   */
  public BitString(BitStringType type, BigInteger n)
  {
    this(type, encodeBigInteger(n));
  }

  //---------------------------------------------------------------------------

  private static byte [] encodeBigInteger(BigInteger n)
  {
    // Bit i of n becomes bit i of the string, so the bits are reversed end to end. Only the low
    // dataLength octets of toByteArray are kept, which drops a leading sign octet. Example: n = 6
    // (binary 110) has bitLength 3, one data octet 0x60 and 5 unused bits, giving bits 0,1,1. Zero
    // gives content {0}, an empty string.
    byte [] bytes = n.toByteArray();
    int bitLength = n.bitLength();
    int dataLength = (bitLength+7)/8;
    byte [] content = new byte[dataLength+1];
    ByteUtils.reverseBitsInto(bytes, bytes.length-dataLength, content, 1);
    content[0] = (byte)(dataLength*8 - bitLength);
    return content;
  }

  //---------------------------------------------------------------------------

  /**
   * Create a BitString from a BigInteger value.
   *
   * @param isConstructed selects the type through {@link BitStringType#valueOf(boolean)}.
   * @param n Number to encode.
   */
  public BitString(boolean isConstructed, BigInteger n)
  {
    this(BitStringType.valueOf(isConstructed), n);
  }

  //---------------------------------------------------------------------------
  /**
   * Create a BitString from a BitSet.
   *
   * @param type the BIT STRING type, possibly tagged.
   * @param b the bitset to convert
   */
  public BitString(BitStringType type, BitSet b)
  {
    this(type, encodeBitSet(b));
  }

  //---------------------------------------------------------------------------

  private static byte [] encodeBitSet(BitSet b)
  {
    // length() is one past the highest set bit, so trailing clear bits are not encoded. Example:
    // bits {0, 9} give length 10, two data octets 0x80 0x40 and 6 unused bits. An empty set gives
    // content {0}.
    int bitLength = b.length();
    int dataLength = (bitLength+7)/8;
    byte [] content = new byte[dataLength+1];
    content[0] = (byte)(dataLength*8 - bitLength);
    int octetBits = 0;
    int octetIndex = 0;
    int bit = b.nextSetBit(0);
    while (bit >= 0) {
      int byteIndex = bit >>> 3;
      // Set bits arrive in ascending order. When one lands in a later octet, the finished octet is
      // stored and octetIndex jumps ahead, so skipped octets stay zero.
      if (byteIndex != octetIndex) {
        content[++octetIndex] = (byte)octetBits;
        octetBits = 0;
        octetIndex = byteIndex;
      }
      // For bits 0..7 of an octet this gives shifts 7..0, so bit 0 maps to 0x80.
      int shift = (bit ^ 7) & 7;
      octetBits |= 1 << shift;
      bit = b.nextSetBit(bit+1);
    }
    // Stores the last octet, which the loop never flushes.
    if (octetBits != 0) {
      content[octetIndex+1] = (byte)octetBits;
    }
    return content;
  }

  //---------------------------------------------------------------------------

  /**
   * Create a BitString from a BitSet.
   *
   * @param isConstructed selects the type through {@link BitStringType#valueOf(boolean)}.
   * @param b the bitset to convert
   */
  public BitString(boolean isConstructed, BitSet b)
  {
    this(BitStringType.valueOf(isConstructed), b);
  }

  //---------------------------------------------------------------------------
  /**
   * Create a BitString from an array of booleans.
   *
   * @param type the BIT STRING type, possibly tagged.
   * @param b the bits
   */
  public BitString(BitStringType type, boolean [] b)
  {
    this(type, encodeBooleans(b, type.hasNamedBits()));
  }

  //---------------------------------------------------------------------------

  private static byte [] encodeBooleans(boolean [] b, boolean isDerEncoded)
  {
    int length = b.length;
    // With named bits, trailing false entries are dropped, so {true, false, false} encodes as one
    // bit. Otherwise every entry is kept.
    if (isDerEncoded) {
      while (length > 0 && !b[length-1]) {
        --length;
      }
    }
    int dataLength = (length+7)/8;
    byte [] content = new byte[dataLength+1];
    int unusedBits = (dataLength*8) - length;
    content[0] = (byte)unusedBits;
    int octetBits = 0;
    for (int i = 0; i < length; i++) {
      int bit = (i ^ 7) & 7; // first value is 0x80, not 0x01
      if (b[i]) {
        octetBits |= 1<<bit;
      }
      // A full octet is stored after its eighth bit; a partial last octet is stored after the
      // loop.
      if (bit == 0) {
        content[i/8+1] = (byte)octetBits;
        octetBits = 0;
      }
    }
    if (unusedBits > 0) {
      content[dataLength] = (byte)octetBits;
    }
    return content;
  }

  //---------------------------------------------------------------------------

  /**
   * Create a BitString from an array of booleans.
   *
   * @param isConstructed selects the type through {@link BitStringType#valueOf(boolean)}.
   * @param b the bits
   */
  public BitString(boolean isConstructed, boolean [] b)
  {
    this(BitStringType.valueOf(isConstructed), b);
  }

  //---------------------------------------------------------------------------

  void writeContent(Asn1Encoder encoder)
  {
    // BIT STRING values are always written in primitive form; encodeConstructed is not supported.
    writeDerContent(encoder);
  }

  //---------------------------------------------------------------------------

  void encodeConstructed(Asn1Encoder encoder)
  {
    throw new UnsupportedOperationException();
  }

  //---------------------------------------------------------------------------

  public boolean equals(Object obj)
  {
    // Only content is compared, so BIT STRING values with different tags but the same bits are
    // equal.
    if (obj == null || !(obj instanceof BitString)) {
      return false;
    }
    if (obj == this) {
      return true;
    }
    PrimitiveValue s = (BitString)obj;
    return Arrays.equals(content, s.content);
  }

  //---------------------------------------------------------------------------

  /**
   * Writes the content octets of the string with its tag to the encoder.
   *
   * @param encoder the encoder to write to.
   */
  void writeDerContent(Asn1Encoder encoder)
  {
    int id = type.getImplicitTag();
    encoder.primitive(id, content, 0, content.length);
  }

  //---------------------------------------------------------------------------

  /**
   * Get the octets of the bitstring.
   *
   * @return a copy of the octets of the bitstring.
   */
  public byte [] getOctets()
  {
    // Leaves out the leading unused-bit count octet.
    return ByteUtils.copyRange(content, 1, content.length-1);
  }

  //---------------------------------------------------------------------------

  /**
   * Get the unused bits in the last octet of the bitstring.
   *
   * @return the size of the unused part of the last byte.
   * If non-zero, the last octet is considered padded with this many bits.
   */
  public int getUnusedBits()
  {
    return content[0];
  }

  //---------------------------------------------------------------------------

  /**
   * Convert the BitString to an array of booleans.
   *
   * @return An array with one boolean per bit in the bitstring.
   */
  public boolean [] toBooleanArray()
  {
    // Bits are walked from the low end of each octet backwards, and only set positions are
    // written. In the last octet the padding bits are shifted out first, so the lowest used bit
    // lands at index bitLength-1.
    int unusedBits = content[0];
    int bitLength = (content.length-1)*8 - unusedBits;
    boolean [] b = new boolean[bitLength];
    int bit = 0;
    for (int octetIndex = 1; octetIndex < content.length; ++octetIndex) {
      int byteVal = content[octetIndex] & 0xFF;
      int bitIndex = bit+7;
      if (bitIndex >= bitLength) {
        bitIndex -= unusedBits;
        byteVal >>>= unusedBits;
      }
      while (byteVal != 0) {
        b[bitIndex--] = ((byteVal & 1) != 0);
        byteVal >>>= 1;
      }
      bit += 8;
    }
    return b;
  }

  //---------------------------------------------------------------------------

  /**
   * Convert the BitString to a BitSet.
   *
   * @return A bitset with one bit per bit in the bitstring.
   */
  public BitSet toBitSet()
  {
    // This is the same walk as toBooleanArray. A BitSet keeps no trailing clear bits, so length()
    // of the result can be less than the string's bit count.
    int unusedBits = content[0];
    int bitLength = (content.length-1)*8 - unusedBits;
    BitSet b = new BitSet(bitLength);
    int bit = 0;
    for (int octetIndex = 1; octetIndex < content.length; ++octetIndex) {
      int byteVal = content[octetIndex] & 0xFF;
      // most significant bit is 0x80, least significant bit is 0x01
      int bitIndex = bit+7;
      if (bitIndex >= bitLength) {
        bitIndex -= unusedBits;
        byteVal >>>= unusedBits;
      }
      while (byteVal != 0) {
        if ((byteVal & 1) != 0) {
          b.set(bitIndex);
        }
        byteVal >>>= 1;
        --bitIndex;
      }
      bit += 8;
    }
    return b;
  }

  //---------------------------------------------------------------------------

  /**
   * Convert the BitString to a BigInteger.
   *
   * @return A BigInteger built from the bits of the BitString.
   */
  public BigInteger toBigInteger()
  {
    // The first bit of the string becomes the lowest bit of the number. A zero octet is prepended
    // when the last content octet's low bit is set, keeping the result non-negative. An empty
    // string also gets one octet, because BigInteger rejects a zero-length array; the result is
    // zero.
    int reverseLength = (content.length == 1 || (content[content.length-1] & 1) != 0) ? 1 : 0;
    byte [] reverse = new byte[content.length-1+reverseLength];
    ByteUtils.reverseBitsInto(content, 1, reverse, reverseLength);
    return new BigInteger(reverse);
  }

  //---------------------------------------------------------------------------

  public String toString()
  {
    BitSet b = toBitSet();
    // More than 10 set bits print as quoted hex of the octets; otherwise the set bit indices are
    // listed.
    if (b.cardinality() > 10) {
      return ByteUtils.toQuotedHex(getOctets());
    }
    return b.toString();
  }

  //--------------------------------------------------------------------

}
