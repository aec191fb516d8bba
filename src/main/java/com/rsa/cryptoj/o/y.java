package com.rsa.cryptoj.o;

/**
 * A NULL ASN.1 value.
 */
public final class y extends ax {

    /**
     * Creates a NULL value with the x instance singleton.
     */
    public y() {
        this(x.a);
    }

    /**
     * Creates a NULL value with the given NULL type instance.
     * 
     * @param nullType The NULL type.
     */
    public y(x nullType) {
        // The content is always empty, whatever x type is given.
        super(nullType, new byte[] {});
    }

    @Override
    d a(c newType) {
        return new y((x) newType);
    }

 
    /**
     * Citing X.690, a NULL value always holds 0 bytes of length. We can safely
     * consider two NULL values equal if they share the same encoding. This
     * solution is simple and makes sure that the equality operation complies
     * with the transitive property.
     * 
     * <p />{@inheritDoc}
     * 
     * @see y#hashCode()
     */
    @Override
    public boolean equals(Object obj) {
        boolean matches = false;
        // True for any y, including retagged ones built from a different x.
        if (obj != null && obj instanceof y) {
            matches = true;
        } // We can safely conclude that two NULL values encode the
        // same exact byte representation.
        return matches;
    }

    /**
     * At every NULL instance, we do always hold a 0 length array. Therefore, it
     * is safe to simply return zero as the hashcode for all NULL instances.
     * 
     * <p />{@inheritDoc}
     * 
     * @see y#equals(Object)
     */
    @Override
    public int hashCode() {
        // x.b is 0, so every y hashes alike, consistent with equals.
        return (int) x.b;
    }

    /**
     * Return a non-empty string since this value is representable.
     * 
     * <p />{@inheritDoc}
     */
    @Override
    public String toString() {
        return "null";
    }
}
