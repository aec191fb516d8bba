package com.rsa.asn1;

/** Stand-in for the crypto library's legacy ASN.1 containers: an OCTET STRING. */
public class OctetStringContainer extends ASN1Container {
    public OctetStringContainer(int options) {
        super(options);
    }

    public OctetStringContainer(int options, boolean present, int special, byte[] data, int offset, int len)
            throws ASN_Exception {
        super(options, present, special, data, offset, len);
    }

    @Override
    int universalIdentifier() {
        return 0x04;
    }

    @Override
    void readContents(byte[] buf, int id, int tlvStart, int offset, int len) throws ASN_Exception {
        if ((id & 0x20) != 0) {
            byte[] joined = ASN1.joinSegments(buf, offset, len);
            setData(joined, 0, joined.length);
        } else {
            setData(buf, offset, len);
        }
    }

    @Override
    ASN1Container copyTemplate() {
        return new OctetStringContainer(options);
    }
}
