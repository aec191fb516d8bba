package com.rsa.cryptoj.asn1;

import com.rsa.crypto.BigNum;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.PQGParams;

import java.util.Arrays;

/** Compares domain parameters by value. */
final class DomainParamsUtil {
    private DomainParamsUtil() {
    }

    private static boolean same(BigNum a, BigNum b) {
        if (a == null || b == null) {
            return a == b;
        }
        return Arrays.equals(a.toOctetString(), b.toOctetString());
    }

    static boolean pqgEquals(PQGParams p1, PQGParams p2) {
        return same(p1.getP(), p2.getP()) && same(p1.getQ(), p2.getQ()) && same(p1.getG(), p2.getG());
    }

    static boolean ecEquals(ECParams p1, ECParams p2) {
        return p1.getFieldType() == p2.getFieldType() && p1.getFieldSize() == p2.getFieldSize()
            && same(p1.getA(), p2.getA()) && same(p1.getB(), p2.getB()) && same(p1.getOrder(), p2.getOrder())
            && p1.getCofactor() == p2.getCofactor()
            && Arrays.equals(p1.getBase().getEncoded(), p2.getBase().getEncoded());
    }
}
