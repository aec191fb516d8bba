package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.Asn1Type;

/** A type whose values are primitive: content octets under a tag. */
public abstract class aw extends c {

    aw(int explicitTag, int tag, int baseTag, String name) {
        super(explicitTag, tag, baseTag, name);
    }

    aw(int explicitTag, int tag, Asn1Type universal, String name) {
        super(explicitTag, tag, universal, name);
    }
}
