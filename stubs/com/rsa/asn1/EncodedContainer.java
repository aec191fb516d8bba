package com.rsa.asn1;

/** Stand-in for the crypto library's legacy ASN.1 containers: any one value kept as its whole encoding. */
public class EncodedContainer extends ASN1Container {
    public EncodedContainer(int options) {
        super(options);
    }

    public EncodedContainer(int options, boolean present, int special, byte[] data, int offset, int len)
            throws ASN_Exception {
        super(options, present, special, data, offset, len);
    }

    @Override
    int universalIdentifier() {
        int id = (options >> 8) & 0xFF;
        return id == 0xFF || id == 0 ? -1 : id;
    }

    @Override
    boolean matches(int id) {
        if (contextTagged()) {
            return (id & 0xDF) == (0x80 | (options & 0x1F));
        }
        int expected = universalIdentifier();
        return expected < 0 || id == expected;
    }

    @Override
    void readContents(byte[] buf, int id, int tlvStart, int offset, int len) {
        setData(buf, tlvStart, offset + len - tlvStart);
    }

    @Override
    ASN1Container copyTemplate() {
        return new EncodedContainer(options);
    }
}
