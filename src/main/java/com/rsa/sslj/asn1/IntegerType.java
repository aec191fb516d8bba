/*
 * Describes the ASN.1 INTEGER type, universal tag number 2. coerceValue turns Java numbers into
 * IntegerValue, and decodePrimitive turns content bytes into a minimal two's-complement
 * IntegerValue.
 */
package com.rsa.sslj.asn1;

import java.math.BigInteger;

public final class IntegerType extends PrimitiveTag {
    public static final IntegerType INSTANCE = new IntegerType();

    private IntegerType(int param1Int1, int param1Int2, String param1String) {
        super(param1Int1, param1Int2, 2, param1String);
    }

    private IntegerType() {
        this(-1, 2, null);
    }

    @Override
    Asn1Type create(int param1Int1, int param1Int2, String param1String) {
        return new IntegerType(param1Int1, param1Int2, param1String);
    }

    @Override
    Value coerceValue(Object param1Object) {
        // A BigInteger keeps its exact value, and any other Number goes through longValue, so a
        // Double 2.9 becomes 2. Null and other objects fall to the inherited coercion.
        if (param1Object != null) {
            if (param1Object instanceof BigInteger)
                return new IntegerValue(this, (BigInteger)param1Object);
            if (param1Object instanceof Number)
                return new IntegerValue(this, ((Number)param1Object).longValue());
        } 
        return super.coerceValue(param1Object);
    }

    @Override
    Value decodePrimitive(byte[] param1ArrayOfbyte) {
        if (param1ArrayOfbyte == null)
            throw new IllegalArgumentException("The content parameter is null.");
        if (param1ArrayOfbyte.length <= 0)
            throw new EngineRuntimeException("Empty content for IntegerValue.");
        // Skip redundant leading sign bytes, keeping one where the next byte needs it
        int i = 1;
        // Traces: {00,00,05} keeps {05}; {00,00,80} steps back one and keeps {00,80}, since 80
        // alone would read as negative; {00,00} keeps {00}; {FF,FF,7F} keeps {FF,7F}.
        if (param1ArrayOfbyte[0] == 0) {
            while (param1ArrayOfbyte.length - i > 0) {
                byte b1 = param1ArrayOfbyte[i++];
                if (b1 == 0)
                    continue;
                if (b1 < 0)
                    i--;
                break;
            }
        } else if (param1ArrayOfbyte[0] == -1) {
            while (param1ArrayOfbyte.length - i > 0) {
                byte b1 = param1ArrayOfbyte[i++];
                if (b1 == -1)
                    continue;
                if (b1 >= 0)
                    i--;
                break;
            }
        } 
        // b is the index of the first kept byte, and the range passed on runs from b to the end of
        // the array.
        int b = i - 1;
        return new IntegerValue(this, ByteUtils.copyRange(param1ArrayOfbyte, b, param1ArrayOfbyte.length - b));
    }

    @Override
    public String toString() {
        return super.toString() + "INTEGER";
    }
}
