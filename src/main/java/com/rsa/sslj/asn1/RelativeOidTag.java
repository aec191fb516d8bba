/*
 * Describes RELATIVE-OID, universal tag 13, and builds RelativeOidValue objects from a dotted
 * string, an int[] or a long[]. It also builds them from received content, which decodePrimitive
 * strips of leading 0x80 padding through normalizeBytes. Unlike ObjectIdentifierTag, coerceValue
 * rejects null outright instead of passing it to the superclass.
 */
package com.rsa.sslj.asn1;

public final class RelativeOidTag extends PrimitiveTag
{
    public static final RelativeOidTag INSTANCE = new RelativeOidTag();

    @Override
    Asn1Type create(final int implicitTag, final int explicitTag, final String name) {
        return new RelativeOidTag(implicitTag, explicitTag, name);
    }

    private RelativeOidTag() {
        this(-1, 13, null);
    }

    private RelativeOidTag(final int implicitTag, final int explicitTag,
                           final String name) {
        super(implicitTag, explicitTag, 13, name);
    }

    @Override
    Value coerceValue(final Object content) {
        if (content == null) {
            throw new IllegalArgumentException("The content parameter is null.");
        }
        if (content instanceof String) {
            return new RelativeOidValue(this, (String)content);
        } else if (content instanceof int[]) {
            return new RelativeOidValue(this, (int[])content);
        } else if (content instanceof long[]) {
            return new RelativeOidValue(this, (long[])content);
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
        if (content.length < 1) {
            throw new EngineRuntimeException("Empty content for Relative-OID.");
        }

        return new RelativeOidValue(this, RelativeOidValue.normalizeBytes(content, 0, content.length));
    }

    @Override
    public String toString() {
        return super.toString() + "RELATIVE-OID";
    }
}
