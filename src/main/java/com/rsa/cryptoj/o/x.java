/*
 * Defines the ASN.1 NULL type, universal tag 5, and produces y values for it. A null object or
 * empty content yields a y, non-null objects go to the superclass, and any non-empty content is
 * refused because a NULL carries no content bytes.
 */
package com.rsa.cryptoj.o;

/**
 * ASN.1 NULL type.
 */
public final class x extends aw {

    /**
     * The value every y returns from hashCode.
     */
    static final long b = 0L;

    /**
     * Immutable instance of this type.
     */
    public static final x a = new x();

    private x() {
        this(-1, 5, null);
    }

    @Override
    c a(int tagClass, int tagNumber, String name) {
        return new x(tagClass, tagNumber, name);
    }

    private x(int tagClass, int tagNumber, String name) {
        super(tagClass, tagNumber, 5, name);
    }

    @Override
    d a(Object o) {
        if (o == null) {
            return new y(this);
        }
        return super.a(o);
    }

    @Override
    d a(byte[] newContent) {
        if (newContent == null) {
            throw new IllegalArgumentException("The content parameter is null.");
        }
        if (newContent.length > 0) {
            throw new b("NullValue content was not empty. ("
                    + newContent.length + " bytes)");
        }
        return new y(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return super.toString() + "NULL";
    }
}
