package com.rsa.cryptoj.asn1;

import java.nio.charset.Charset;
import java.util.Date;

/** The GeneralizedTime type ([UNIVERSAL 24] IMPLICIT VisibleString); its values are {@link GeneralizedTime}s. */
public final class GeneralizedTimeType extends CharacterStringType
{
    public static final GeneralizedTimeType INSTANCE = new GeneralizedTimeType();

    private GeneralizedTimeType()
    {
        super(-1, Asn1Codec.GENERALIZED_TIME, Asn1Codec.VISIBLE_STRING, "GeneralizedTime",
            CharacterStringType.asciiCharset, "VisibleString");
    }

    private GeneralizedTimeType(int explicitTag, int tag, int baseTag, String typeReference,
        Charset charset, String baseName)
    {
        super(explicitTag, tag, baseTag, typeReference, charset, baseName);
    }

    @Override
    Asn1Type withTagging(int explicitTag, int tag, String typeReference)
    {
        return new GeneralizedTimeType(explicitTag, tag, baseTag(), typeReference, charset, typeName);
    }

    @Override
    DerNode fromObject(Object content)
    {
        if (content instanceof Date)
            return new GeneralizedTime(this, (Date) content);
        return super.fromObject(content);
    }

    @Override
    DerNode fromBytes(byte[] content)
    {
        return new GeneralizedTime(this, content);
    }

    @Override
    DerNode fromString(String content)
    {
        return new GeneralizedTime(this, content);
    }
}
