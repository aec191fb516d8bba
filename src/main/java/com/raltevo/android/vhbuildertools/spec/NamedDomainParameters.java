package com.raltevo.android.vhbuildertools.spec;

import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * a domain parameters object for a named group.
 */
public class NamedDomainParameters
    extends DomainParameters
{
    private String  name;

    /**
     * Adds a name on top of DomainParameters; seed may be null, as the parent allows.
     */
    public NamedDomainParameters(String name, ECCurve curve, ECPoint G, BigInteger n, BigInteger h, byte[] seed)
    {
        super(curve, G, n, h, seed);

        this.name = name;
    }

    /**
     * returns the name of the parameters
     */
    public String getName()
    {
        return name;
    }
}
