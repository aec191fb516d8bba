/*
 * Holds an ASN.1 INTEGER as big-endian two's-complement content bytes, taken from
 * BigInteger.toByteArray or from bytes already trimmed by IntegerType. Each read builds a new
 * BigInteger from those bytes.
 */
package com.rsa.sslj.asn1;

import java.math.BigInteger;

public final class IntegerValue extends PrimitiveValue {
    IntegerValue(IntegerType paramIntegerType, byte[] paramArrayOfbyte) {
        super(paramIntegerType, paramArrayOfbyte);
    }

    public IntegerValue(long paramLong) {
        this(IntegerType.INSTANCE, paramLong);
    }

    public IntegerValue(BigInteger paramBigInteger) {
        this(IntegerType.INSTANCE, paramBigInteger);
    }

    public IntegerValue(IntegerType paramIntegerType, long paramLong) {
        this(paramIntegerType, BigInteger.valueOf(paramLong));
    }

    public IntegerValue(IntegerType paramIntegerType, BigInteger paramBigInteger) {
        this(paramIntegerType, paramBigInteger.toByteArray());
    }

    @Override
    Value retag(Asn1Type paramAsn1Type) {
        return new IntegerValue((IntegerType)paramAsn1Type, this.content);
    }

    /**
     * BigInteger falls back to base 10 when the radix lies outside 2 to 36.
     */
    public String toStringRadix(int paramInt) {
        return toBigInteger().toString(paramInt);
    }

    @Override
    public boolean equals(Object paramObject) {
        // Only IntegerValue objects can match; the rest of the comparison is inherited.
        if (paramObject == null || !(paramObject instanceof IntegerValue))
            return false;
        return super.equals(paramObject);
    }

    public BigInteger toBigInteger() {
        return new BigInteger(this.content);
    }

    /**
     * longValue and intValue keep only the low-order 64 or 32 bits, so out-of-range values wrap
     * rather than fail.
     */
    public long toLong() {
        return toBigInteger().longValue();
    }

    public int toInt() {
        return toBigInteger().intValue();
    }

    @Override
    public String toString() {
        return toBigInteger().toString();
    }
}
