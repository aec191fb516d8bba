/*
 * Extends the standard ECParameterSpec with a curve name, converting Bouncy Castle curve and point
 * objects into their java.security.spec forms. The first two constructors build an EllipticCurve
 * from an ECCurve through buildCurve and buildField, then convert the generator with EC5Util. The
 * third takes the standard objects as they are. Every constructor passes the cofactor h on as an
 * int.
 */
package com.raltevo.android.vhbuildertools.spec;

import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.field.FiniteField;
import org.bouncycastle.math.field.Polynomial;
import org.bouncycastle.math.field.PolynomialExtensionField;
import org.bouncycastle.util.Arrays;

import java.math.BigInteger;
import java.security.spec.ECField;
import java.security.spec.ECFieldF2m;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

/**
 * EC parameter specification that carries the name of the curve.
 */
public class NamedECParameterSpec
    extends ECParameterSpec
{
    private String  name;

    public NamedECParameterSpec(String name, ECCurve curve, org.bouncycastle.math.ec.ECPoint G, BigInteger n, BigInteger h)
    {
        // h.intValue keeps only the low 32 bits, so the cofactor must fit in an int; with no seed
        // argument, the curve is built with a null seed.
        super(buildCurve(curve, null), EC5Util.convertPoint(G), n, h.intValue());

        this.name = name;
    }

    public NamedECParameterSpec(String name, ECCurve curve, org.bouncycastle.math.ec.ECPoint G, BigInteger n, BigInteger h, byte[] seed)
    {
        super(buildCurve(curve, seed), EC5Util.convertPoint(G), n, h.intValue());

        this.name = name;
    }

    public NamedECParameterSpec(String name, EllipticCurve curve, ECPoint G, BigInteger n, BigInteger h)
    {
        super(curve, G, n, h.intValue());

        this.name = name;
    }

    private static EllipticCurve buildCurve(ECCurve curve, byte[] seed)
    {
        ECField field = buildField(curve.getField());
        // The field elements a and b are turned into plain integers, since EllipticCurve takes
        // BigInteger coefficients.
        BigInteger a = curve.getA().toBigInteger(), b = curve.getB().toBigInteger();

        return new EllipticCurve(field, a, b, seed);
    }

    private static ECField buildField(FiniteField field)
    {
        // A prime field needs only its characteristic; any other field is assumed to be a binary
        // polynomial extension field and cast.
        if (ECAlgorithms.isFpField(field))
        {
            return new ECFieldFp(field.getCharacteristic());
        }

        PolynomialExtensionField fieldF2m = (PolynomialExtensionField)field;
        Polynomial ks = fieldF2m.getMinimalPolynomial();
        int[] allExponents = ks.getExponentsPresent();

        // ECFieldF2m wants only the middle exponents, in descending order. For
        // x^163+x^7+x^6+x^3+1, getExponentsPresent gives {0,3,6,7,163}; dropping the first and
        // last gives {3,6,7}, and reversing gives {7,6,3}.
        int[] exponents = Arrays.reverse(
            Arrays.copyOfRange(allExponents, 1, allExponents.length - 1));

        // The degree of the minimal polynomial, for example 163, becomes the field size m.
        return new ECFieldF2m(ks.getDegree(), exponents);
    }

    /**
     * returns the name of the curve
     */
    public String getName()
    {
        return name;
    }
}
