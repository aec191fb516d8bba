package com.rsa.sslj.asn1;

import java.io.Serializable;

/**
 * Typed wrapper for a TLS extension type number. The private constructor means only the constants
 * below are created directly.
 */
public final class ExtensionType implements Serializable
{

    /**
     * Serializable with no readResolve, so a deserialized copy is a distinct instance. Comparisons
     * must therefore use equals, not ==.
     */
    private static final long serialVersionUID = 1720034702524748830L;

    /**
     * Server name is 0
     */
    public static final ExtensionType SERVER_NAME = new ExtensionType(
            new Integer(0));

    /**
     * Max fragment length is 1
     */
    public static final ExtensionType MAX_FRAGMENT_LENGTH = new ExtensionType(
            new Integer(1));

    /**
     * Client's URL is 2
     */
    public static final ExtensionType CLIENT_CERTIFICATE_URL = new ExtensionType(
            new Integer(2));

    /**
     * Trusted CA Indication is 3
     */
    public static final ExtensionType TRUSTED_CA_KEYS = new ExtensionType(
            new Integer(3));

    /**
     * Truncated Hmac is 4
     */
    public static final ExtensionType TRUNCATED_HMAC = new ExtensionType(
            new Integer(4));

    /**
     * Status Request is 5
     */
    public static final ExtensionType STATUS_REQUEST = new ExtensionType(
            new Integer(5));

    /**
     * Supported groups is 10
     */
    public static final ExtensionType SUPPORTED_GROUPS = new ExtensionType(
            new Integer(10));

    /**
     * EC point formats is 11
     */
    public static final ExtensionType EC_POINT_FORMATS = new ExtensionType(
            new Integer(11));

    /**
     * Signature algorithms is 13
     */
    public static final ExtensionType SIGNATURE_ALGORITHMS = new ExtensionType(
            new Integer(13));

    /**
     * secure renegotiation is 65281
     */
    public final static ExtensionType RENEGOTIATION_INFO = new ExtensionType(
            new Integer(65281));

    /**
     * The value of the extension type
     */
    private final Integer value;

    /**
     * Constructs the ExtensionType object
     * 
     * @param value the value of the extension type
     */
    private ExtensionType(final Integer value)
    {
        this.value = value;
    }

    /**
     * Returns the value of this extension type
     * 
     * @return the value of this extension type
     */
    public Integer getValue()
    {
        return this.value;
    }

    /**
     * Returns the value of this extension type
     * 
     * @return the value of this extension type
     */
    public int getIntValue()
    {
        // Unboxes the value, so it throws if the value is null.
        return this.value.intValue();
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        
        if (obj == null)
        {
            return false;
        }

        Class thisClass = getClass();
        Class otherClass = obj.getClass();
        
        // The exact class is required; the final class rules out subclasses anyway.
        if (thisClass != otherClass)
        {
            return false;
        }

        ExtensionType other = (ExtensionType) obj;
        
        // Two null values are treated as equal.
        if (this.value == null)
        {
            if (other.value != null)
            {
                return false;
            }
        }
        else if (!this.value.equals(other.value))
        {
            return false;
        }

        return true;
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Must stay consistent with equals: equal values give equal hashes, and a null value
        // hashes as 0 inside the formula.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.value == null) ? 0 : this.value.hashCode());

        return result;
    }
}
