package com.rsa.jsafe.provider;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;

/**
 * Stand-in for the crypto library's provider API (the vendor library can't be had): a reference to a key held on a PKCS#11 token by its token's manufacturer id and the key's
 * id; its encoding is the two as a SEQUENCE of OCTET STRINGs.
 */
public class PKCS11KeySpec extends PKCS11EncodedKeySpec {
    private final byte[] manufacturerId;
    private final byte[] keyId;

    public PKCS11KeySpec(byte[] manufacturerId, byte[] keyId) {
        super(encode(manufacturerId, keyId));
        this.manufacturerId = manufacturerId.clone();
        this.keyId = keyId.clone();
    }

    private static byte[] encode(byte[] manufacturerId, byte[] keyId) {
        ASN1EncodableVector parts = new ASN1EncodableVector();
        parts.add(new DEROctetString(manufacturerId));
        parts.add(new DEROctetString(keyId));
        try {
            return new DERSequence(parts).getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public byte[] getManufacturerId() {
        return manufacturerId.clone();
    }

    public byte[] getUniqueKeyID() {
        return keyId.clone();
    }
}
