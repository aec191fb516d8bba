package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.ObjectIdentifier;

/** An OBJECT IDENTIFIER value. */
public final class aa extends ax {

    private static final c TYPE = new c(-1, 6, 6, null);

    /** @param dotted the identifier's dotted form, e.g. "1.2.840.113549" */
    public aa(String dotted) {
        this(TYPE, new ObjectIdentifier(dotted).getBytes());
    }

    aa(c type, byte[] content) {
        super(type, content);
    }

    @Override
    d a(c newType) {
        return new aa(newType, d);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof aa && super.equals(other);
    }

    /** The dotted form. */
    @Override
    public String toString() {
        return n.toString();
    }
}
