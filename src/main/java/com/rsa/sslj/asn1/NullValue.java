/*
 * Represents the ASN.1 NULL value, which has zero content bytes.
 */
package com.rsa.sslj.asn1;

public final class NullValue extends PrimitiveValue {
    public NullValue() {
        this(NullType.INSTANCE);
    }

    public NullValue(NullType paramNullType) {
        super(paramNullType, new byte[0]);
    }

    @Override
    Value retag(Asn1Type paramAsn1Type) {
        return new NullValue((NullType)paramAsn1Type);
    }

    @Override
    public boolean equals(Object paramObject) {
        // Every NullValue equals every other, whatever its type, which is why hashCode returns one
        // constant.
        return (paramObject != null && paramObject instanceof NullValue);
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "null";
    }
}
