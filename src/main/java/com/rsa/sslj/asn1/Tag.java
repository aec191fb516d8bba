/*
 * Binds a name to an ASN.1 type and a tag number, with equality and hashing over all three.
 */
package com.rsa.sslj.asn1;

public final class Tag {
    public static final int CONTEXT_CLASS = 2;
    public static final int APPLICATION_CLASS = 1;
    private final String name;
    private final Asn1Type type;
    private final int tagNumber;

    public Tag(String param1String, Asn1Type param1Asn1Type, int param1Int) {
        this.name = param1String;
        this.type = param1Asn1Type;
        this.tagNumber = param1Int;
        // The null checks run after the fields are set, but a failure still throws, so no Tag with
        // a null name or type is returned.
        if (param1String == null)
            throw new IllegalArgumentException("The identifier parameter is null.");
        if (param1Asn1Type == null)
            throw new IllegalArgumentException("The type parameter is null.");
    }

    public Tag(String param1String, Asn1Type param1Asn1Type) {
        this(param1String, param1Asn1Type, 0);
    }

    public String getName() {
        return this.name;
    }

    public Asn1Type getType() {
        return this.type;
    }

    public int getTagNumber() {
        return this.tagNumber;
    }

    public boolean isTagged() {
        // True when either of the two lowest bits is set, the bits used by the class values 1
        // (APPLICATION_CLASS) and 2 (CONTEXT_CLASS). The two-argument constructor's 0 gives false.
        return ((this.tagNumber & 0x3) != 0);
    }

    @Override
    public boolean equals(Object paramObject) {
        if (paramObject == null || !(paramObject instanceof Tag))
            return false;
        Tag tag = (Tag)paramObject;
        return (this.name.equals(tag.name) && this.type.equals(tag.type) && this.tagNumber == tag.tagNumber);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode() + this.type.hashCode() + this.tagNumber;
    }
}
