package com.rsa.cryptoj.asn1;

import com.rsa.crypto.ECParams;

import java.math.BigInteger;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

/** The JCA's form of the engine's EC parameters. */
final class ECSpecConverter {
    private ECSpecConverter() {
    }

    private static BigInteger big(byte[] unsigned) {
        return new BigInteger(1, unsigned);
    }

    static ECParameterSpec toSpec(ECParams params) {
        ECField field = params.getFieldType() == 0
            ? new ECFieldFp(big(params.getFieldPrime().toOctetString()))
            : new ECFieldF2m(params.getFieldSize(), new int[] {params.getFieldMidTerms()});
        EllipticCurve curve = new EllipticCurve(field, big(params.getA().toOctetString()),
            big(params.getB().toOctetString()), params.getSeed());
        ECPoint base = new ECPoint(big(params.getBase().getX()), big(params.getBase().getY()));
        return new ECParameterSpec(curve, base, big(params.getOrder().toOctetString()), params.getCofactor());
    }
}
