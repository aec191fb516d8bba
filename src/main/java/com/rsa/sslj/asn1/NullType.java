/*
 * Describes the ASN.1 NULL type, universal tag number 5, whose value is NullValue with empty
 * content. Coercion maps Java null to it, and decoding accepts only zero content bytes.
 */
package com.rsa.sslj.asn1;

public final class NullType extends PrimitiveTag {
    public static final NullType INSTANCE;

    static final long ZERO = 0L;

    private NullType(int paramInt1, int paramInt2, String paramString) {
        super(paramInt1, paramInt2, 5, paramString);
    }

    private NullType() {
        this(-1, 5, null);
    }

    @Override
    Asn1Type create(int paramInt1, int paramInt2, String paramString) {
        return new NullType(paramInt1, paramInt2, paramString);
    }

    @Override
    Value coerceValue(Object paramObject) {
        // Only Java null maps to NULL here; any other object is left to the inherited coercion.
        if (paramObject == null)
            return new NullValue(this);
        return super.coerceValue(paramObject);
    }

    @Override
    Value decodePrimitive(byte[] paramArrayOfbyte) {
        if (paramArrayOfbyte == null)
            throw new IllegalArgumentException("The content parameter is null.");
        // Any content byte is an encoding error, reported with the byte count.
        if (paramArrayOfbyte.length > 0)
            throw new EngineRuntimeException("NullValue content was not empty. (" + paramArrayOfbyte.length + " bytes)");
        return new NullValue(this);
    }

    @Override
    public String toString() {
        return super.toString() + "NULL";
    }

    static {
        INSTANCE = new NullType();
    }
}
