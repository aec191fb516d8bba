package com.raltevo.android.vhbuildertools.spec;

import com.raltevo.android.vhbuildertools.Q6.h;
import com.raltevo.android.vhbuildertools.V6.f;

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

    public NamedECParameterSpec(String name, com.raltevo.android.vhbuildertools.Q6.d curve, h G, BigInteger n, BigInteger h)
    {
        // The cofactor is narrowed with intValue, so a value beyond int range keeps only its low
        // 32 bits.
        super(buildCurve(curve, null), com.raltevo.android.vhbuildertools.H6.a.f(G), n, h.intValue());

        this.name = name;
    }

    public NamedECParameterSpec(String name, com.raltevo.android.vhbuildertools.Q6.d curve, h G, BigInteger n, BigInteger h, byte[] seed)
    {
        super(buildCurve(curve, seed), com.raltevo.android.vhbuildertools.H6.a.f(G), n, h.intValue());

        this.name = name;
    }

    public NamedECParameterSpec(String name, EllipticCurve curve, ECPoint G, BigInteger n, BigInteger h)
    {
        super(curve, G, n, h.intValue());

        this.name = name;
    }

    /**
     * Builds the JDK EllipticCurve from the field and the a and b coefficients; EllipticCurve
     * accepts a null seed.
     */
    private static EllipticCurve buildCurve(com.raltevo.android.vhbuildertools.Q6.d curve, byte[] seed)
    {
        ECField field = buildField(curve.s());
        BigInteger a = curve.o().t(), b = curve.p().t();

        return new EllipticCurve(field, a, b, seed);
    }

    private static ECField buildField(com.raltevo.android.vhbuildertools.V6.a field)
    {
        // Prime fields become ECFieldFp directly; any other field is cast to f and throws
        // ClassCastException if it is not one.
        if (com.raltevo.android.vhbuildertools.Q6.b.j(field))
        {
            return new ECFieldFp(field.b());
        }

        f fieldF2m = (f)field;
        com.raltevo.android.vhbuildertools.V6.e ks = fieldF2m.c();
        int[] allExponents = ks.a();

        // ECFieldF2m needs one or three middle-term exponents in descending order, so this slice
        // must yield exactly that.
        int[] exponents = com.raltevo.android.vhbuildertools.m7.a.x(
            com.raltevo.android.vhbuildertools.m7.a.m(allExponents, 1, allExponents.length - 1));

        return new ECFieldF2m(ks.b(), exponents);
    }

    /**
     * returns the name of the curve
     */
    public String getName()
    {
        return name;
    }
}
