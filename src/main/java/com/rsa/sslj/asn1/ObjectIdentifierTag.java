/*
 * Describes the OBJECT IDENTIFIER type, universal tag 6, and builds ObjectIdentifierValue objects
 * from caller input or received bytes. coerceValue accepts a dotted string, an int[] or a long[].
 * decodePrimitive strips leading 0x80 padding from the content through
 * RelativeOidValue.normalizeBytes and wraps the result. The shared INSTANCE is the untagged form,
 * and create builds retagged copies of it.
 */
package com.rsa.sslj.asn1;

public final class ObjectIdentifierTag extends PrimitiveTag
{
    public static final ObjectIdentifierTag INSTANCE = new ObjectIdentifierTag();

    @Override
    Asn1Type create(final int implicitTag, final int explicitTag,
                    final String name) {
        return new ObjectIdentifierTag(implicitTag, explicitTag, name);
    }

    private ObjectIdentifierTag() {
        this(-1, 6, null);
    }

    private ObjectIdentifierTag(final int implicitTag, final int explicitTag,
                                final String name) {
        super(implicitTag, explicitTag, 6, name);
    }

    @Override
    Value coerceValue(Object content) {
        // Null and unsupported types fall through to the superclass handling instead of failing
        // here.
        if (content != null) {
            if (content instanceof String) {
                return new ObjectIdentifierValue(this, (String)content);
            } else if (content instanceof int[]) {
                return new ObjectIdentifierValue(this, (int[])content);
            } else if (content instanceof long[]) {
                return new ObjectIdentifierValue(this, (long[])content);
            }
        }
        return super.coerceValue(content);
    }


    @Override
    Value decodePrimitive(final byte[] content) {
        if (content == null) {
            throw new IllegalArgumentException("content parameter is null.");
        }

        // Empty content is reported here with its own message; normalizeBytes would otherwise
        // reject it as invalid content.
        if (content.length <= 0) {
            throw new EngineRuntimeException("Empty content for Object Identifier.");
        }

        return new ObjectIdentifierValue(this, RelativeOidValue.normalizeBytes(content, 0, content.length));
    }

    @Override
    public String toString() {
        return super.toString() + "OBJECT IDENTIFIER";
    }
}
