/*
 * Checks whether (x, y) satisfies the prime-field curve equation y^2 = x^3 + ax + b mod p, taking
 * a, b and p from the given curve parameters.
 */
package com.raltevo.android.vhbuildertools.crypto;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.EllipticCurve;

public class EcPointValidator {
    public static boolean isOnCurve(BigInteger x, BigInteger y, ECParameterSpec params) {
        EllipticCurve curve = params.getCurve();
        BigInteger a = curve.getA();
        BigInteger b = curve.getB();
        // The cast throws ClassCastException for a curve over a binary field, since only ECFieldFp
        // exposes a prime.
        BigInteger p = ((ECFieldFp) curve.getField()).getP(); // field prime
        BigInteger leftSide = y.pow(2).mod(p); // Compute y^2
        BigInteger rightSide = (x.pow(3).add(a.multiply(x)).add(b)).mod(p); // Compute x^3 + ax + b
        return leftSide.equals(rightSide);
    }
}
