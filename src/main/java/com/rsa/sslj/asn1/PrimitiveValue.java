/*
 * Base for values stored as their content bytes. The array is kept without a copy, and encoding
 * defaults to one primitive element under the implicit tag. Both equals and hashCode use the bytes
 * alone.
 */
package com.rsa.sslj.asn1;

import java.util.Arrays;

abstract class PrimitiveValue extends Value
{
    final byte[] content;

    PrimitiveValue(final Asn1Type type, final byte[] contentNoCopy) {
        super(type, contentNoCopy.length, true);
        this.content = contentNoCopy;
    }

    @Override
    void writeContent(final Asn1Encoder encoder) {
        writeDerContent(encoder);
    }

    @Override
    public boolean equals(Object o) {
        // Any PrimitiveValue can match here; subclasses that need the same class do their own type
        // check first.
        if (o == null || !(o instanceof PrimitiveValue)) {
            return false;
        } else {
            PrimitiveValue value = (PrimitiveValue)o;
            return Arrays.equals(this.content, value.content);
        }
    }

    @Override
    void writeDerContent(final Asn1Encoder encoder) {
        encoder.primitive(type.getImplicitTag(), content, 0, content.length);
    }

    @Override
    public int hashCode() {
        return ByteUtils.computeHash(this.content);
    }
}
