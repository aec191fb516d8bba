/*
 * Decodes a value from a single primitive encoding: the constructed flag is rejected with an
 * Asn1Exception, and the raw content bytes go to fromBytes.
 */
package com.rsa.cryptoj.asn1;

import java.io.IOException;

public abstract class PrimitiveType extends Asn1Type
{
    PrimitiveType(int explicitTag, int explicitTagClass, int baseTag, String explicitTypeName) {
        super(explicitTag, explicitTagClass, baseTag, explicitTypeName);
    }

    @Override
    DerNode decodeValue(BerInputStream decoder)
        throws IOException
    {
        if (decoder.isConstructed())
            throw new Asn1Exception("Decoded unexpected constructed flag");
        return fromBytes(decoder.readContent());
    }
}
