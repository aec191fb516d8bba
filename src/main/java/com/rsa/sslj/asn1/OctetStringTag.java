/*
 * Describes OCTET STRING, universal tag 4, and wraps byte input in OctetStringValue objects. A
 * byte array given to coerceValue or decodePrimitive is stored without a copy, so later changes to
 * that array show in the value. A ByteBuffer contributes only its remaining bytes, and create
 * builds retagged copies of the shared INSTANCE.
 */
package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

public final class OctetStringTag extends ConstructedType
{
    public static final OctetStringTag INSTANCE = new OctetStringTag();

    @Override
    Asn1Type create(final int implicitTag, final int explicitTag,
                    final String name) {
        return new OctetStringTag(implicitTag, explicitTag, name);
    }

    private OctetStringTag() {
        this(-1, 4, null);
    }

    private OctetStringTag(final int implicitTag, final int explicitTag,
                           final String name) {
        super(implicitTag, explicitTag, 4, name);
    }

    @Override
    Value coerceValue(final Object content) {
        // Null is rejected here, while unsupported types are passed on to the superclass.
        if (content == null) {
            throw new IllegalArgumentException("The content parameter is null.");
        }
        if (content instanceof ByteBuffer) {
            return new OctetStringValue(this, ByteUtils.remainingBytes((ByteBuffer)content));
        } else if (content instanceof byte[]) {
            return new OctetStringValue(this, (byte[])content);
        }
        return super.coerceValue(content);
    }

    @Override
    Value decodePrimitive(final byte[] content) {
        if (content == null) {
            throw new IllegalArgumentException("The content parameter is null.");
        }

        return new OctetStringValue(this, content);
    }

    @Override
    public String toString() {
        return super.toString() + "OCTET STRING";
    }
}
