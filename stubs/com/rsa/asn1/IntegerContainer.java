package com.rsa.asn1;

import java.math.BigInteger;

/** Stand-in for the crypto library's legacy ASN.1 containers: an INTEGER. */
public class IntegerContainer extends ASN1Container {
    /** Whether the data to encode is an unsigned magnitude (else already two's complement). */
    private boolean unsigned;

    public IntegerContainer(int options) {
        super(options);
    }

    public IntegerContainer(int options, boolean present, int special, int value) throws ASN_Exception {
        super(options, present, special, null, 0, 0);
        if (present) {
            byte[] bytes = BigInteger.valueOf(value).toByteArray();
            setData(bytes, 0, bytes.length);
        }
    }

    public IntegerContainer(int options, boolean present, int special, byte[] data, int offset, int len,
            boolean unsigned) throws ASN_Exception {
        super(options, present, special, data, offset, len);
        this.unsigned = unsigned;
        if (present && data != null && (offset < 0 || len < 0 || offset + len > data.length)) {
            throw new ASN_Exception("Invalid INTEGER data.");
        }
    }

    @Override
    public void addData(byte[] data, int offset, int len, boolean copy, boolean last) throws ASN_Exception {
        super.addData(data, offset, len, copy, last);
        unsigned = true;
    }

    /** The decoded value; fails for one that an int can't hold. */
    public int getValueAsInt() throws ASN_Exception {
        if (data == null || dataLen == 0) {
            throw new ASN_Exception("No INTEGER value.");
        }
        BigInteger value = new BigInteger(contents());
        if (value.bitLength() > 31) {
            throw new ASN_Exception("INTEGER value too large.");
        }
        return value.intValue();
    }

    @Override
    int universalIdentifier() {
        return 0x02;
    }

    @Override
    byte[] contents() throws ASN_Exception {
        if (data == null || dataLen == 0) {
            return new byte[] {0};
        }
        byte[] bytes = super.contents();
        if (!unsigned) {
            return bytes;
        }
        return new BigInteger(1, bytes).toByteArray();
    }

    @Override
    ASN1Container copyTemplate() {
        return new IntegerContainer(options);
    }
}
