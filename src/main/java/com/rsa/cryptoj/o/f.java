package com.rsa.cryptoj.o;

import com.rsa.cryptoj.asn1.AnyValue;
import com.rsa.cryptoj.asn1.DerNode;

/** A value of the ANY type, kept as its encoding. */
public final class f extends d {

    f(c type, DerNode node) {
        super(type, node);
    }

    /** The encoding. */
    public byte[] i() {
        return ((AnyValue) n).getEncoded().clone();
    }

    /** The encoding. */
    public byte[] j() {
        return i();
    }
}
