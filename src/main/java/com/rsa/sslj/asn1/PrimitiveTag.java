/*
 * Base for types decoded from one primitive encoding: decodeContent rejects a constructed
 * encoding, reads the content bytes and passes them to the subclass's decodePrimitive.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;

abstract class PrimitiveTag extends Asn1Type
{

    PrimitiveTag(final int implicitTag, final int explicitTag,
                 final int bodyUniversalTag, final String name) {
        super(implicitTag, explicitTag, bodyUniversalTag, name);
    }

    @Override
    Value decodeContent(final BerInputStream input) throws IOException {
        if (input.isConstructed()) {
            throw new EngineRuntimeException("Decoded unexpected constructed flag");
        }
        return decodePrimitive(input.readContent());
    }
}
