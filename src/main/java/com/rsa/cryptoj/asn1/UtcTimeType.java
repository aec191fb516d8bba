/*
 * Describes the UTCTime string type through a shared instance; it turns a Date, raw content bytes
 * or a string into a UtcTimeValue, and other non-null objects go to the inherited fromObject.
 */
package com.rsa.cryptoj.asn1;

import java.nio.charset.Charset;
import java.util.Date;

public final class UtcTimeType extends CharacterStringType
{
    public static final UtcTimeType instance = new UtcTimeType();

    @Override
    Asn1Type withTagging(int tag, int tagClass, String typeName) {
        // The copy keeps this type's base tag, charset and type name, changing only the explicit
        // tagging.
        return new UtcTimeType(tag, tagClass, baseTag(), typeName, charset, this.typeName);
    }

    private UtcTimeType()
    {
        super(-1, 0x17, 0x1a, "UTCTime", CharacterStringType.asciiCharset, "VisibleString");
    }

    private UtcTimeType(int explicitTag, int explicitTagClass, int baseTag, String explicitTypeName, Charset charset, String xtn)
    {
        super(explicitTag, explicitTagClass, baseTag, explicitTypeName, charset, xtn);
    }

    @Override
    DerNode fromObject(Object obj)
    {
        // null is refused here, before the inherited conversion is reached.
        if (obj == null)
            throw new IllegalArgumentException(
                "The content parameter is null.");
        else if (obj instanceof Date)
            return new UtcTimeValue(this, (Date) obj);
        else
            return super.fromObject(obj);
    }

    @Override
    DerNode fromBytes(byte[] content) {
        return new UtcTimeValue(this, content);
    }

    @Override
    DerNode fromString(String string) {
        return new UtcTimeValue(this, string);
    }
}
