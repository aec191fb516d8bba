package com.raltevo.android.vhbuildertools.spec;

import com.raltevo.android.vhbuildertools.Q6.h;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

/**
 * A specification for DomainParameters containing the elliptic curve, G, N, H, and SEED (if present).
 */
public class DomainParameters
    implements AlgorithmParameterSpec
{
    private com.raltevo.android.vhbuildertools.Q6.d curve;
    private h                generator;
    private BigInteger           cofactor;
    private BigInteger           order;
    private byte[]               seed;

    /**
     * class constructor for DomainParameters.
     *
     * @param curve the elliptic curve for this domain
     * @param generator the generator
     * @param order the order of the generator
     * @param cofactor the cofactor for the domain
     * @param seed the seed for the curve this domain is associated with (can be null).
     */
    public DomainParameters(
        com.raltevo.android.vhbuildertools.Q6.d  curve,
        h   generator,
        BigInteger     order,
        BigInteger     cofactor,
        byte[]         seed)
    {
        this.curve = curve;
        // Stores the result of generator.A() rather than the argument, and a null generator throws
        // NullPointerException here.
        this.generator = generator.A();
        this.order = order;
        this.cofactor = cofactor;
        // The seed array is kept by reference and getSeed returns it unchanged, so callers share
        // one array.
        this.seed = seed;
    }

    /**
     * return the elliptic curve embedding the group described by these parameters.
     *
     * @return the underlying curve for the domain.
     */
    public com.raltevo.android.vhbuildertools.Q6.d getCurve()
    {
        return curve;
    }

    /**
     * return the point defining the generating group for the curve.
     *
     * @return the point on the curve that generates the group.
     */
    public h getGenerator()
    {
        return generator;
    }

    /**
     * return the cofactor for this group on the elliptic curve.
     *
     * @return the cofactor for the order of the points on the curve.
     */
    public BigInteger getCofactor()
    {
        return cofactor;
    }

    /**
     * return the order of the generator G.
     *
     * @return the order of the generator on the underlying curve.
     */
    public BigInteger getOrder()
    {
        return order;
    }

    /**
     * return the seed used to generate the curve parameters.
     *
     * @return a byte array containing the seed (if available) else null.
     */
    public byte[] getSeed()
    {
        return seed;
    }

    @Override
    public boolean equals(
        Object  o)
    {
        if (!(o instanceof DomainParameters))
        {
            return false;
        }

        DomainParameters   other = (DomainParameters)o;

        // Only the curve and generator are compared; order, cofactor and seed play no part in
        // equality.
        return this.getCurve().m(other.getCurve()) && this.getGenerator().e(other.getGenerator());
    }

    @Override
    public int hashCode()
    {
        // Hashes the same two fields that equals compares, so order, cofactor and seed never
        // affect the hash.
        int hc = getCurve().hashCode();

        hc ^= getGenerator().hashCode();

        return hc;
    }
}
