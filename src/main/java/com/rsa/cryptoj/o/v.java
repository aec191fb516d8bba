package com.rsa.cryptoj.o;

import java.math.BigInteger;

/**
 * Utility to handle an ASN INTEGER.
 */
public final class v extends ax {

    /**
     * Create a IntegerValue according integer value.
     * 
     * @param value some integer value to hold.
     */
    public v(long value) {
        this(u.a, value);
    }

    /**
     * Create a IntegerValue according type and integer value.
     * 
     * @param type a <code>u</code> to use.
     * @param value some integer value to hold.
     */
    public v(u type, long value) {
        this(type, BigInteger.valueOf(value));
    }

    /**
     * Create a IntegerValue according type and integer value.
     * 
     * @param type a <code>u</code> to use.
     * @param value some integer value to hold.
     */
    public v(u type, BigInteger value) {
        // toByteArray gives the minimal big-endian two's-complement form, the same form u strips
        // input to.
        this(type, value.toByteArray());
    }

    v(u type, byte[] content) {
        super(type, content);
    }

    /**
     * Create a IntegerValue according integer value.
     * 
     * @param value some integer value to hold.
     */
    public v(BigInteger value) {
        this(u.a, value);
    }

    @Override
    d a(c newType) {
        return new v((u) newType, d);
    }

    /**
     * Gets a String representation of this instance according some radix.
     * 
     * @param radix <code>int</code> representing a base to display the
     *        underlying BigInteger.
     * @return a non null String.
     */
    public String e(int radix) {
        return g().toString(radix);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        boolean matches = false;
        // Only another v can match. super decides the rest.
        if (other != null && (other instanceof v)) {
            matches = super.equals(other);
        }
        return matches;
    }

    /**
     * Gets a BigInteger representation of this instance.
     * 
     * @return a non null BigInteger.
     */
    public BigInteger g() {
        return new BigInteger(d);
    }

    /**
     * Gets a long representation of this instance.
     * 
     * @return a long
     */
    public long h() {
        // Keeps only the low 64 bits. Values outside the long range wrap without error.
        return g().longValue();
    }

    /**
     * Gets a int representation of this instance.
     * 
     * @return a int
     */
    public int i() {
        // Keeps only the low 32 bits. Values outside the int range wrap without error.
        return g().intValue();
    }

    /**
     * Gets a String representation of this instance.
     * 
     * @return a non null String.
     */
    @Override
    public String toString() {
        return g().toString();
    }
}
