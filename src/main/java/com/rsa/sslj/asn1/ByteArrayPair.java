/*
 * Holds two byte arrays as one value, wrapping defensive clones in ByteArray so that a pair can
 * serve as a key in a hashed collection.
 */
package com.rsa.sslj.asn1;

public class ByteArrayPair
{
    private com.rsa.jsse.engine.util.ByteArray first;
    private com.rsa.jsse.engine.util.ByteArray second;

    /**
     * Both arguments must be non-null, because clone() on null throws NullPointerException.
     */
    public ByteArrayPair(byte[] _first, byte[] _second)
    {
        first = new com.rsa.jsse.engine.util.ByteArray(_first.clone());
        second = new com.rsa.jsse.engine.util.ByteArray(_second.clone());
    }

    public byte[] getFirst()
    {
        return first.getBytes();
    }

    public byte[] getSecond()
    {
        return second.getBytes();
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof ByteArrayPair))
        {
            return false;
        }

        ByteArrayPair other = (ByteArrayPair) obj;

        return other.first.equals(first) && other.second.equals(second);
    }

    public int hashCode()
    {
        // A pair and its swapped pair share a hash code, but they are not equal.
        return first.hashCode() + second.hashCode();
    }
}
