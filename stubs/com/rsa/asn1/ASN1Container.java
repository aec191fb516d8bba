package com.rsa.asn1;

/**
 * Stand-in for the crypto library's legacy ASN.1 containers (the vendor library can't be had): one
 * element of a flat template that {@link ASN1} decodes into or encodes from. Constructed values
 * (SEQUENCE, CHOICE) open a group that an {@link EndContainer} closes.
 *
 * <p>The options word: bits 0-7 the number of a context-specific tag; bits 8-15 the identifier
 * octet an encoded or OF container expects (0xFF: any); bits 16-23 0x01 OPTIONAL, 0x02 DEFAULT,
 * 0x80 a context-specific tag, 0xA0 that tag EXPLICIT. {@code special} is the universal tag written
 * with empty contents where a present container has no data (5: NULL).
 *
 * <p>After decoding, {@code data}/{@code dataOffset}/{@code dataLen} point at the contents (an
 * encoded container: the whole encoding; a BIT STRING: past its unused-bits octet).
 */
public abstract class ASN1Container {
    final int options;
    final int special;
    public boolean dataPresent;
    public byte[] data;
    public int dataOffset;
    public int dataLen;

    /** A container that a template encodes unless it is OPTIONAL or DEFAULT (and that decoding fills). */
    ASN1Container(int options) {
        this.options = options;
        this.special = 0;
        this.dataPresent = !optional();
    }

    ASN1Container(int options, boolean present, int special, byte[] data, int offset, int len) {
        this.options = options;
        this.special = special;
        this.dataPresent = present;
        if (present && data != null) {
            setData(data, offset, len);
        }
    }

    /** Sets the contents to encode (the value must then be written, whatever the template said). */
    public void addData(byte[] data, int offset, int len, boolean copy, boolean last) throws ASN_Exception {
        if (data == null || offset < 0 || len < 0 || offset + len > data.length) {
            throw new ASN_Exception("Invalid data.");
        }
        setData(copy ? java.util.Arrays.copyOfRange(data, offset, offset + len) : data, copy ? 0 : offset, len);
        dataPresent = true;
    }

    void setData(byte[] data, int offset, int len) {
        this.data = data;
        this.dataOffset = offset;
        this.dataLen = len;
    }

    boolean optional() {
        return ((options >> 16) & 0x03) != 0;
    }

    boolean contextTagged() {
        return ((options >> 16) & 0x80) != 0;
    }

    boolean explicit() {
        return ((options >> 16) & 0xA0) == 0xA0;
    }

    /** The identifier octet of the value itself (its universal type); -1 where any value fits. */
    abstract int universalIdentifier();

    /** Whether an encoded value whose first octet is {@code id} is this container's. */
    boolean matches(int id) {
        int expected = contextTagged() ? 0x80 | (options & 0x1F) : universalIdentifier();
        return expected < 0 || (id & ~0x20) == (expected & ~0x20);
    }

    /** Reads the value's contents at [offset, offset + len) of buf (the identifier octet was id). */
    void readContents(byte[] buf, int id, int tlvStart, int offset, int len) throws ASN_Exception {
        setData(buf, offset, len);
    }

    /** The contents octets to write; null when the value has none to give. */
    byte[] contents() throws ASN_Exception {
        return data == null ? new byte[0] : java.util.Arrays.copyOfRange(data, dataOffset, dataOffset + dataLen);
    }

    /** A new, empty container of the same kind and options, as an OF container's template makes its elements. */
    abstract ASN1Container copyTemplate();
}
