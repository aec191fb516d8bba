package com.rsa.cryptoj.o;

import java.util.Date;

/** A time value: its text in the type's charset. */
public abstract class aq extends ax {

    aq(ag type, String content) {
        this(type, content.getBytes(type.p));
    }

    aq(ag type, byte[] content) {
        super(type, content);
    }

    /** The instant the text names. */
    public abstract Date g();

    /** The text. */
    @Override
    public String toString() {
        return new String(d, ((ag) b()).p);
    }
}
