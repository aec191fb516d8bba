package com.rsa.asn1;

/** Stand-in for the crypto library's legacy ASN.1 containers: a BIT STRING (data: the bits' octets, past the unused-bits octet). */
public class BitStringContainer extends ASN1Container {
    private int unusedBits;

    public BitStringContainer(int options) {
        super(options);
    }

    public BitStringContainer(int options, boolean present, int special, byte[] data, int offset, int len)
            throws ASN_Exception {
        super(options, present, special, data, offset, len);
    }

    /** @param numberOfBits how many of the octets' bits count (the rest of the last octet is unused) */
    public BitStringContainer(int options, boolean present, int special, byte[] data, int offset, int len,
            int numberOfBits, boolean signed) throws ASN_Exception {
        super(options, present, special, data, offset, len);
        if (numberOfBits > len * 8 || numberOfBits <= (len - 1) * 8 && len > 0) {
            throw new ASN_Exception("Invalid BIT STRING length.");
        }
        this.unusedBits = len * 8 - numberOfBits;
    }

    /** A BIT STRING without data. */
    public BitStringContainer(int options, boolean present, int special, int offset, int len, boolean signed) {
        super(options, present, special, null, offset, len);
    }

    @Override
    int universalIdentifier() {
        return 0x03;
    }

    @Override
    void readContents(byte[] buf, int id, int tlvStart, int offset, int len) throws ASN_Exception {
        if ((id & 0x20) != 0) {
            throw new ASN_Exception("Constructed BIT STRING not supported.");
        }
        if (len < 1) {
            throw new ASN_Exception("Invalid BIT STRING.");
        }
        unusedBits = buf[offset] & 0xFF;
        setData(buf, offset + 1, len - 1);
    }

    @Override
    byte[] contents() throws ASN_Exception {
        byte[] bits = super.contents();
        byte[] out = new byte[bits.length + 1];
        out[0] = (byte) unusedBits;
        System.arraycopy(bits, 0, out, 1, bits.length);
        return out;
    }

    @Override
    ASN1Container copyTemplate() {
        return new BitStringContainer(options);
    }
}
