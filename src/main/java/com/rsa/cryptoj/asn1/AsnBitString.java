/*
 * Holds an ASN.1 BIT STRING as one content array. Byte 0 is the count of unused padding bits (0 to
 * 7) in the last data byte, and the data bytes follow it, with bit 0 as the top bit of the first
 * byte. Constructors build this layout from raw bytes, a BigInteger, a BitSet or a boolean array,
 * and the flag overloads pick the BitStringValue through getInstance. The to* methods walk the
 * same layout back.
 */
package com.rsa.cryptoj.asn1;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.BitSet;

public final class AsnBitString extends AbstractPrimitiveValue {
  public AsnBitString(BitStringValue type, int unusedBits, byte[] bytes) {
    this(type, withUnusedBits(unusedBits, bytes, 0, bytes.length, type.isEmptyBits()));
  }

  @Override
  DerNode withType(Asn1Type type) {
    return new AsnBitString((BitStringValue)type, content);
  }

  public AsnBitString(BitStringValue type, BigInteger value) {
    this(type, encodeBigInteger(value));
  }

  /**
   * Checks the header value and range, then prepends the header byte: unusedBits 3 with bytes
   * {0xA0} gives {3, 0xA0} before normalizeBitString. A zero-length range must have zero unused
   * bits, since there is no last byte to pad.
   */
  private static byte[] withUnusedBits(
    int unusedBits, byte[] content, int offset, int length, boolean zeroLess)
  {
    if (unusedBits < 0 || unusedBits > 7) {
      throw new IllegalArgumentException("unusedBits parameter is out of range (0..7): " + unusedBits);
    }
    if (offset < 0 || offset > content.length) {
      throw new IllegalArgumentException("offset parameter is out of range (0.." + content.length + "): " + offset);
    }
    if (length < 0 || length > content.length - offset) {
      throw new IllegalArgumentException("length parameter is out of range (0.." + (content.length - offset) + "): " + length);
    }
    if (length == 0 && unusedBits > 0) {
      throw new IllegalArgumentException("unusedBits parameter is non zero with length == 0: " + unusedBits);
    }
    byte[] bitString = new byte[length + 1];
    bitString[0] = (byte)unusedBits;
    System.arraycopy(content, offset, bitString, 1, length);
    return BitStringValue.normalizeBitString(bitString, zeroLess);
  }

  public AsnBitString(BitStringValue type, BitSet value) {
    this(type, encodeBitSet(value));
  }

  private static byte[] encodeBigInteger(BigInteger value) {
    byte[] interpreted = value.toByteArray();
    int bitCount = value.bitLength();
    // Rounds up to whole bytes. Value 5 has bitLength 3, so it needs 1 byte with header 8 - 3 = 5.
    // Value 255 has toByteArray {0x00, 0xFF}, and the start offset 2 - 1 = 1 skips that sign byte.
    // Zero gives just {0}.
    int byteCount = (bitCount + 7) / 8;
    final byte[] result = new byte[byteCount + 1];
    Bytes.reverseInto(interpreted, interpreted.length - byteCount, result, 1);
    result[0] = (byte)((byteCount * 8) - bitCount);
    return result;
  }

  AsnBitString(BitStringValue type, byte[] content) {
    super(type, content);
  }

  private static byte[] encodeBitSet(BitSet value) {
    // BitSet.length() is the highest set bit plus one, so trailing clear bits are never counted.
    // Bits {0, 2} give length 3, one byte, header 5 and data 0xA0.
    int bitCount = value.length();
    int byteCount = (bitCount + 7) / 8;
    final byte[] result = new byte[byteCount + 1];
    result[0] = (byte)((byteCount * 8) - bitCount);
    int currentByte = 0;
    int byteNumber = 0;
    int bitNumber = value.nextSetBit(0);
    while (bitNumber >= 0) {
      int requiredByte = bitNumber >>> 3;
      // A set bit in a later byte flushes the pending byte. byteNumber still holds the previous
      // byte, so ++byteNumber is that byte's slot, and bytes with no set bits stay zero.
      if (requiredByte != byteNumber) {
        result[++byteNumber] = (byte)currentByte;
        currentByte = 0;
        byteNumber = requiredByte;
      }
      // ~bitNumber & 7 equals 7 - (bitNumber % 8), which puts bit 0 in the top position of its
      // byte.
      currentByte |= 1 << (~bitNumber & 7);
      bitNumber = value.nextSetBit(bitNumber + 1);
    }
    if (currentByte != 0) {
      result[byteNumber + 1] = (byte)currentByte;
    }
    return result;
  }

  public AsnBitString(BitStringValue type, boolean[] value) {
    this(type, encodeBooleans(value, type.isEmptyBits()));
  }

  private static byte[] encodeBooleans(boolean[] value, boolean stripTrailingZeros) {
    int bitCount = value.length;
    if (stripTrailingZeros) {
      // Drops trailing false entries, so {true, false, true, false} encodes three bits: header 5,
      // data 0xA0.
      while (bitCount > 0 && !value[bitCount - 1]) {
        --bitCount;
      }
    }
    int byteCount = (bitCount + 7) / 8;
    final byte[] result = new byte[byteCount + 1];
    int unusedBits = (byteCount * 8) - bitCount;
    result[0] = (byte)unusedBits;
    int shift = 7;
    int currentByte = 0;
    for (int bitNumber = 0; bitNumber < bitCount; ++bitNumber) {
      shift = ~bitNumber & 7;
      if (value[bitNumber]) {
        currentByte |= 1 << shift;
      }
      // A byte is stored once its eighth bit (shift 0) is done. The partial last byte is stored
      // after the loop, only when padding remains.
      if (shift == 0) {
        result[(bitNumber >>> 3) + 1] = (byte)currentByte;
        currentByte = 0;
      }
    }
    if (unusedBits > 0) {
      result[byteCount] = (byte)currentByte;
    }
    return result;
  }

  public AsnBitString(boolean stripTrailingZeros, int unusedBits, byte[] bytes) {
    this(BitStringValue.getInstance(stripTrailingZeros), unusedBits, bytes);
  }

  public AsnBitString(boolean stripTrailingZeros, BigInteger value) {
    this(BitStringValue.getInstance(stripTrailingZeros), value);
  }

  public AsnBitString(boolean stripTrailingZeros, BitSet value) {
    this(BitStringValue.getInstance(stripTrailingZeros), value);
  }

  public AsnBitString(boolean stripTrailingZeros, boolean[] value) {
    this(BitStringValue.getInstance(stripTrailingZeros), value);
  }

  @Override
  void encodeContent(DataSink sink) {
    encodePrimitive(sink);
  }

  @Override
  void encodeConstructed(DataSink sink) {
    // Only the primitive form is supported for this value.
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean equals(Object other) {
    // Only the content arrays are compared; the type is not part of equality.
    if (other == null || !(other instanceof AsnBitString)) {
      return false;
    }
    if (other == this) {
      return true;
    }
    AsnBitString value = (AsnBitString)other;
    return Arrays.equals(content, value.content);
  }

  @Override
  void encodePrimitive(final DataSink sink) {
    sink.putBytes(type.identifier(), content, 0, content.length);
  }

  public byte[] getBytes() {
    return Bytes.copyRange(content, 1, content.length - 1);
  }

  public int getUnusedBits() {
    return content[0];
  }

  public boolean[] getBits() {
    return toBooleanArray();
  }

  public boolean[] toBooleanArray() {
    // index starts at each byte's last bit and moves down as value shifts right. Only the final
    // byte can pass bitCount; there the padding is shifted out and index drops by unusedBits. {5,
    // 0xA0} gives value 0x05 at index 2, so the result is {true, false, true}. Entries after value
    // reaches zero stay false.
    int unusedBits = content[0];
    int bitCount = ((content.length - 1) * 8) - unusedBits;
    boolean[] result = new boolean[bitCount];
    int i = 1;
    int bitNumber = 0;
    while (i < content.length) {
      int value = content[i++] & 0xFF;
      int index = bitNumber + 7;
      if (index >= bitCount) {
        index -= unusedBits;
        value >>>= unusedBits;
      }
      while (value != 0) {
        result[index--] = (value & 1) != 0;
        value >>>= 1;
      }
      bitNumber += 8;
    }
    return result;
  }

  public BitSet toBitSet() {
    int unusedBits = content[0];
    int bitCount = ((content.length - 1) * 8) - unusedBits;
    BitSet result = new BitSet(bitCount);
    int i = 1;
    int bitNumber = 0;
    while (i < content.length) {
      int value = content[i++] & 0xFF;
      int index = bitNumber + 7;
      if (index >= bitCount) {
        index -= unusedBits;
        value >>>= unusedBits;
      }
      while (value != 0) {
        if ((value & 1) != 0) {
          result.set(index);
        }
        --index;
        value >>>= 1;
      }
      bitNumber += 8;
    }
    return result;
  }

  public BigInteger toBigInteger() {
    // With only the header byte the array is {0}, which gives zero; new BigInteger on an empty
    // array would throw NumberFormatException.
    boolean needSignByte = content.length == 1 || (content[content.length - 1] & 1) != 0;
    byte[] reversed = new byte[content.length - 1 + (needSignByte ? 1 : 0)];
    Bytes.reverseInto(content, 1, reversed, (needSignByte ? 1 : 0));
    return new BigInteger(reversed);
  }

  @Override
  public String toString() {
    BitSet value = toBitSet();
    // More than ten set bits prints the data bytes as hex; fewer prints the BitSet form, such as
    // {0, 2}.
    return value.cardinality() > 10 ? Bytes.toHexLiteral(getBytes()) : value.toString();
  }
}
