package com.raltevo.android.vhbuildertools.spec;

import com.raltevo.android.vhbuildertools.Q6.h;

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
    public NamedDomainParameters(String name, com.raltevo.android.vhbuildertools.Q6.d curve, h G, BigInteger n, BigInteger h, byte[] seed)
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
