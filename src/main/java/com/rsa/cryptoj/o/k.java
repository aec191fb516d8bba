package com.rsa.cryptoj.o;

/** A BIT STRING value (content: the unused bit count, then the bits). */
public final class k extends ax {

    k(c type, byte[] content) {
        super(type, content);
    }

    @Override
    d a(c newType) {
        return new k(newType, d);
    }

    /** The bits' octets (a copy). */
    public byte[] g() {
        return au.a(d, 1, d.length - 1);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof k && super.equals(other);
    }
}
