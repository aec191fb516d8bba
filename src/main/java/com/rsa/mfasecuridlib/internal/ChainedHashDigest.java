package com.rsa.mfasecuridlib.internal;

/**
 * Derives bytes from a string: the string is uppercased, then three chained
 * computations are made, first over the string alone and then over the string
 * followed by the previous result. Intermediate buffers are wiped afterwards.
 */
public class ChainedHashDigest implements StringDecoder {

    @Override
    public byte[] decode(String sid) {
        // Uppercasing first makes inputs that differ only in case give the same bytes; toUpperCase
        // and getBytes use the default locale and charset.
        String uppercased = new String(
                new StringBuffer().append(sid.toUpperCase()));
        CmacCalculator sm = new CmacCalculator();

        byte[] uppercasedData = uppercased.getBytes();
        byte[] key1 = sm.computeCmac(uppercasedData);

        // Each later round takes the uppercased bytes followed by the previous result, so an
        // n-byte string with an m-byte result gives n+m bytes.
        byte[] concat2 = new byte[uppercasedData.length + key1.length];
        System.arraycopy(uppercasedData, 0, concat2, 0,
                uppercasedData.length);
        System.arraycopy(key1, 0, concat2, uppercasedData.length,
                key1.length);
        byte[] key2 = sm.computeCmac(concat2);

        byte[] concat3 = new byte[uppercasedData.length + key2.length];
        System.arraycopy(uppercasedData, 0, concat3, 0,
                uppercasedData.length);
        System.arraycopy(key2, 0, concat3, uppercasedData.length,
                key2.length);
        byte[] cipherBytes = sm.computeCmac(concat3);
        // All intermediates are wiped; only cipherBytes survives, and the caller owns it.
        SecureKeyHolder.destroyBytes(uppercasedData);
        SecureKeyHolder.destroyBytes(key1);
        SecureKeyHolder.destroyBytes(concat2);
        SecureKeyHolder.destroyBytes(key2);
        SecureKeyHolder.destroyBytes(concat3);
        return cipherBytes;
    }
}
