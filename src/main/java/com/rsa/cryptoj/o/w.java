package com.rsa.cryptoj.o;

/**
 * Immutable simple class to handle an identifier-type-flags line in ASN.1
 * notations.
 */
public final class w {

    /**
     * Flag bits. d() tests both; other bits in the flags are ignored there.
     */
    public static final int a = 1;

    public static final int b = 2;

    private final String c;
    private final c d;
    private final int e;

    /**
     * Create an identifier according name and type.
     * 
     * @param identifier a non-<code>null</code> String.
     * @param type a non-<code>null</code> type.
     */
    public w(String identifier, c type) {
        this(identifier, type, 0);
    }

    /**
     * Create an identifier according name, type and flags.
     * 
     * @param identifier a non-<code>null</code> String.
     * @param type a non-<code>null</code> type.
     * @param flags an <code>int</code> representing flags to use.
     */
    public w(String identifier, c type, int flags) {
        // The fields are assigned before the null checks, but a throw means the object never
        // escapes. c and d are therefore always non-null in equals and hashCode.
        this.c = identifier;
        this.d = type;
        this.e = flags;
        if (identifier == null) {
            throw new IllegalArgumentException("The identifier parameter is null.");
        }
        if (type == null) {
            throw new IllegalArgumentException("The type parameter is null.");
        }
    }

    /**
     * Gets the identifier name.
     * 
     * @return a non-<code>null</code> String.
     */
    public String a() {
        return c;
    }

    /**
     * Gets the type.
     */
    public c b() {
        return d;
    }

    /**
     * Gets the flags.
     */
    public int c() {
        return e;
    }

    /**
     * Indicates whether either of the two flag bits is set.
     */
    public boolean d() {
        return (e & (a | b)) != 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        boolean matches = false;
        if (other != null && other instanceof w) {
            w otherIdentifier = (w) other;
            if (c.equals(otherIdentifier.c) && d.equals(otherIdentifier.d)
                    && (e == otherIdentifier.e)) {
                matches = true;
            }
        }
        return matches;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // A sum of the same three fields equals compares, so equal identifiers hash alike.
        return c.hashCode() + d.hashCode() + e;
    }
}
