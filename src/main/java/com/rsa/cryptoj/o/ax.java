package com.rsa.cryptoj.o;

import java.util.Arrays;

/** A value whose encoding is its content octets under its tag. */
public abstract class ax extends d {

    /** The content octets. */
    final byte[] d;

    ax(c type, byte[] content) {
        super(type, primitive(type, content));
        this.d = content;
    }

    /** The same value under another type of its kind. */
    abstract d a(c newType);

    @Override
    public boolean equals(Object other) {
        return other instanceof ax && Arrays.equals(d, ((ax) other).d);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(d);
    }
}
