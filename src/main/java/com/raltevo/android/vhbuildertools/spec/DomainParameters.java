package com.raltevo.android.vhbuildertools.spec;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

/**
 * A specification for DomainParameters containing the elliptic curve, G, N, H, and SEED (if present).
 */
public class DomainParameters
    implements AlgorithmParameterSpec
{
    private ECCurve curve;
    private ECPoint          generator;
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
        ECCurve  curve,
        ECPoint   generator,
        BigInteger     order,
        BigInteger     cofactor,
        byte[]         seed)
    {
        this.curve = curve;
        // Stores the result of generator.A() rather than the argument, and a null generator throws
        // NullPointerException here.
        this.generator = generator.normalize();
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
    public ECCurve getCurve()
    {
        return curve;
    }

    /**
     * return the point defining the generating group for the curve.
     *
     * @return the point on the curve that generates the group.
     */
    public ECPoint getGenerator()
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
        return this.getCurve().equals(other.getCurve()) && this.getGenerator().equals(other.getGenerator());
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
